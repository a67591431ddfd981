/*
 * Full-screen callback for the HomeActivity interstitial. Showing the ad clears the activity's
 * interstitialAd. Dismissal sets showOnStart on the shared AppOpenManager, loads the next
 * interstitial and opens the screen the user picked before the ad, as recorded in nextScreenCode.
 */
package app.ads.nativead;

import android.content.Intent;

import screen.translator.voice.translate.activities.HelpActivity;
import screen.translator.voice.translate.activities.HomeActivity;
import screen.translator.voice.translate.activities.SettingActivity;
import screen.translator.voice.translate.utils.AppOpenManager;
import screen.translator.voice.translate.utils.MyApplication;
import kotlin.jvm.internal.Intrinsics;

public final class HomeAdCallback extends com.google.android.gms.ads.FullScreenContentCallback {
    public final HomeActivity owner;

    public HomeAdCallback(HomeActivity activity) {
        this.owner = activity;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdDismissedFullScreenContent() {
        AppOpenManager appOpenManager = MyApplication.appOpenManager;
        if (appOpenManager != null) {
            // Skipped when the application-wide manager is still null.
            appOpenManager.showOnStart = true;
        }
        this.owner.loadInterstitialAd();
        // nextScreenCode 1 opens SettingActivity for a result with REQUEST_SETTINGS, 2 opens
        // HelpActivity, and any other value opens nothing.
        if (this.owner.nextScreenCode == 1) {
            this.owner.startActivityForResult(new Intent(HomeActivity.getHostContext(this.owner), SettingActivity.class), this.owner.REQUEST_SETTINGS);
        } else if (this.owner.nextScreenCode == 2) {
            this.owner.startActivity(new Intent(HomeActivity.getHostContext(this.owner), HelpActivity.class));
        }
        // Reset after each dismissal so a later ad does not repeat the same navigation.
        this.owner.nextScreenCode = 0;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
        Intrinsics.checkNotNullParameter(adError, "adError");
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdShowedFullScreenContent() {
        this.owner.interstitialAd = null;
    }
}
