/*
 * Load listener for TextActivity's native ad. The ad and the activity's nativeAdFrame go to
 * HomeNativeAdRenderer.show, which drops the ad when the activity is finishing.
 */
package app.ads.nativead;

import com.google.android.gms.ads.nativead.NativeAd;

import screen.translator.voice.translate.activities.TextActivity;

/**
 * Puts a loaded native ad into the text translator's frame.
 */
public final class TextNativeAdRenderer implements NativeAd.OnNativeAdLoadedListener {
    public final TextActivity activity;

    public TextNativeAdRenderer(TextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        HomeNativeAdRenderer.show(activity, activity.nativeAdFrame, nativeAd);
    }
}
