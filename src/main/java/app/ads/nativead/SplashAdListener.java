package app.ads.nativead;

import screen.translator.voice.translate.activities.SplashActivity;
import screen.translator.voice.translate.utils.AppOpenManager;
import screen.translator.voice.translate.utils.MyApplication;

/**
 * Interstitial ad callback for the splash screen
 */
public final class SplashAdListener extends e.c.b.b.a.k {
    public final SplashLoadCallback owner;

    @Override
    public void a() {
        AppOpenManager appOpenManager = MyApplication.appOpenManager;
        if (appOpenManager != null) {
            // Restores showOnStart before leaving the splash screen.
            appOpenManager.showOnStart = true;
        }
        SplashActivity activity = owner.activity;
        activity.navigateNext();
    }

    /**
     * Does nothing, so this listener never navigates from b().
     */
    @Override
    public void b(e.c.b.b.a.a error) {
    }

    @Override
    public void c() {
        // Drops the activity's interstitial reference.
        owner.activity.interstitialAd = null;
    }

    public SplashAdListener(SplashLoadCallback callback) {
        owner = callback;
    }
}
