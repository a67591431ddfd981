/*
 * Handles the splash screen's interstitial. Once the ad is shown, the activity's ad reference is
 * cleared. On dismissal, app-open ads are turned back on and the splash moves on through
 * navigateNext(). A failure to show leaves the splash where it is.
 */
package app.ads.nativead;

import screen.translator.voice.translate.activities.SplashActivity;
import screen.translator.voice.translate.utils.AppOpenManager;
import screen.translator.voice.translate.utils.MyApplication;

/**
 * Interstitial ad callback for the splash screen
 */
public final class SplashAdListener extends com.google.android.gms.ads.FullScreenContentCallback {
    /**
     * The load callback that created this listener, used to reach the splash activity.
     */
    public final SplashLoadCallback owner;

    @Override
    public void onAdDismissedFullScreenContent() {
        AppOpenManager appOpenManager = MyApplication.appOpenManager;
        if (appOpenManager != null) {
            appOpenManager.showOnStart = true;
        }
        SplashActivity activity = owner.activity;
        activity.navigateNext();
    }

    /**
     * Does nothing, so this listener never navigates from onAdFailedToShowFullScreenContent().
     */
    @Override
    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError error) {
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Cleared as soon as the ad is on screen, so later checks of the field find no ad waiting.
        owner.activity.interstitialAd = null;
    }

    public SplashAdListener(SplashLoadCallback callback) {
        owner = callback;
    }
}
