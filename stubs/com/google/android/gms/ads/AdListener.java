/*
 * Every callback is empty, as in the ads SDK's AdListener.
 */
package com.google.android.gms.ads;

/**
 * Stands in for the ads SDK's AdListener, which is not served. No ad ever loads, so none of these
 * callbacks is ever called.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
