/*
 * Tests CopyActivityQ's Try now flow. It asks first for the overlay permission and then for
 * accessibility settings, each through startActivityForResult, and answers each request with a
 * result. The test changes the shadow settings before answering, so the activity sees the new
 * state when it checks again. The asserts cover the Prefs flags rapidTranslate, rapidOverlay and
 * stoppedByUser, the toasts, and the accessibility guide window.
 */
package screen.translator.voice.translate.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static screen.translator.voice.translate.Host.find;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.util.Prefs;
import screen.translator.voice.translate.R;
import screen.translator.voice.translate.service.MyServiceAccessibility;

@RunWith(RobolectricTestRunner.class)
public class CopyActivityQTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A field initializer, so each test method gets a freshly built activity.
     */
    private final CopyActivityQ a = Robolectric.buildActivity(CopyActivityQ.class).setup().get();

    /**
     * The service is always listed; only the enabled flag changes. So off here still names the
     * service, unlike Host.accessibility.
     */
    private void accessibility(boolean on) {
        Settings.Secure.putInt(app.getContentResolver(), "accessibility_enabled", on ? 1 : 0);
        Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services",
                app.getPackageName() + "/" + MyServiceAccessibility.class.getName());
    }

    /** Taps Try now; the settings screen it opens, if any. */
    private ShadowActivity.IntentForResult tryNow() {
        a.findViewById(R.id.tvTryNow).performClick();
        // Null when the tap started nothing for a result.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    private void answer(ShadowActivity.IntentForResult asked, int result) {
        // Sends the result to the activity for the intent it sent, with no data.
        shadowOf(a).receiveResult(asked.intent, result, null);
    }

    @Test
    public void tryNowAsksForWhatIsMissingThenTurnsTheOverlayOn() {
        ShadowActivity.IntentForResult asked = tryNow();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), asked.intent.getData());
        // Granted in the shadow before answering, so the activity's check after the result sees
        // the permission.
        ShadowSettings.setCanDrawOverlays(true);
        answer(asked, Activity.RESULT_OK);
        // An OK overlay result sets rapidTranslate. The activity then at once asks for
        // accessibility settings and shows the guide window.
        assertTrue(Prefs.getBoolean2(app, "rapidTranslate", false));
        asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, asked.intent.getAction());
        assertNotNull(find(R.id.parentAccessOverlay));

        // Idled before answering, so the guide window's posted work has run.
        shadowOf(Looper.getMainLooper()).idle();
        accessibility(true);
        answer(asked, Activity.RESULT_OK);
        assertEquals("Accessibility permission granted", ShadowToast.getTextOfLatestToast());
        assertTrue(Prefs.getBoolean2(app, "rapidOverlay", false));
        assertFalse(Prefs.getBoolean2(app, "stoppedByUser", true));
        // After accessibility is granted the guide window is removed, and Try now asks for nothing
        // more.
        assertNull(find(R.id.parentAccessOverlay));
        assertNull(tryNow());
        assertEquals("Already On", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachMissingPermissionIsAskedForAndADenialSaysSo() {
        accessibility(true);
        ShadowActivity.IntentForResult asked = tryNow();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        // A cancelled overlay request with the permission still missing gives the overlay-denied
        // toast.
        answer(asked, Activity.RESULT_CANCELED);
        assertEquals("Overlay permission denied, please allow it first", ShadowToast.getTextOfLatestToast());

        accessibility(false);
        ShadowSettings.setCanDrawOverlays(true);
        asked = tryNow();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, asked.intent.getAction());
        answer(asked, Activity.RESULT_CANCELED);
        assertEquals("Accessibility permission denied, please allow it to get translated text", ShadowToast.getTextOfLatestToast());
        // A denied accessibility request leaves rapidOverlay off.
        assertFalse(Prefs.getBoolean2(app, "rapidOverlay", false));

        accessibility(true);
        // With both granted but stoppedByUser set, the tap asks for nothing, turns rapidOverlay
        // on, and clears stoppedByUser.
        Prefs.putBoolean2(app, "stoppedByUser", true);
        assertNull(tryNow());
        assertTrue(Prefs.getBoolean2(app, "rapidOverlay", false));
        assertFalse(Prefs.getBoolean2(app, "stoppedByUser", true));
    }
}
