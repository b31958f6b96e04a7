package com.tornemex.adr.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

/** Helper Class for HTTP requests */
public class ConnectivityUtils {

  private ConnectivityUtils() {}

  // region Public methods
  // ------------------------------------------------------------------------------------------

  /**
   * Get the complete URL as a String from the base URL, the path and the query params
   *
   * @param baseUrl Base API url
   * @param path Path
   * @param params Query Params
   * @return Complete URL as String
   */
  public static String getCompleteURL(
      String baseUrl, String path, Map<String, String> params) {
    StringBuilder completeURL = new StringBuilder();

    String suffix = File.separator;
    if (baseUrl.lastIndexOf(suffix) != baseUrl.length() - 1) {
      baseUrl = baseUrl.concat(suffix);
    }
    completeURL.append(baseUrl.concat(path));

    // params must not be null. If encoding throws, the URL is returned without a query string.
    if (!params.isEmpty()) {
      try {
        String encodedParams = encodeParams(params);
        completeURL.append("?").append(encodedParams);
      } catch (Exception e) {
        APRLogger.d("ConnectivityUtils", e.getLocalizedMessage());
      }
    }

    return completeURL.toString();
  }

  /**
   * Checks if we are connected to WiFi, GSM or a VPN
   *
   * @param pContext : Here pContext is Context
   * @return True if network connected
   */
  public static boolean isNetworkActive(final Context pContext) {

    ConnectivityManager cm =
        (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);

    if (cm != null) {
      NetworkCapabilities netCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());

      // Only the transport is checked, not internet capability; Ethernet and other transports
      // count as inactive.
      return netCapabilities != null
          && (netCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
              || netCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
              || netCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
    }
    return false;
  }

  // ------------------------------------------------------------------------------------------
  // endregion

  // region Helper methods
  // ------------------------------------------------------------------------------------------

  public static String encodeParams(Map<String, String> params) throws Exception {
    StringBuilder encodedString = new StringBuilder();

    boolean isFirst = true;
    // Pairs follow the map's iteration order. URLEncoder turns spaces into "+", so {q: "a b"}
    // gives "q=a+b"; a null key or value throws.
    for (Map.Entry<String, String> pair : params.entrySet()) {
      String key = pair.getKey();
      String value = pair.getValue();

      if (isFirst) isFirst = false;
      else encodedString.append("&");

      encodedString.append(URLEncoder.encode(key, "UTF-8")).append("=");
      encodedString.append(URLEncoder.encode(value, "UTF-8"));
    }

    return encodedString.toString();
  }

  // ------------------------------------------------------------------------------------------
  // endregion
}
