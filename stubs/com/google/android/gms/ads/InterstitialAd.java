package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stands in for the ads SDK's InterstitialAd, which is not served. It never loads an ad: isLoaded
 * stays false and show does nothing, so every caller takes its no-ad path.
 */
public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * The request is ignored; the SDK would start loading an ad.
     */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
