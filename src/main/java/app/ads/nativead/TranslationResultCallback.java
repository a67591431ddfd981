/*
 * Callback for a TextActivity translation request. Success passes the translated text to
 * addToRecent. Failure hides the layer, shows a short toast and puts Try later into the target
 * view.
 */
package app.ads.nativead;

import android.widget.Toast;

import app.network.TranslateRequest;
import screen.translator.voice.translate.activities.TextActivity;
import kotlin.jvm.internal.Intrinsics;

public final class TranslationResultCallback implements TranslateRequest.TranslationCallback {
    public final TextActivity activity;

    @Override // app.network.TranslateRequest.TranslationCallback
    public void onError(String errorText) {
        Intrinsics.checkNotNullParameter(errorText, "ErrorText");
        this.activity.hideLayer();
        // The errorText itself is never shown; the user sees only the fixed message.
        Toast.makeText(TextActivity.getHostContext(this.activity), "Please try again later", Toast.LENGTH_SHORT).show();
        TextActivity.getTvTarget(this.activity).setText("Try later");
    }

    @Override // app.network.TranslateRequest.TranslationCallback
    public void onSuccess(String translatedText) {
        Intrinsics.checkNotNullParameter(translatedText, "translatedText");
        this.activity.addToRecent(translatedText);
    }

    public TranslationResultCallback(TextActivity textActivity) {
        this.activity = textActivity;
    }
}
