/*
 * Reached through TextActivity's InterstitialLoadCallback, it reads and clears flags the activity
 * set before showing the ad: isExiting, pendingAction and pendingSpeakAction. Showing the ad nulls
 * interstitialAd. A failed show is ignored, so the pending flags stay set until a later dismissal.
 */
package app.ads.nativead;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import screen.translator.voice.translate.activities.BookmarkActivity;
import screen.translator.voice.translate.activities.TextActivity;
import screen.translator.voice.translate.utils.AppOpenManager;
import screen.translator.voice.translate.utils.MyApplication;
import kotlin.jvm.internal.Intrinsics;

/**
 * Follow-up for the TextActivity interstitial. Dismissal resumes what the user asked for before the
 * ad appeared.
 */
public final class TextAdCallback extends com.google.android.gms.ads.FullScreenContentCallback {
    public final TextActivity.InterstitialLoadCallback owner;

    public TextAdCallback(TextActivity.InterstitialLoadCallback loadCallback) {
        this.owner = loadCallback;
    }

    /**
     * Re-arms showOnStart and reloads the next interstitial first. It then runs at most one queued
     * action, in this order: isExiting, pendingAction 3, pendingSpeakAction 1, pendingSpeakAction 2,
     * pendingAction 1, pendingAction 2.
     */
    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdDismissedFullScreenContent() {
        Log.d("spk", "onAdDismissedFullScreenContent");
        AppOpenManager appOpenManager = MyApplication.appOpenManager;
        if (appOpenManager != null) {
            appOpenManager.showOnStart = true;
        }
        // The reload is requested before any queued action, so it happens even when the activity
        // finishes or a later branch throws.
        this.owner.activity.loadInterstitialAd();
        // isExiting takes priority over every pending flag and is not cleared, because the
        // activity finishes.
        if (this.owner.activity.isExiting) {
            this.owner.activity.finish();
        } else if (this.owner.activity.pendingAction == 3) {
            this.owner.activity.pendingAction = 0;
            this.owner.activity.translate();
        } else if (this.owner.activity.pendingSpeakAction == 1) {
            // Each flag is zeroed before its work, so an exception further down cannot make it run
            // again.
            this.owner.activity.pendingSpeakAction = 0;
            EditText editText = this.owner.activity.etSource;
            if (editText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("etSource");
                throw null;
            } else if (!(editText.getText().toString().length() > 0)) {
                return;
            } else {
                // sourceLangIndex -1 selects auto-detection, so sourceLang becomes auto; otherwise
                // it is the code at that index, for example index 2 picks listLangCode.get(2).
                if (this.owner.activity.sourceLangIndex == -1) {
                    TextActivity.InterstitialLoadCallback callback = this.owner;
                    callback.activity.sourceLang = "auto";
                } else {
                    TextActivity.InterstitialLoadCallback callback2 = this.owner;
                    List<String> list = callback2.activity.listLangCode;
                    if (list != null) {
                        callback2.activity.sourceLang = list.get(callback2.activity.sourceLangIndex);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("listLangCode");
                        throw null;
                    }
                }
                TextActivity textActivity = this.owner.activity;
                String text = TextActivity.getEtSource(textActivity).getText().toString();
                String lang = this.owner.activity.sourceLang;
                if (lang != null) {
                    textActivity.speak(text, lang);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("sourceLang");
                    throw null;
                }
            }
        } else if (this.owner.activity.pendingSpeakAction == 2) {
            // pendingSpeakAction 2 speaks the translated target text; targetLang is recomputed
            // from targetLangIndex with no auto case, so that index must be inside listLangCode.
            this.owner.activity.pendingSpeakAction = 0;
            TextView textView = this.owner.activity.tvTarget;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvTarget");
                throw null;
            } else if (!(textView.getText().toString().length() > 0)) {
                return;
            } else {
                Log.d("spk", "onfinised");
                TextActivity.InterstitialLoadCallback callback3 = this.owner;
                List<String> list2 = callback3.activity.listLangCode;
                if (list2 != null) {
                    callback3.activity.targetLang = list2.get(callback3.activity.targetLangIndex);
                    TextActivity textActivity2 = this.owner.activity;
                    String text2 = TextActivity.getTvTarget(textActivity2).getText().toString();
                    String lang2 = this.owner.activity.targetLang;
                    if (lang2 != null) {
                        textActivity2.speak(text2, lang2);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("targetLang");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("listLangCode");
                    throw null;
                }
            }
        } else if (this.owner.activity.pendingAction == 1) {
            this.owner.activity.pendingAction = 0;
            if (Build.VERSION.SDK_INT >= 23) {
                if (this.owner.activity.hasPermissions()) {
                    this.owner.activity.launchCamera();
                } else {
                    this.owner.activity.requestPermissions();
                }
            } else {
                this.owner.activity.launchCamera();
            }
        } else if (this.owner.activity.pendingAction == 2) {
            this.owner.activity.pendingAction = 0;
            TextActivity.InterstitialLoadCallback callback4 = this.owner;
            callback4.activity.startActivity(new Intent(TextActivity.getHostContext(callback4.activity), BookmarkActivity.class));
        }
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
        Intrinsics.checkNotNullParameter(adError, "adError");
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdShowedFullScreenContent() {
        // Cleared on show, and replaced by the load requested at dismissal.
        this.owner.activity.interstitialAd = null;
    }
}
