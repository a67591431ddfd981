/*
 * Main-thread task posted by TranslateCallback's timer that switches the overlay's ad notice. Mode
 * 0 shows the notice. Mode 1 hides it and shows the loaded interstitial over the overlay activity.
 */
package app.ads.nativead;

import android.view.View;

import screen.translator.voice.translate.activities.OverlayActivity;
import screen.translator.voice.translate.utils.AppOpenManager;
import screen.translator.voice.translate.utils.MyApplication;

/**
 * Mode 0 shows the ad notice; mode 1 hides it and shows the interstitial ad.
 */
public final class AdVisibilityRunnable
        implements Runnable {
    /**
     * Only 0 and 1 are handled, and run() treats every other value as an error.
     */
    public final int mode;
    /**
     * Leads to the overlay activity whose notice view and interstitial this task uses.
     */
    public final TranslateCallback owner;

    public AdVisibilityRunnable(int mode, TranslateCallback callback) {
        this.mode = mode;
        owner = callback;
    }

    @Override
    public final void run() {
        if (mode != 0) {
            if (mode != 1) {
                // throw null raises a NullPointerException, so an unknown mode fails at once.
                throw null;
            }
            OverlayActivity.getShowingAdView(owner.activity).setVisibility(View.GONE);
            AppOpenManager appOpenManager = MyApplication.appOpenManager;
            if (appOpenManager != null) {
                // Cleared before the interstitial. The ad's dismissal callback sets it back to true.
                appOpenManager.showOnStart = false;
            }
            OverlayActivity overlay = owner.activity;
            com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd = overlay.interstitialAd;
            // With no loaded interstitial the notice is still hidden, and nothing else is shown.
            if (interstitialAd != null) {
                interstitialAd.show(overlay);
                return;
            }
            return;
        }
        OverlayActivity.getShowingAdView(owner.activity).setVisibility(View.VISIBLE);
    }
}
