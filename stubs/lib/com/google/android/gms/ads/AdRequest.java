// Stand-in for Google Mobile Ads' AdRequest (play-services-ads is not served here): an empty
// request; no ad ever loads.
package com.google.android.gms.ads;

public final class AdRequest {

    /** The error the stand-in ad views report: no ad available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
