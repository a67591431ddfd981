/*
 * Holds the TextLanguageActivity it was built with and finishes it on any click, whichever view
 * was clicked. The starting screen then sees any earlier result, or RESULT_CANCELED.
 */
package app.ads.nativead;

import android.view.View;

import screen.translator.voice.translate.activities.TextLanguageActivity;

/**
 * Click handler that closes the TextLanguageActivity without setting a result.
 */
public final class TextLanguageCloseListener implements View.OnClickListener {
    public final TextLanguageActivity activity;

    public TextLanguageCloseListener(TextLanguageActivity textLanguageActivity) {
        this.activity = textLanguageActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.finish();
    }
}
