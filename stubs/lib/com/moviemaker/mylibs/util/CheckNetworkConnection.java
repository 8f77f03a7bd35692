package com.moviemaker.mylibs.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stands in for the outside library class CheckNetworkConnection (com.moviemaker.mylibs.util); written
 * from the app's calls.
 */
public class CheckNetworkConnection {

    /** True when the active network is connected. */
    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
