/*
 * Reports connectivity through a ConnectivityManager network callback. registerNetworkBroadcast
 * asks for networks with cellular or Wi-Fi transport, and each per-network onAvailable or onLost
 * is forwarded to the listener, if one is set.
 */
package com.tornemex.adr.core.stream;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

class NetworkCallbackConnectivityManager implements IADRConnectivityManager {

  IADRConnectivityManager.Listener listener;

  /**
   * Kept as one field so unregisterNetworkBroadcast removes the same callback instance that was
   * registered.
   */
  private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
    @Override
    public void onAvailable(Network network) {
      super.onAvailable(network);
      if (listener != null) {
        listener.onConnectionAvailable();
      }
    }

    // Fires per network, so losing one matching network reports a lost connection even while
    // another matching one is still up.
    @Override
    public void onLost(Network network) {
      super.onLost(network);
      if (listener != null) {
        listener.onConnectionLost();
      }
    }
  };

  @Override
  public void registerNetworkBroadcast(Context context) {
    ConnectivityManager connectivityManager =
      (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkRequest.Builder builder = new NetworkRequest.Builder();
    // Transport types in a request are alternatives, so a network matches if it is cellular or
    // Wi-Fi.
    builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
    builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

    connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
  }

  @Override
  public void setListener(Listener listener) {
    this.listener = listener;
  }

  @Override
  public void unregisterNetworkBroadcast(Context context) {
    ConnectivityManager connectivityManager =
      (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    connectivityManager.unregisterNetworkCallback(networkCallback);
  }
}
