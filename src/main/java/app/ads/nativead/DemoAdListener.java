package app.ads.nativead;

import screen.translator.voice.translate.activities.DemoActivity;
import screen.translator.voice.translate.utils.AppOpenManager;
import screen.translator.voice.translate.utils.MyApplication;

/**
 * Interstitial ad callback for the demo screen
 */
public final class DemoAdListener extends e.c.b.b.a.k {
    public final DemoLoadCallback owner;

    @Override
    public void a() {
        AppOpenManager appOpenManager = MyApplication.appOpenManager;
        if (appOpenManager != null) {
            // Restores showOnStart before moving on to the home screen.
            appOpenManager.showOnStart = true;
        }
        DemoActivity activity = owner.activity;
        activity.goToHome();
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

    public DemoAdListener(DemoLoadCallback callback) {
        owner = callback;
    }
}
