// Stand-in for Google Mobile Ads' VideoOptions and VideoOptions.Builder (test ads have no video).
package com.google.android.gms.ads;

public final class VideoOptions {
    public static final class Builder {
        /**
         * The muted flag is dropped; the library passes it to video ads.
         */
        public Builder setStartMuted(boolean muted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
