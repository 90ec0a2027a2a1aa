/*
 * This AdView is not a View, unlike the SDK's banner view.
 */
package com.google.android.gms.ads;

/**
 * Stands in for the ads SDK's banner view, which is not served. No banner is ever shown; destroy
 * has nothing to release.
 */
public class AdView {

    public void destroy() {
    }
}
