package app.ads.nativead;

import screen.translator.voice.translate.activities.SplashActivity;

/**
 * Interstitial ad load callback for the splash screen
 */
public final class SplashLoadCallback extends e.c.b.b.a.a0.b {
    public final SplashActivity activity;

    @Override
    public void a(e.c.b.b.a.l loadAdError) {
        // On load failure, no ad is kept.
        activity.interstitialAd = null;
    }

    @Override
    public void b(Object ad) {
        // Throws ClassCastException if the loaded object is not this ad type.
        e.c.b.b.a.a0.a interstitialAd = (e.c.b.b.a.a0.a) ad;
        activity.interstitialAd = interstitialAd;
        // The listener reaches the activity through this callback.
        interstitialAd.b(new SplashAdListener(this));
    }

    public SplashLoadCallback(SplashActivity splashActivity) {
        activity = splashActivity;
    }
}
