/*
 * Every call returns a new NetworkCallbackConnectivityManager as the connectivity implementation.
 */
package com.tornemex.adr.core.stream;

public class IADRConnectivityManagerFactory {
  private IADRConnectivityManagerFactory() {
  }

  public static IADRConnectivityManager createADRConnectivityManager() {
    return new NetworkCallbackConnectivityManager();
  }
}
