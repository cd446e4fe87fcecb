/*
 * Stand-in for Google Mobile Ads' InterstitialAd, which can't be had here. The ad service is not
 * rebuilt: no ad ever loads, so isLoaded() answers false and callers go straight on.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
