/*
 * Robolectric tests drive DemoActivity's two-step permission guide by clicking its buttons,
 * answering the settings screens it starts for result, and reading back labels, toasts and stored
 * flags. The helper request pops the next started-for-result intent and checks its action and
 * request code, so calls must follow the order in which the activity launches settings screens.
 * Grants are set through Robolectric's settings shadow and the shared accessibility helper before
 * a result is delivered, so the activity sees them when it handles that result.
 */
package screen.translator.voice.translate.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screen.translator.voice.translate.Host.*;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import screen.translator.voice.translate.R;
import screen.translator.voice.translate.utils.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

    /**
     * findViewById's generic return lets this return a TextView without a cast; callers also use
     * it for buttons, which are TextView subclasses.
     */
    private static TextView view(Activity demo, int id) {
        return demo.findViewById(id);
    }

    /**
     * Each call consumes one queued request, so the next call sees the following one. In these
     * tests 13 is the overlay request code and 14 the accessibility one.
     */
    private static IntentForResult request(Activity demo, String action, int code) {
        IntentForResult request = shadowOf(demo).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        assertEquals(code, request.requestCode);
        return request;
    }

    // The guide: overlay permission (its settings screen for this package), then accessibility
    // (settings plus the guide window); granted, rapidOverlay is set; Next shows the interstitial,
    // then Home.
    @Test
    public void guideGrantsBothThenHome() {
        DemoActivity demo = start(DemoActivity.class);
        // An interstitial is created at once, and app-open ads stay off while the guide runs; they
        // are turned back on only when leaving for Home, as checked at the end.
        assertNotNull(demo.interstitialAd);
        assertFalse(MyApplication.appOpenManager.showOnStart);
        // The first btnDemo2 click leaves the intro for the overlay step, which disables btnDemo2
        // until that step is done.
        view(demo, R.id.btnDemo2).performClick();
        assertFalse(view(demo, R.id.btnDemo2).isEnabled());
        assertEquals(app().getString(R.string.txt_demo_overlay), view(demo, R.id.tvDemo2).getText().toString());
        view(demo, R.id.btnDemo1).performClick();
        IntentForResult overlay = request(demo, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 13);
        assertEquals("package:" + app().getPackageName(), overlay.intent.getDataString());
        // Granting before the result arrives is what moves the guide on to the accessibility step.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(demo).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        assertEquals(app().getString(R.string.txt_demo_accessibility), view(demo, R.id.tvDemo2).getText().toString());
        assertEquals(View.VISIBLE, view(demo, R.id.tvDemoSkip).getVisibility());
        assertFalse(view(demo, R.id.btnDemo1).isEnabled());

        view(demo, R.id.btnDemo2).performClick();
        IntentForResult access = request(demo, Settings.ACTION_ACCESSIBILITY_SETTINGS, 14);
        // The guide is added straight to the window manager rather than to the layout, so it is
        // found among the shadow window manager's views by its root id; get() fails the test if it
        // is absent.
        View guide = ((ShadowWindowManagerImpl) Shadow.extract(demo.getWindowManager())).getViews().stream()
                .filter(v -> v.getId() == R.id.parentAccessOverlay).findFirst().get();
        accessibility(true);
        shadowOf(demo).receiveResult(access.intent, Activity.RESULT_OK, null);
        // Handling the accessibility result removes the guide view from its window.
        assertFalse(guide.isAttachedToWindow());
        assertEquals("Accessibility permission granted", ShadowToast.getTextOfLatestToast());
        assertTrue(pref("rapidOverlay"));
        assertEquals("Next", view(demo, R.id.btnDemo2).getText().toString());
        view(demo, R.id.btnDemo2).performClick();
        // Running queued work lets Home be started after the Next click before the started intent
        // is read.
        idle();
        assertEquals(HomeActivity.class.getName(), nextStarted());
        assertTrue(demo.isFinishing() && MyApplication.appOpenManager.showOnStart);
    }

    // Denied results toast; the overlay step stays until granted, the accessibility step still
    // ends in Next, without rapidOverlay.
    @Test
    public void deniedPermissionsToast() {
        DemoActivity demo = start(DemoActivity.class);
        view(demo, R.id.btnDemo2).performClick();
        view(demo, R.id.btnDemo1).performClick();
        shadowOf(demo).receiveResult(request(demo, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 13).intent, Activity.RESULT_CANCELED, null);
        assertEquals("Overlay permission denied, please allow it first", ShadowToast.getTextOfLatestToast());
        assertEquals(app().getString(R.string.txt_demo_overlay), view(demo, R.id.tvDemo2).getText().toString());
        ShadowSettings.setCanDrawOverlays(true);
        // With overlay now granted, a second btnDemo1 click moves on without starting settings,
        // since the next request read must be the accessibility one.
        view(demo, R.id.btnDemo1).performClick();
        assertTrue(view(demo, R.id.btnDemo2).isEnabled());
        view(demo, R.id.btnDemo2).performClick();
        shadowOf(demo).receiveResult(request(demo, Settings.ACTION_ACCESSIBILITY_SETTINGS, 14).intent, Activity.RESULT_CANCELED, null);
        assertEquals("Accessibility permission denied", ShadowToast.getTextOfLatestToast());
        // A denied accessibility result leaves rapidOverlay unset, yet the guide still ends on
        // Next.
        assertFalse(pref("rapidOverlay"));
        assertEquals("Next", view(demo, R.id.btnDemo2).getText().toString());
    }
}
