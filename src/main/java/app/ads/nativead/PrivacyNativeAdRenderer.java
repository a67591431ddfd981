/*
 * Native-ad load listener for PrivacyActivity. Each loaded ad goes with that activity's
 * frameNative to HomeNativeAdRenderer.show, so a finishing screen destroys the ad instead of
 * showing it.
 */
package app.ads.nativead;

import com.google.android.gms.ads.nativead.NativeAd;

import screen.translator.voice.translate.activities.PrivacyActivity;

/**
 * Puts a loaded native ad into the privacy screen's frame.
 */
public final class PrivacyNativeAdRenderer implements NativeAd.OnNativeAdLoadedListener {
    public final PrivacyActivity activity;

    public PrivacyNativeAdRenderer(PrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        HomeNativeAdRenderer.show(activity, activity.frameNative, nativeAd);
    }
}
