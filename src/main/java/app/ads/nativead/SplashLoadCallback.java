/*
 * Stores the loaded splash interstitial on the activity, or null on failure. It attaches
 * SplashAdListener so the ad's later show and dismiss events reach the same activity.
 */
package app.ads.nativead;

import screen.translator.voice.translate.activities.SplashActivity;

/**
 * Interstitial ad load callback for the splash screen
 */
public final class SplashLoadCallback extends com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback {
    public final SplashActivity activity;

    @Override
    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
        activity.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
        // Passing this lets the listener reach the activity through owner.activity.
        interstitialAd.setFullScreenContentCallback(new SplashAdListener(this));
    }

    public SplashLoadCallback(SplashActivity splashActivity) {
        activity = splashActivity;
    }
}
