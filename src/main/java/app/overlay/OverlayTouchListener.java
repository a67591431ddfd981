/*
 * Touch handler that closes the translate overlay on any touch action, including the first down
 * event.
 */
package app.overlay;

import android.view.MotionEvent;
import android.view.View;

import screen.translator.voice.translate.service.MyServiceAccessibility;

/**
 * OverlayTouchListener - Dismisses the translation overlay on any touch.
 */
public final class OverlayTouchListener implements View.OnTouchListener {

    public final MyServiceAccessibility service;

    public OverlayTouchListener(MyServiceAccessibility service) {
        this.service = service;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        this.service.removeTranslateOverlay();
        // Returning true consumes every event on this view.
        return true;
    }
}
