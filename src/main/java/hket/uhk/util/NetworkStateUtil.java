/*
 * Tells whether the active network is connected; the calendar checks this before each fetch.
 */
package hket.uhk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateUtil {

  /**
   * True when the active network is connected.
   */
  public static boolean isInternetConnected(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A missing service or no active network gives false.
    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }
}
