// Stand-in for Google Mobile Ads' NativeAdOptions and NativeAdOptions.Builder (test ads have no video).
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
    public static final class Builder {
        /**
         * Both options are dropped; the library applies them.
         */
        public Builder setVideoOptions(VideoOptions options) {
            return this;
        }

        public Builder setRequestCustomMuteThisAd(boolean requested) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
