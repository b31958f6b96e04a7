package com.tornemex.adr.core.stream;

import android.content.Context;

/**
 * Reports connection changes to one listener. Registration is tied to the Context passed in.
 */
public interface IADRConnectivityManager {

  interface Listener {
    /**
     * This event is triggered once the connection is available
     */
    void onConnectionAvailable();

    /**
     * This event is triggered if the connection is lost
     */
    void onConnectionLost();
  }


   void setListener(IADRConnectivityManager.Listener listener);

   void registerNetworkBroadcast(Context context);

   void unregisterNetworkBroadcast(Context context);
}
