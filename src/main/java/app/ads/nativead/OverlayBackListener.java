/*
 * Click listener that sends a click to OverlayActivity's onBackPressed, so the view acts like the
 * back action for that screen.
 */
package app.ads.nativead;

import android.view.View;

import screen.translator.voice.translate.activities.OverlayActivity;

public final class OverlayBackListener implements View.OnClickListener {
    public final OverlayActivity activity;

    public OverlayBackListener(OverlayActivity overlayActivity) {
        this.activity = overlayActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
