package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest (not served here): a request for an ad.
 */
public final class AdRequest {

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
