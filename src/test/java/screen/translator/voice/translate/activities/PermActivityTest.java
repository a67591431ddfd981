/*
 * Robolectric tests drive PermActivity's overlay and accessibility rows through their settings
 * requests and check each row's mark, the Start and Skip buttons, and the stored rapidOverlay
 * flag. answer pops the next started-for-result request, checks its action and code, and always
 * replies RESULT_OK. A denial here therefore comes from the permission state, not from the result
 * code.
 */
package screen.translator.voice.translate.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screen.translator.voice.translate.Host.*;

import android.app.Activity;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import screen.translator.voice.translate.R;
import screen.translator.voice.translate.service.MyServiceAccessibility;

@RunWith(RobolectricTestRunner.class)
public class PermActivityTest {

    /**
     * Index 2 of getCompoundDrawables is the right-hand drawable; its source resource id tells
     * ic_perm_0 (not granted) from ic_perm_1 (granted).
     */
    private static int mark(TextView row) {
        return shadowOf(row.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    private static void answer(PermActivity perm, String action, int code) {
        IntentForResult request = shadowOf(perm).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        assertEquals(code, request.requestCode);
        shadowOf(perm).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    // The rows open the overlay and accessibility settings; granted, each row is marked (overlay
    // also enables Start), accessibility toasts and sets rapidOverlay; Start opens Home.
    @Test
    public void rowsGrantThenStartOpensHome() {
        PermActivity perm = start(PermActivity.class);
        assertEquals(R.drawable.ic_perm_0, mark(perm.tvOverlay));
        assertFalse(perm.btnStart.isEnabled());
        perm.tvOverlay.performClick();
        // peek leaves the request queued for answer; the overlay request targets this package.
        assertEquals("package:" + app().getPackageName(), shadowOf(perm).peekNextStartedActivityForResult().intent.getDataString());
        ShadowSettings.setCanDrawOverlays(true);
        answer(perm, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 13);
        assertEquals(R.drawable.ic_perm_1, mark(perm.tvOverlay));
        assertTrue(perm.btnStart.isEnabled());
        perm.tvAccessibility.performClick();
        // The accessibility request names this app's MyServiceAccessibility component, in
        // package/class form, in the fragment args key extra.
        assertEquals(app().getPackageName() + "/" + MyServiceAccessibility.class.getName(),
                shadowOf(perm).peekNextStartedActivityForResult().intent.getStringExtra(":settings:fragment_args_key"));
        accessibility(true);
        answer(perm, Settings.ACTION_ACCESSIBILITY_SETTINGS, 14);
        assertEquals(app().getString(R.string.access_granted), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_perm_1, mark(perm.tvAccessibility));
        assertTrue(pref("rapidOverlay"));
        // Start opens Home and finishes this screen.
        perm.btnStart.performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted());
        assertTrue(perm.isFinishing());
    }

    // Denied results toast and leave Start off; grants made elsewhere show on the next create.
    @Test
    public void deniedToastGrantedSeenOnCreate() {
        PermActivity perm = start(PermActivity.class);
        perm.tvOverlay.performClick();
        // Replying OK without the grant still gives the overlay toast and leaves Start disabled.
        answer(perm, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 13);
        assertEquals(app().getString(R.string.overlay_txt), ShadowToast.getTextOfLatestToast());
        assertFalse(perm.btnStart.isEnabled());
        perm.tvAccessibility.performClick();
        answer(perm, Settings.ACTION_ACCESSIBILITY_SETTINGS, 14);
        assertEquals(app().getString(R.string.access_denied), ShadowToast.getTextOfLatestToast());
        assertFalse(pref("rapidOverlay"));

        ShadowSettings.setCanDrawOverlays(true);
        accessibility(true);
        // Grants made while away show on the next create: both rows are marked, rapidOverlay is
        // stored and Skip is enabled, leading to Home.
        perm = start(PermActivity.class);
        assertEquals(R.drawable.ic_perm_1, mark(perm.tvOverlay));
        assertEquals(R.drawable.ic_perm_1, mark(perm.tvAccessibility));
        assertTrue(perm.btnSkip.isEnabled() && pref("rapidOverlay"));
        perm.btnSkip.performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted());
    }
}
