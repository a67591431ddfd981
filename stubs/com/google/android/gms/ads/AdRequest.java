// Stand-in for Google Mobile Ads' AdRequest and AdRequest.Builder (test ads need no targeting).
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        /**
         * The id is dropped here; the library's builder registers it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
