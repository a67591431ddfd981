/*
 * Banner listener for HomeActivity that reveals the banner container once an ad loads. Load
 * failures fall through to AdListener's empty base methods.
 */
package app.ads.nativead;

import android.view.View;
import android.view.ViewGroup;

import screen.translator.voice.translate.activities.HomeActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shows the home banner container from onAdLoaded().
 */
public final class HomeBannerAdListener extends com.google.android.gms.ads.AdListener {
    public final HomeActivity activity;

    public HomeBannerAdListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdLoaded() {
        ViewGroup adViewBanner = this.activity.getAdBanner();
        // A null container from getAdBanner() throws UninitializedPropertyAccessException rather
        // than being skipped, unlike SettingBannerAdListener.
        if (adViewBanner != null) {
            adViewBanner.setVisibility(View.VISIBLE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adViewBanner");
            throw null;
        }
    }
}
