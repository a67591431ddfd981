/*
 * Click listener that finishes the HelpActivity it was built with, so any click on its view closes
 * that screen.
 */
package app.ads.nativead;

import android.view.View;

import screen.translator.voice.translate.activities.HelpActivity;

public final class HelpCloseListener implements View.OnClickListener {
    public final HelpActivity activity;

    public HelpCloseListener(HelpActivity helpActivity) {
        this.activity = helpActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.finish();
    }
}
