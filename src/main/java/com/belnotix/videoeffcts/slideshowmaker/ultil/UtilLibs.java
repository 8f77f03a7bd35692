package com.belnotix.videoeffcts.slideshowmaker.ultil;

import java.util.Locale;

/**
 * Small formatting helpers.
 */
public class UtilLibs {

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String convertDuration(long ms) {
        long seconds = ms / 1000;
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
