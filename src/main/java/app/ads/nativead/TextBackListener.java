/*
 * Click listener that sends a tap on its view to the text activity's back handling. The clicked
 * view itself is not used.
 */
package app.ads.nativead;

import android.view.View;

import screen.translator.voice.translate.activities.TextActivity;

/**
 * Text back button listener
 */
public final class TextBackListener implements View.OnClickListener {
    public final TextActivity activity;

    public TextBackListener(TextActivity textActivity) {
        activity = textActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
