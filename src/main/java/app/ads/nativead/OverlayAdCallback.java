/*
 * Full-screen callback for the OverlayActivity interstitial, reached through its
 * InterstitialLoadCallback. Showing the ad clears interstitialAd. Dismissal sets showOnStart,
 * reloads an interstitial and, when translateState is 1, speaks the target view's text in the
 * selected target language.
 */
package app.ads.nativead;

import java.util.List;

import screen.translator.voice.translate.activities.OverlayActivity;
import screen.translator.voice.translate.utils.AppOpenManager;
import screen.translator.voice.translate.utils.MyApplication;
import kotlin.jvm.internal.Intrinsics;

public final class OverlayAdCallback extends com.google.android.gms.ads.FullScreenContentCallback {
    public final OverlayActivity.InterstitialLoadCallback owner;

    public OverlayAdCallback(OverlayActivity.InterstitialLoadCallback loadCallback) {
        this.owner = loadCallback;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdDismissedFullScreenContent() {
        AppOpenManager appOpenManager = MyApplication.appOpenManager;
        if (appOpenManager != null) {
            appOpenManager.showOnStart = true;
        }
        this.owner.activity.loadInterstitialAd();
        // translateState 1 marks a pending speak; it is reset to 0 before the text check, so even
        // an empty target clears it.
        if (this.owner.activity.translateState == 1) {
            this.owner.activity.translateState = 0;
            // Empty target text ends dismissal here and nothing is spoken.
            if (!(OverlayActivity.getTargetView(this.owner.activity).getText().toString().length() > 0)) {
                return;
            }
            OverlayActivity overlayActivity = this.owner.activity;
            List<String> list = overlayActivity.listLangCode;
            if (list != null) {
                // targetLang is recomputed from listLangCode at langIndex, so an index outside the
                // list throws IndexOutOfBoundsException.
                overlayActivity.targetLang = list.get(overlayActivity.langIndex);
                OverlayActivity overlayActivity2 = this.owner.activity;
                String text = OverlayActivity.getTargetView(overlayActivity2).getText().toString();
                String lang = this.owner.activity.targetLang;
                if (lang != null) {
                    overlayActivity2.speakOrPlay(text, lang);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("targetLang");
                    throw null;
                }
            } else {
                // An unset listLangCode or targetLang throws UninitializedPropertyAccessException
                // instead of skipping the speech.
                Intrinsics.throwUninitializedPropertyAccessException("listLangCode");
                throw null;
            }
        }
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
        Intrinsics.checkNotNullParameter(adError, "adError");
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdShowedFullScreenContent() {
        // The activity holds no interstitial from here until the reload at dismissal.
        this.owner.activity.interstitialAd = null;
    }
}
