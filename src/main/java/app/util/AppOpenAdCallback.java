package app.util;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import screen.translator.voice.translate.utils.AppOpenManager;
import kotlin.jvm.internal.Intrinsics;

public final class AppOpenAdCallback extends FullScreenContentCallback {
    public final AppOpenManager appOpenManager;
    public AppOpenAdCallback(AppOpenManager appOpenManager) {
        super();
        this.appOpenManager = appOpenManager;
    }
    // Ad dismissed: drop the shown ad, load the next one and dismiss the listener.
    @Override
    public void onAdDismissedFullScreenContent() {
        // The ad reference and showing flag are cleared before loadAd(), so the next load starts
        // with no ad held and nothing marked as showing.
        appOpenManager.appOpenAd = null;
        appOpenManager.adShowing = false;
        appOpenManager.loadAd();

        if (appOpenManager.dismissListener != null) {
            Intrinsics.checkNotNull(appOpenManager.dismissListener);
            appOpenManager.dismissListener.dismiss();
        }
        // Nulled even when already null, so a later dismissal never dismisses the same listener
        // twice.
        appOpenManager.dismissListener = null;
    }

    // Showing the ad failed.
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Intrinsics.checkNotNullParameter(adError, "adError");
    }

    // Ad is now showing.
    @Override
    public void onAdShowedFullScreenContent() {
        appOpenManager.adShowing = true;
    }
}
