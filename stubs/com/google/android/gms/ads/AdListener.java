// Stand-in for Google Mobile Ads' AdListener: the banner's callbacks, each doing nothing unless
// overridden. See the README's "Stand-ins".
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
