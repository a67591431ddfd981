package app.ads.nativead;

import screen.translator.voice.translate.activities.OverlayActivity;
import screen.translator.voice.translate.utils.AppOpenManager;
import screen.translator.voice.translate.utils.MyApplication;

/**
 * Mode 0 shows the ad notice; mode 1 hides it and shows the interstitial ad.
 */
public final class AdVisibilityRunnable
        implements Runnable {
    public final int mode;
    public final TranslateCallback owner;

    public AdVisibilityRunnable(int i, TranslateCallback callback) {
        mode = i;
        owner = callback;
    }

    @Override
    public final void run() {
        int i = mode;
        if (i != 0) {
            if (i != 1) {
                // Any mode other than 0 or 1 throws a NullPointerException.
                throw null;
            }
            OverlayActivity.getShowingAdView(owner.activity).setVisibility(8);
            OverlayActivity.getShowingAdView(owner.activity).setVisibility(8);
            AppOpenManager appOpenManager = MyApplication.appOpenManager;
            if (appOpenManager != null) {
                // Cleared before the interstitial. The ad's dismissal callback sets it back to true.
                appOpenManager.showOnStart = false;
            }
            OverlayActivity overlay = owner.activity;
            com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd = overlay.interstitialAd;
            if (interstitialAd != null) {
                interstitialAd.show(overlay);
                return;
            }
            return;
        }
        // 0 is View.VISIBLE.
        OverlayActivity.getShowingAdView(owner.activity).setVisibility(0);
    }
}
