/*
 * Click listener holding the SpeakActivityLanguage it closes. finish sets no result, so the screen
 * that started it gets any result set earlier, or RESULT_CANCELED when none was set.
 */
package app.ads.nativead;

import android.view.View;

import screen.translator.voice.translate.activities.SpeakActivityLanguage;

/**
 * Finishes the language screen when clicked
 */
public final class SpeakLanguageCloseListener
        implements View.OnClickListener {
    public final SpeakActivityLanguage activity;

    public SpeakLanguageCloseListener(SpeakActivityLanguage language) {
        activity = language;
    }

    @Override
    public final void onClick(View view) {
        // Ignores which view was clicked, so any view this is attached to closes the screen.
        activity.finish();
    }
}
