// Stand-in for Google Mobile Ads' AdSize (play-services-ads is not served here): only the size
// the app names.
package com.google.android.gms.ads;

public final class AdSize {

    /** Full width, height chosen by the ad service. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
