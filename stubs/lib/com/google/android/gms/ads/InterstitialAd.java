// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads is not served here): it never
// loads, so isLoaded() stays false and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
