package app.overlay;

import android.view.MotionEvent;
import android.view.View;

import screen.translator.voice.translate.service.InstantService;

/**
 * InstantTouchListener - Handles touch on the overlay icon.
 *
 * On press down: resets the hide countdown and its handler.
 * On release: shows the translation for the text and removes the overlay.
 */
public final class InstantTouchListener implements View.OnTouchListener {

    public final InstantService service;
    public final String text;

    public InstantTouchListener(InstantService service, String text) {
        this.service = service;
        this.text = text;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The auto-hide timer is cancelled first so it cannot act on the overlay being
                // replaced.
                service.autoHideHandler.removeCallbacksAndMessages(null);
                service.overlayVisible = false;
                service.showTranslationOverlay(text);
                service.removeOverlay();
                return true;
            case MotionEvent.ACTION_DOWN:
                // Stops the blink chain and restarts its count at 0, so the icon stays while
                // pressed.
                service.fabHandler.removeCallbacksAndMessages(null);
                service.hideCountdown = 0;
                return true;
            // MOVE and other actions are not consumed.
            default:
                return false;
        }
    }
}
