/*
 * Covers InstantService: starting it by intent, its foreground notification channel, the popup
 * text fetched from the stub TranslationServer on port 8765, and the floating icon that appears
 * when the clipboard changes. The statics pendingText, showPendingText and isServiceRunning
 * outlive a single test, so @Before resets the handover. The last test checks that CopyReceiver
 * starts the service only while isServiceRunning is false.
 */
package screen.translator.voice.translate.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static screen.translator.voice.translate.Host.*;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import app.util.Prefs;
import translation.stub.TranslationServer;

@RunWith(RobolectricTestRunner.class)
public class InstantServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noTextHandedOver() {
        // Statics: another screen's test may have handed text over without a service to take it.
        InstantService.showPendingText = false;
        InstantService.pendingText = null;
    }

    /**
     * Creates the service and sends one command with start id 1; the returned controller sends
     * later commands with higher ids.
     */
    private ServiceController<InstantService> start(String action) {
        return Robolectric.buildService(InstantService.class, new Intent(app, InstantService.class).setAction(action))
                .create().startCommand(0, 1);
    }

    /**
     * Goes through the static instance, so it throws until a service has been created.
     */
    private String popup() {
        return InstantService.instance.translatedTextView.getText().toString();
    }

    @Test
    public void translatesTheHandedOverTextInItsPopup() throws Exception {
        // The expected Spanish strings are the stub server's answers for these inputs.
        TranslationServer.start(8765);
        // The handover must be set before the first command so that command picks it up.
        InstantService.showPendingText = true;
        InstantService.pendingText = "hello friend";
        ServiceController<InstantService> controller = start("startService");
        assertTrue(InstantService.isServiceRunning);
        assertEquals("instant_translate", shadowOf(controller.get()).getLastForegroundNotification().getChannelId());
        waitFor(() -> "hola amigo".equals(popup()));
        assertEquals(List.of(controller.get().translatedTextView.getRootView()), windows());
        // A failed request shows its error.
        InstantService.showPendingText = true;
        unreachable(() -> {
            controller.startCommand(0, 2);
            waitFor(() -> popup().startsWith("Translation failed"));
        });
        // Destroying clears the running flag and removes the popup window.
        controller.destroy();
        assertFalse(InstantService.isServiceRunning);
        assertEquals(List.of(), windows());
    }

    @Test
    public void aCopiedTextShowsAnIconThatFadesAndGoesOrOpensThePopup() throws Exception {
        TranslationServer.start(8765);
        Prefs.putBoolean2(app, "rapidTranslateOnCopy", true);
        ServiceController<InstantService> controller = start("startService");
        InstantService s = controller.get();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // The clipboard change shows the icon at once, with no idling needed before the assertion.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "good night"));
        assertEquals(List.of(s.overlayView), windows());
        assertTrue(s.overlayVisible);
        // The ripple's animation moves the clock: both timers (fade at 3 s, gone 3 s later) run.
        idle();
        // After both timers have run, the icon's alpha has dropped to 0.5 and its window has gone.
        assertEquals(0.5f, s.fabImage.getAlpha(), 0f);
        assertEquals(List.of(), windows());
        assertFalse(s.overlayVisible);

        // Copying the same text again brings the icon back.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "good night"));
        View icon = s.overlayView;
        // Pressing the icon takes it off screen and opens the popup with the copied text's
        // translation.
        press(icon, 50, 0, 0);
        assertFalse(windows().contains(icon));
        waitFor(() -> "bueno noche".equals(popup()));

        clipboard.setPrimaryClip(ClipData.newPlainText("", "water"));
        // The "dismissFab" action removes the icon even though new text was copied.
        controller.withIntent(new Intent("dismissFab")).startCommand(0, 2);
        assertFalse(windows().contains(s.overlayView));

        // With the preference off, a copy shows no icon.
        Prefs.putBoolean2(app, "rapidTranslateOnCopy", false);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "water"));
        assertFalse(windows().contains(s.overlayView));
        controller.destroy();
    }

    @Test
    public void copyReceiverStartsTheServiceWhenItDoesNotRun() {
        // The receiver decides from this static alone, so the test sets it directly.
        InstantService.isServiceRunning = false;
        app.sendBroadcast(new Intent(app, CopyReceiver.class));
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(InstantService.class.getName(), started.getComponent().getClassName());
        assertEquals("startService", started.getAction());

        InstantService.isServiceRunning = true;
        app.sendBroadcast(new Intent(app, CopyReceiver.class));
        idle();
        // Reset so later tests do not see a running service.
        InstantService.isServiceRunning = false;
        assertNull(shadowOf(app).getNextStartedService());
    }
}
