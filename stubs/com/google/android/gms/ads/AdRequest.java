/*
 * Stand-in for Google Mobile Ads' AdRequest, which can't be had here: a request with default
 * settings and nothing in it.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
