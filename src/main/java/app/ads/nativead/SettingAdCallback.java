/*
 * Full-screen callback for the SettingActivity interstitial, reached through its
 * InterstitialLoadCallback. Showing the ad clears the activity's interstitialAd. Dismissal only
 * sets showOnStart on the shared AppOpenManager; unlike the other ad callbacks, it neither reloads
 * an ad nor navigates. A failed show is ignored.
 */
package app.ads.nativead;

import screen.translator.voice.translate.activities.SettingActivity;
import screen.translator.voice.translate.utils.AppOpenManager;
import screen.translator.voice.translate.utils.MyApplication;
import kotlin.jvm.internal.Intrinsics;

public final class SettingAdCallback extends com.google.android.gms.ads.FullScreenContentCallback {
    public final SettingActivity.InterstitialLoadCallback owner;

    public SettingAdCallback(SettingActivity.InterstitialLoadCallback loadCallback) {
        this.owner = loadCallback;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdDismissedFullScreenContent() {
        AppOpenManager appOpenManager = MyApplication.appOpenManager;
        if (appOpenManager != null) {
            appOpenManager.showOnStart = true;
        }
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
        Intrinsics.checkNotNullParameter(adError, "adError");
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdShowedFullScreenContent() {
        // After this, no interstitial is held until SettingActivity loads another.
        this.owner.activity.interstitialAd = null;
    }
}
