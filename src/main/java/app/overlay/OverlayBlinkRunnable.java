package app.overlay;

import android.view.WindowManager;
import android.widget.ImageView;

import app.util.Prefs;

import screen.translator.voice.translate.service.InstantService;
import screen.translator.voice.translate.service.RippleClass;

/**
 * OverlayBlinkRunnable - Periodic fade for the overlay icon and ripple.
 *
 * Self-rescheduling runnable that fades the overlay icon and ripple
 * at 3-second intervals. After 2 cycles, it removes the overlay and,
 * if "drawOverVisible" is set, notifies the {@link InstantService.OverlayCallback}.
 */
public final class OverlayBlinkRunnable implements Runnable {

    public final InstantService service;
    public final RippleClass ripple;

    /**
     * @param service The InstantService instance
     * @param ripple  The ripple view to fade alongside the icon
     */
    public OverlayBlinkRunnable(InstantService service, RippleClass ripple) {
        this.service = service;
        this.ripple = ripple;
    }

    @Override
    public void run() {
        // Incremented before the check: from 0, the first run fades (count 1) and the run 3 s
        // later hides (count 2).
        service.hideCountdown++;

        if (service.hideCountdown < 2) {
            // Fade out
            ImageView fabImage = service.fabImage;
            if (fabImage != null) {
                fabImage.setAlpha(0.5f);
            }
            ripple.setAlpha(0.2f);

            WindowManager windowManager = service.windowManager;
            if (windowManager != null) {
                windowManager.updateViewLayout(service.overlayView, service.overlayParams);
            }

            // Reschedules itself; the chain stops when fabHandler is cleared, here in the hide
            // branch or by InstantTouchListener on press.
            service.fabHandler.postDelayed(this, 3000L);
        } else {
            // Hide overlay
            WindowManager windowManager = service.windowManager;
            if (windowManager != null) {
                windowManager.removeView(service.overlayView);
            }
            // Back to 0 so a later run starts a fresh fade-then-hide cycle.
            service.hideCountdown = 0;
            service.fabHandler.removeCallbacksAndMessages(null);

            // The callback fires only when the preference is true and a callback is registered.
            if (Prefs.getBoolean2(InstantService.getAppContext(service), "drawOverVisible", false)) {
                InstantService.OverlayCallback callback = service.overlayCallback;
                if (callback != null) {
                    callback.onOverlayHidden();
                }
            }
        }
    }
}
