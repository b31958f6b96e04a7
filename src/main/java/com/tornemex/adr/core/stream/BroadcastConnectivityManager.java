/*
 * Turns connectivity broadcasts into listener calls. Once registered against a Context for the
 * connectivity-change action, each received broadcast checks the active network. It then calls
 * either onConnectionAvailable or onConnectionLost on the current listener, so repeated broadcasts
 * can repeat the same callback.
 */
package com.tornemex.adr.core.stream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class BroadcastConnectivityManager extends BroadcastReceiver implements IADRConnectivityManager {

  /**
   * May stay null; every callback site checks it before calling.
   */
  IADRConnectivityManager.Listener listener;

  @Override
  public void onReceive(Context context, Intent intent) {
    // Starts false, so a NullPointerException while reading the network state is reported as a
    // lost connection.
    boolean connected = false;
    try {
      ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = manager.getActiveNetworkInfo();
      connected = networkInfo != null && networkInfo.isConnected();
    } catch (NullPointerException e) {
      e.printStackTrace();
    }
    if (connected) {
      if (listener != null) {
        listener.onConnectionAvailable();
      }
    } else {
      if (listener != null) {
        listener.onConnectionLost();
      }
    }
  }

  @Override
  public void setListener(Listener listener) {
    this.listener = listener;
  }

  @Override
  public void registerNetworkBroadcast(Context context) {
    context.registerReceiver(this,
      new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }

  @Override
  public void unregisterNetworkBroadcast(Context context) {
    context.unregisterReceiver(this);
  }
}
