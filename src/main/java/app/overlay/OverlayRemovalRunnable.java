/*
 * Runnable that detaches the service's floating-button view and then re-creates it through
 * showFab(null).
 */
package app.overlay;

import android.view.WindowManager;

import screen.translator.voice.translate.service.MyServiceAccessibility;

/**
 * OverlayRemovalRunnable - Removes the floating view and shows the FAB.
 *
 * @see MyServiceAccessibility#showFab
 */
public final class OverlayRemovalRunnable implements Runnable {

    public final MyServiceAccessibility service;

    public OverlayRemovalRunnable(MyServiceAccessibility service) {
        this.service = service;
    }

    @Override
    public final void run() {
        WindowManager windowManager = this.service.windowManager;
        // When windowManager is null, no removeView call is made, but showFab still runs.
        if (windowManager != null) {
            windowManager.removeView(this.service.fabView);
        }
        this.service.showFab(null);
    }
}
