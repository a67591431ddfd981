/*
 * Handles the demo screen's interstitial. Once the ad is shown, the activity's ad reference is
 * cleared. On dismissal, app-open ads are turned back on and the screen goes to home. A failure to
 * show leaves the screen where it is.
 */
package app.ads.nativead;

import screen.translator.voice.translate.activities.DemoActivity;
import screen.translator.voice.translate.utils.AppOpenManager;
import screen.translator.voice.translate.utils.MyApplication;

/**
 * Interstitial ad callback for the demo screen
 */
public final class DemoAdListener extends com.google.android.gms.ads.FullScreenContentCallback {
    /**
     * The load callback that created this listener, used to reach the demo activity.
     */
    public final DemoLoadCallback owner;

    @Override
    public void onAdDismissedFullScreenContent() {
        AppOpenManager appOpenManager = MyApplication.appOpenManager;
        if (appOpenManager != null) {
            appOpenManager.showOnStart = true;
        }
        DemoActivity activity = owner.activity;
        activity.goToHome();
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

    public DemoAdListener(DemoLoadCallback callback) {
        owner = callback;
    }
}
