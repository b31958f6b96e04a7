/*
 * fetchLocation first scans the last known fixes of every enabled provider and reports the newest
 * one at once. Only when none exists does it show progress, register m_locationListener on each
 * enabled provider and schedule m_timeout. Whichever comes first, a fix or the timeout, calls
 * stopUpdates, which removes both the pending timeout and the location updates, so the other no
 * longer fires.
 */
package ci.ws.Presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import ci.function.Core.CIApplication;
import ci.ws.Presenter.Listener.CIAirportListener;

import java.util.List;

/**
 * The device location for "nearest airport": fetchLocation reports the best known fix of the
 * enabled providers, or waits for one fresh fix (up to LOCATION_TIMEOUT_MS). The caller holds the
 * location permission.
 */
public class CISelectDepartureAirportPresenter {

    /**
     * Wait limit for a fresh fix: 15000 ms, which is 15 seconds.
     */
    private static final long LOCATION_TIMEOUT_MS = 15000;

    private CIAirportListener m_listener = null;

    /**
     * Runs m_timeout; location updates are also delivered on the main looper, so the timeout and
     * the fixes run on one thread.
     */
    private Handler m_handler = new Handler(Looper.getMainLooper());

    private LocationManager m_locationManager = null;

    private LocationListener m_locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Removes the updates from every provider and the timeout at the first fix, so a
            // single fix ends the wait.
            stopUpdates();
            if (null != m_listener) {
                m_listener.hideProgress();
                m_listener.onLocationBinded(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Fires after LOCATION_TIMEOUT_MS without a fix, removes the updates and reports failure.
     */
    private Runnable m_timeout = new Runnable() {
        @Override
        public void run() {
            stopUpdates();
            if (null != m_listener) {
                m_listener.hideProgress();
                m_listener.onfetchLocationFail();
            }
        }
    };

    public CISelectDepartureAirportPresenter(CIAirportListener listener) {
        m_listener = listener;
        m_locationManager = (LocationManager) CIApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void fetchLocation() {
        // Clears any updates and timeout left by an earlier call, so repeated calls do not stack
        // timeouts.
        stopUpdates();
        // getProviders(true) lists only enabled providers; a missing LocationManager is handled
        // like an empty list.
        List<String> providers = (null == m_locationManager) ? null : m_locationManager.getProviders(true);
        if (null == providers || providers.isEmpty()) {
            if (null != m_listener) {
                m_listener.onNoAvailableLocationProvider();
            }
            return;
        }
        try {
            Location best = null;
            for (String provider : providers) {
                Location location = m_locationManager.getLastKnownLocation(provider);
                // Keeps the newest fix by getTime; for example, a fix at time 2000 replaces one at
                // time 1000.
                if (null != location && (null == best || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (null != best) {
                // A cached fix is reported without showing or hiding progress.
                if (null != m_listener) {
                    m_listener.onLocationBinded(best);
                }
                return;
            }
            if (null != m_listener) {
                m_listener.showProgress();
            }
            for (String provider : providers) {
                // A minimum time and distance of 0 ask for updates as soon as any are available,
                // delivered on the main looper.
                m_locationManager.requestLocationUpdates(provider, 0, 0, m_locationListener, Looper.getMainLooper());
            }
            m_handler.postDelayed(m_timeout, LOCATION_TIMEOUT_MS);
        } catch (SecurityException e) {
            if (null != m_listener) {
                m_listener.hideProgress();
                m_listener.onfetchLocationFail();
            }
        }
    }

    private void stopUpdates() {
        m_handler.removeCallbacks(m_timeout);
        if (null != m_locationManager) {
            m_locationManager.removeUpdates(m_locationListener);
        }
    }

    /**
     * Stops a pending wait and hides progress without reporting any result.
     */
    public void interrupt() {
        stopUpdates();
        if (null != m_listener) {
            m_listener.hideProgress();
        }
    }
}
