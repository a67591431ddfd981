/*
 * Stores the loaded demo interstitial on the activity, or null on failure. It attaches
 * DemoAdListener so the ad's later show and dismiss events reach the same activity.
 */
package app.ads.nativead;

import screen.translator.voice.translate.activities.DemoActivity;

/**
 * Interstitial ad load callback for the demo screen
 */
public final class DemoLoadCallback extends com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback {
    public final DemoActivity activity;

    @Override
    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
        activity.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
        // Passing this lets the listener reach the activity through owner.activity.
        interstitialAd.setFullScreenContentCallback(new DemoAdListener(this));
    }

    public DemoLoadCallback(DemoActivity demoActivity) {
        activity = demoActivity;
    }
}
