/*
 * Foreground service that, on an ACTION_START intent, builds a persistent notification and its
 * channel, registers a location listener with the GPS and network providers, and sends each fix to
 * a web service. An ACTION_STOP intent removes the updates, drops the notification and stops the
 * service. init must run before start: start builds the notification from the builder that init
 * creates, and startTracking registers the listener that init creates. On every fix the listener
 * reads an encrypted flag from shared preferences and skips the send when that flag is "Y". Each
 * report carries either the member card number or the Android ID.
 */
package com.miletra.mobile30;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import ci.function.Core.CIApplication;
import ci.function.Core.Encryption;
import ci.function.Core.SLog;
import ci.ws.Models.entities.CISendGPSInfoReq;
import ci.ws.Presenter.CISendGPSInfoPresenter;

import java.util.Locale;

public class LocationService extends Service {
    public static String ACTION_STOP = "ACTION_STOP";
    public static final String ACTION_START = "ACTION_START";
    final String DEF_TAG = "BgGpsService ";

    private NotificationCompat.Builder m_NotificationBuilder;
    private NotificationManager notificationManager;
    private LocationManager m_locationManager;
    private final IBinder mBinder = new MyBinder();
    private LocationListener m_LocationListener;
    private static final String CHANNEL_ID="location";
    public LocationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is driven only through onStartCommand intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The two action checks are independent. An intent with neither action changes nothing and
        // still returns START_NOT_STICKY.
        if (TextUtils.equals(ACTION_START,intent.getAction())) {
            SLog.d(DEF_TAG+"ACTION_START");
            // A start while tracking replaces the listener set up before: one listener at a time.
            if(m_locationManager!=null)
                m_locationManager.removeUpdates(m_LocationListener);
            init();
            start();
        }
        if (TextUtils.equals(ACTION_STOP,intent.getAction())) {
            SLog.d(DEF_TAG+"ACTION_STOP");
            stop();
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until another start intent arrives.
        return START_NOT_STICKY;
    }

    public class MyBinder extends Binder {
        public LocationService getService() { // 取得Service物件.
            return LocationService.this;
        }
    }
    private void init(){
        // Tapping the notification sends a broadcast with action "stop". FLAG_UPDATE_CURRENT
        // reuses a matching PendingIntent across repeated starts, and FLAG_IMMUTABLE stops its
        // receiver from altering it.
        PendingIntent intent = PendingIntent.getBroadcast(this, 0, new Intent("stop"),  PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT );
        m_NotificationBuilder= new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Tracking location")
                .setContentText("Location : ...")
                .setSmallIcon(R.drawable.push_icon_small)
                .setContentIntent(intent)
                .setOngoing(true);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created again on each start. Reusing the same ID does not make a second
        // channel.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Location", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setShowBadge(false);
        channel.setDescription("Location tracking is working");
        // A null sound keeps the ongoing tracking notification silent.
        channel.setSound(null, null);
        notificationManager.createNotificationChannel(channel);
        m_LocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                String lat=String.valueOf(location.getLatitude());
                String lng=String.valueOf(location.getLongitude());
                SharedPreferences settings = LocationService.this.getSharedPreferences(
                        "SHAREPREF_COMMON", 0);
                // The preference key is itself stored encrypted, so the key name is encrypted for
                // the lookup and the stored value is decrypted.
                String temp = Encryption.AES.getInstance().decrypt(settings.getString(Encryption.AES
                        .getInstance().encrypt("SHAREPREF_KEY_IS_FOREGROUND_SEND"), ""));
                if(!TextUtils.equals("Y",temp)) {
                    SLog.d(DEF_TAG + String.format(Locale.getDefault(), "onLocationChanged = %S , %S", lat, lng));
                    // Arguments go longitude first, matching the parameter order of
                    // sendSendGPSInfo.
                    sendSendGPSInfo(location.getLongitude(), location.getLatitude());
                }

            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
            }

            @Override
            public void onProviderEnabled(String s) {
            }

            @Override
            public void onProviderDisabled(String s) {
            }
        };
    }
    @SuppressLint("MissingPermission")
    private void startTracking(){
        m_locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Returns only when neither fine nor coarse permission is granted. m_locationManager is
        // already set at that point, so a later stop still calls removeUpdates on it.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,  android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // No location permission granted
            return ;
        }
        // 60 * 1000 = 60000 ms minimum interval and 0 m minimum distance. The GPS provider needs fine
        // permission. When both providers feed the same listener, up to two sends per minute.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            m_locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60 * 1000, 0, m_LocationListener);
        // The network provider is registered under either permission, so a coarse-only grant still
        // gets network fixes.
        m_locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60 * 1000, 0, m_LocationListener);

    }

    private void start(){
        // Promotes the service to the foreground with notification ID 1 before tracking begins.
        // The builder must already exist from init.
        startForeground(1,
                m_NotificationBuilder.build());
        startTracking();
    }

    private void stop() {
        if(m_locationManager!=null)
            m_locationManager.removeUpdates(m_LocationListener);
        // Passing true also removes the ongoing notification.
        stopForeground(true);
        stopSelf();
    }


    private void sendSendGPSInfo(double logitude,double lat){
        CISendGPSInfoReq _Req = new CISendGPSInfoReq();
        // The card number is sent only when the user is logged in with login type "DynastyFlyer".
        // Any other state sends the Android ID instead.
        if (CIApplication.getLoginInfo().GetLoginStatus()&&CIApplication.getLoginInfo().GetLoginType().equals("DynastyFlyer")) {
            _Req.card_no = CIApplication.getLoginInfo().GetUserMemberCardNo();
        } else {
            _Req.device_id = CIApplication.getDeviceInfo().getAndroidId();                                // 要送閒置用戶 Android ID
        }
        _Req.longitude = logitude;
        _Req.lat = lat;
        _Req.Language = CIApplication.getLanguageInfo().getWSLanguage();
        CISendGPSInfoPresenter.getInstance(null).SendGPSInfoForWS(_Req);
    }
}
