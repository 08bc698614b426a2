/*
 * Reports the active connection as a number or as a type name, both read from
 * ConnectivityManager's active network.
 */
package hust.bingyan.info.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether, and how, the device is connected.
 */
public final class NetworkUtil {

    /**
     * @return 0 with no connected network, else the connection's type plus one (1 mobile, 2 wifi, ...)
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info == null ? 0 : info.getType() + 1;
    }

    /**
     * @return the connected network's type name, such as "WIFI", or null with none
     */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info == null ? null : info.getTypeName();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager also counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none, so both methods report 0 or
        // null while it connects.
        return info != null && info.isConnected() ? info : null;
    }
}
