package app.overlay;

import android.widget.TextView;

import app.network.TranslateRequest;

import screen.translator.voice.translate.service.InstantService;

/**
 * InstantResultCallback - Displays translation result or error
 *
 * Writes either the translated text or the error text
 * into the service's translated-text view.
 *
 * @see app.network.TranslateRequest
 */
public final class InstantResultCallback implements TranslateRequest.TranslationCallback {

    public final InstantService service;

    public InstantResultCallback(InstantService service) {
        this.service = service;
    }

    @Override
    public void onError(String errorText) {
        // Errors and results share one view, so an error replaces any earlier translation;
        // translatedTextView must be set before either callback.
        TextView textView = this.service.translatedTextView;
        textView.setText(errorText);
    }

    @Override
    public void onSuccess(String translatedText) {
        TextView textView = this.service.translatedTextView;
        textView.setText(translatedText);
    }
}
