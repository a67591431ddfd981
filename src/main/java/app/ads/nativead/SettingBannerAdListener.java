package app.ads.nativead;

import android.view.ViewGroup;

import screen.translator.voice.translate.activities.SettingActivity;

/**
 * Shows the settings banner from f(). A null bannerAdView is skipped silently.
 */
public final class SettingBannerAdListener extends e.c.b.b.a.c {
    public final SettingActivity activity;

    public SettingBannerAdListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override // e.c.b.b.a.c
    public void f() {
        ViewGroup viewGroup = this.activity.bannerAdView;
        if (viewGroup != null) {
            viewGroup.setVisibility(0);
        }
    }
}
