package app.overlay;

import screen.translator.voice.translate.service.InstantService;

/**
 * ResetFlagRunnable - Clears the service's overlay visibility flag if it is set.
 */
public final class ResetFlagRunnable implements Runnable {

    public ResetFlagRunnable(InstantService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // Only clears a set flag; running it again or after another reset changes nothing.
        if (this.service.overlayVisible) {
            this.service.overlayVisible = false;
        }
    }

    public final InstantService service;
}
