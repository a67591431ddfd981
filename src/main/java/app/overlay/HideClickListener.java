/*
 * Click handler that closes the translate overlay and then restores the floating button through
 * showFab(null), in that order.
 */
package app.overlay;

import android.view.View;

import screen.translator.voice.translate.service.MyServiceAccessibility;

/**
 * HideClickListener - Hides the overlay and restores the FAB.
 *
 * @see MyServiceAccessibility#removeTranslateOverlay
 */
public final class HideClickListener implements View.OnClickListener {

    public final MyServiceAccessibility service;

    public HideClickListener(MyServiceAccessibility service) {
        this.service = service;
    }

    @Override
    public final void onClick(View view) {
        this.service.removeTranslateOverlay();
        this.service.showFab(null);
    }
}
