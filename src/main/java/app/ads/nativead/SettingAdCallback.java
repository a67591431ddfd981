package app.ads.nativead;

import screen.translator.voice.translate.activities.SettingActivity;
import screen.translator.voice.translate.utils.AppOpenManager;
import screen.translator.voice.translate.utils.MyApplication;
import kotlin.jvm.internal.Intrinsics;

/**
 * Follow-up for the SettingActivity interstitial.
 */
public final class SettingAdCallback extends e.c.b.b.a.k {
    public final SettingActivity.InterstitialLoadCallback owner;

    public SettingAdCallback(SettingActivity.InterstitialLoadCallback loadCallback) {
        this.owner = loadCallback;
    }

    /**
     * Only re-arms showOnStart. Unlike the other screens, it neither reloads an ad nor runs any
     * follow-up action.
     */
    @Override // e.c.b.b.a.k
    public void a() {
        AppOpenManager appOpenManager = MyApplication.appOpenManager;
        if (appOpenManager != null && appOpenManager != null) {
            appOpenManager.showOnStart = true;
        }
    }

    @Override // e.c.b.b.a.k
    public void b(e.c.b.b.a.a adError) {
        Intrinsics.checkNotNullParameter(adError, "adError");
    }

    /**
     * Clears the activity's interstitial reference.
     */
    @Override // e.c.b.b.a.k
    public void c() {
        this.owner.activity.interstitialAd = null;
    }
}
