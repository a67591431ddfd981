/*
 * Banner listener for SettingActivity that makes bannerAdView visible once an ad loads. Load
 * failures fall to AdListener's empty base methods, so the view keeps whatever visibility it had.
 */
package app.ads.nativead;

import android.view.View;
import android.view.ViewGroup;

import screen.translator.voice.translate.activities.SettingActivity;

/**
 * Shows the settings banner from onAdLoaded(). A null bannerAdView is skipped silently.
 */
public final class SettingBannerAdListener extends com.google.android.gms.ads.AdListener {
    public final SettingActivity activity;

    public SettingBannerAdListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdLoaded() {
        ViewGroup viewGroup = this.activity.bannerAdView;
        if (viewGroup != null) {
            viewGroup.setVisibility(View.VISIBLE);
        }
    }
}
