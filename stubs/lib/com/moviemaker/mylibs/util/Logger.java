package com.moviemaker.mylibs.util;

import android.util.Log;

/**
 * Stands in for the outside library class Logger (com.moviemaker.mylibs.util); written from the app's
 * calls. Logs through android.util.Log while IS_SHOW_LOG is true.
 */
public class Logger {

    public static boolean IS_SHOW_LOG = true;

    public static void e(String tag, String msg) {
        if (IS_SHOW_LOG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (IS_SHOW_LOG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
