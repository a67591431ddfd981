/*
 * Receives the overlay's translation result. On error it hides progress, shows a toast and writes
 * a fallback message into the target view. On success it shows the translation at once and starts
 * a one-second timer on the activity's scheduler. Each tick reads the shared adTimerTicks and
 * adFailed fields and may post AdVisibilityRunnable to the main thread, first to show the ad
 * notice and on a later tick to hide it and show the interstitial. Every exit path of the timer
 * resets the tick count and shuts the scheduler down.
 */
package app.ads.nativead;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.network.TranslateRequest;
import screen.translator.voice.translate.activities.OverlayActivity;

/**
 * Translate callback
 */
public final class TranslateCallback
        implements TranslateRequest.TranslationCallback {
    /**
     * Overlay activity whose views, scheduler and ad state this callback reads and changes.
     */
    public final OverlayActivity activity;

    public TranslateCallback(OverlayActivity overlayActivity) {
        activity = overlayActivity;
    }

    @Override
    public void onError(String error) {
        RelativeLayout relativeLayout = activity.relativeProgress;
        // Hides the progress overlay before the failure is reported.
        relativeLayout.setVisibility(View.GONE);
        Toast.makeText(OverlayActivity.getActivityContext(activity), "Please try again later", Toast.LENGTH_SHORT).show();
        OverlayActivity.getTargetView(activity).setText("Try later");
    }

    @Override
    public void onSuccess(String translatedText) {
        OverlayActivity overlayActivity = activity;
        // Created on the first success, and again once the last timer has shut it down.
        if (overlayActivity.scheduler == null || overlayActivity.scheduler.isShutdown()) {
            // A shut-down executor rejects new tasks, so a fresh one replaces it here.
            overlayActivity.scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        ScheduledExecutorService scheduledExecutorService = activity.scheduler;
        // A second success while a timer is still running adds another task to the same executor,
        // and both tasks raise the same adTimerTicks.
        if (scheduledExecutorService != null) {
            // Checks once a second, for up to five ticks, whether the interstitial ad can be shown.
            scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public final void run() {
                    // Runs on the scheduler thread. Each tick adds one to the count before any
                    // check, so the first tick, which starts with no delay, sees 1.
                    OverlayActivity overlay = activity;
                    overlay.adTimerTicks = overlay.adTimerTicks + 1;
                    // A failed ad load ends the timer at once and resets the count for the next
                    // translation.
                    if (overlay.adFailed) {
                        overlay.adTimerTicks = 0;
                        ScheduledExecutorService service = overlay.scheduler;
                        if (service != null) {
                            service.shutdown();
                            return;
                        }
                        return;
                    }
                    if (overlay.adTimerTicks <= 5) {
                        if (overlay.interstitialAd != null) {
                            TextView textView = overlay.showingAd;
                            // Example with an ad loaded and the notice gone: tick 1 posts mode 0
                            // to show the notice and keeps the timer going. Tick 2 finds the
                            // notice visible, stops the timer and posts mode 1 to show the ad.
                            if (textView.getVisibility() == View.GONE) {
                                Executor executor = ContextCompat.getMainExecutor(OverlayActivity.getActivityContext(TranslateCallback.this.activity));
                                AdVisibilityRunnable showNotice = new AdVisibilityRunnable(0, TranslateCallback.this);
                                executor.execute(showNotice);
                                return;
                            }
                            OverlayActivity current = activity;
                            current.adTimerTicks = 0;
                            ScheduledExecutorService service = current.scheduler;
                            if (service != null) {
                                service.shutdown();
                            }
                            // The timer is shut down before the ad is posted, so no later tick can
                            // post it a second time.
                            Executor executor = ContextCompat.getMainExecutor(OverlayActivity.getActivityContext(TranslateCallback.this.activity));
                            AdVisibilityRunnable showAd = new AdVisibilityRunnable(1, TranslateCallback.this);
                            executor.execute(showAd);
                            return;
                        }
                        // If no ad is loaded at this tick, the timer stops right away instead of
                        // waiting for one.
                        overlay.adTimerTicks = 0;
                        ScheduledExecutorService service = overlay.scheduler;
                        if (service != null) {
                            service.shutdown();
                            return;
                        }
                        return;
                    }
                    // After five ticks the timer stops without showing anything.
                    overlay.adTimerTicks = 0;
                    ScheduledExecutorService service = overlay.scheduler;
                    if (service != null) {
                        service.shutdown();
                    }
                }
            }, 0, 1, TimeUnit.SECONDS);
        }
        // Runs on the calling thread right after scheduling, so the translation appears without
        // waiting for the timer.
        activity.showTarget(translatedText);
    }
}
