/*
 * Listens for the location-provider-changed broadcast and, 100 ms after each one, calls
 * onGpsModeChangeReceive on the Callback given to the constructor; broadcasts with any other
 * action do nothing.
 */
package ci.function.Core.Location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;

public class GpsReceiver extends BroadcastReceiver
{
    private Callback m_callback = null;

    // ----------------------------------
    // Constructor
    // ----------------------------------

    public GpsReceiver(final Callback fo_callback)
    {
        m_callback = fo_callback;
    }

    // ----------------------------------
    // Override Methods
    // ----------------------------------

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION))
        {
            // new Handler() binds to the looper of the thread running onReceive, so the callback
            // runs later on that same thread rather than inside the broadcast delivery.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    m_callback.onGpsModeChangeReceive();
                }

            }, 100);
        }
    }

    // --------------------
    // Innter Class
    // --------------------

    public interface Callback
    {
        void onGpsModeChangeReceive();
    }
}
