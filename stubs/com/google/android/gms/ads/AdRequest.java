/*
 * The Builder ignores the test device it is given, unlike the ads SDK's builder, which records it.
 */
package com.google.android.gms.ads;

/**
 * Stands in for the ads SDK's AdRequest, which is not served. A request carries nothing, since no
 * ad is ever loaded with it.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
