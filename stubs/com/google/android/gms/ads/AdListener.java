/*
 * Stand-in for Google Mobile Ads' AdListener, which can't be had here. The ad service is not
 * rebuilt: see InterstitialAd.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
