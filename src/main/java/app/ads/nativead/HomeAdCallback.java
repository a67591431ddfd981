package app.ads.nativead;

import android.content.Intent;

import screen.translator.voice.translate.activities.HelpActivity;
import screen.translator.voice.translate.activities.HomeActivity;
import screen.translator.voice.translate.activities.HomeActivity$InterstitialLoadCallback;
import screen.translator.voice.translate.activities.SettingActivity;
import screen.translator.voice.translate.utils.AppOpenManager;
import screen.translator.voice.translate.utils.MyApplication;
import kotlin.jvm.internal.Intrinsics;

/**
 * Follow-up for the HomeActivity interstitial. It opens the screen chosen before the ad.
 */
public final class HomeAdCallback extends com.google.android.gms.ads.FullScreenContentCallback {
    public final HomeActivity$InterstitialLoadCallback owner;

    public HomeAdCallback(HomeActivity$InterstitialLoadCallback loadCallback) {
        this.owner = loadCallback;
    }

    /**
     * Re-arms showOnStart and reloads an interstitial. It then opens Settings for REQUEST_SETTINGS
     * on code 1, or Help on code 2.
     */
    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdDismissedFullScreenContent() {
        AppOpenManager appOpenManager = MyApplication.appOpenManager;
        if (appOpenManager != null) {
            appOpenManager.showOnStart = true;
        }
        this.owner.activity.loadInterstitialAd();
        if (this.owner.activity.nextScreenCode == 1) {
            this.owner.activity.startActivityForResult(new Intent(HomeActivity.getHostContext(this.owner.activity), SettingActivity.class), this.owner.activity.REQUEST_SETTINGS);
        } else if (this.owner.activity.nextScreenCode == 2) {
            this.owner.activity.startActivity(new Intent(HomeActivity.getHostContext(this.owner.activity), HelpActivity.class));
        }
        // Reset for every code, including values that opened nothing.
        this.owner.activity.nextScreenCode = 0;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
        Intrinsics.checkNotNullParameter(adError, "adError");
    }

    /**
     * Clears the activity's interstitial reference.
     */
    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdShowedFullScreenContent() {
        this.owner.activity.interstitialAd = null;
    }
}
