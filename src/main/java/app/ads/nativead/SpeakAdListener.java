/*
 * Handles the speak screen's interstitial. Once the ad is shown, the activity's ad reference is
 * cleared. On dismissal, app-open ads are turned back on, and the activity either finishes or
 * loads a fresh interstitial.
 */
package app.ads.nativead;

import screen.translator.voice.translate.activities.SpeakActivity;
import screen.translator.voice.translate.utils.AppOpenManager;
import screen.translator.voice.translate.utils.MyApplication;

/**
 * Interstitial ad callback for the speak screen
 */
public final class SpeakAdListener extends com.google.android.gms.ads.FullScreenContentCallback {
    public final SpeakActivity owner;

    @Override
    public void onAdDismissedFullScreenContent() {
        AppOpenManager appOpenManager = MyApplication.appOpenManager;
        if (appOpenManager != null) {
            appOpenManager.showOnStart = true;
        }
        SpeakActivity activity = owner;
        // When the activity's finishing flag is set, the screen closes. Otherwise a replacement ad
        // is requested, since the field was cleared when this ad showed.
        if (activity.finishing) {
            activity.finish();
        } else {
            activity.loadInterstitialAd();
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        owner.interstitialAd = null;
    }

    public SpeakAdListener(SpeakActivity callback) {
        owner = callback;
    }
}
