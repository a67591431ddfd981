/*
 * Robolectric tests open SettingActivity from Home's settings button, after the interstitial step,
 * and check each switch. For each one they check its label, the shared preference it writes, the
 * system screen it asks for, and the InstantService intent it starts or stops. Host's grant sets
 * the permission state the activity sees. The permission screens' results are replayed with
 * receiveResult, so a test can deny, then grant, and watch the switch follow. open sets the fields
 * home, request and settings, which the other helpers read, so open comes first in every test.
 */
package screen.translator.voice.translate.activities;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import screen.translator.voice.translate.R;
import screen.translator.voice.translate.service.InstantService;
import screen.translator.voice.translate.utils.MyApplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static screen.translator.voice.translate.Host.*;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    HomeActivity home;
    IntentForResult request;
    SettingActivity settings;

    /** Home's settings button opens Settings (after its interstitial) as the app does. */
    void open() {
        idle();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imgHomeServiceSetting).performClick();
        // Settings starts only after the interstitial step runs on the main looper, so the looper
        // is idled before the started activity is read.
        idle();
        request = shadowOf(home).getNextStartedActivityForResult();
        // 44 is the request code Home uses to open Settings.
        assertEquals(44, request.requestCode);
        settings = Robolectric.buildActivity(SettingActivity.class, request.intent).setup().get();
    }

    boolean toggle(int id) {
        settings.findViewById(id).performClick();
        // Switch listeners may post their work, so the looper runs before the checked state is
        // read.
        idle();
        return checked(id);
    }

    boolean checked(int id) {
        return ((SwitchCompat) settings.findViewById(id)).isChecked();
    }

    IntentForResult next() {
        return shadowOf(settings).getNextStartedActivityForResult();
    }

    void result(IntentForResult r, int code) {
        shadowOf(settings).receiveResult(r.intent, code, null);
        idle();
    }

    /** The InstantService action started, or "stop" when it was stopped. */
    String service(boolean started) {
        // Reads the next start or stop intent sent through the application and checks that it
        // targets InstantService. A stop carries no action to compare, so the fixed word "stop" is
        // returned instead.
        android.content.Intent i = started ? shadowOf(app()).getNextStartedService() : shadowOf(app()).getNextStoppedService();
        assertEquals(InstantService.class.getName(), i.getComponent().getClassName());
        return started ? i.getAction() : "stop";
    }

    @Test
    public void backReturnsOkAndHomeRestylesItsSwitch() {
        grant(true, true);
        prefs().edit().putBoolean("rapidTranslate", true).commit();
        open();
        // With permissions granted, a stored rapidTranslate shows the instant switch on from the
        // start.
        assertTrue(checked(R.id.switchSettingInstant));
        assertEquals("Enabled", text(settings, R.id.tvSettingInstantTitle));
        assertFalse(checked(R.id.switchSettingMagic));
        assertTrue(toggle(R.id.switchSettingMagic));
        assertEquals("Enabled", text(settings, R.id.tvSettingMagicStatus));
        // With both permissions granted, turning screen translation on writes rapidOverlay at
        // once, without a settings screen.
        assertTrue(pref("rapidOverlay"));
        settings.findViewById(R.id.imgSettingBack).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Home receives the OK result as Settings returns it, and its own switch must then read as
        // on.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(switchOn(home));
    }

    @Test
    public void instantTranslateAsksForOverlayPermissionThenRunsTheService() {
        grant(false, false);
        open();
        toggle(R.id.switchSettingInstant);
        // Without overlay permission, the switch opens the system overlay-permission screen
        // instead of starting the service.
        IntentForResult permission = next();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, permission.intent.getAction());
        // Coming back denied leaves the switch off, the preference false and the service stopped.
        result(permission, Activity.RESULT_CANCELED);
        assertFalse(checked(R.id.switchSettingInstant));
        assertFalse(pref("rapidTranslate"));
        assertEquals("stop", service(false));

        toggle(R.id.switchSettingInstant);
        // Permission is granted before the reply, so the activity's check on return succeeds and
        // the feature is enabled.
        grant(true, false);
        result(permission, Activity.RESULT_OK);
        assertEquals("Enabled", text(settings, R.id.tvSettingInstantTitle));
        assertTrue(pref("rapidTranslate"));
        // The instant options panel is visible only while instant translate is on.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llSettingInstantOptions).getVisibility());
        // Enabling the feature starts InstantService with the startService action.
        assertEquals("startService", service(true));

        // Turning it off needs no permission step; the title reverts and the service is stopped.
        assertFalse(toggle(R.id.switchSettingInstant));
        assertEquals("Instant translate", text(settings, R.id.tvSettingInstantTitle));
        assertFalse(pref("rapidTranslate"));
        assertEquals(View.GONE, settings.findViewById(R.id.llSettingInstantOptions).getVisibility());
        assertEquals("stop", service(false));
    }

    @Test
    public void translateOnCopyAndCopyNotificationSwitches() {
        open();
        // The copy switch writes rapidTranslateOnCopy and shows the state in its status text.
        toggle(R.id.switchSettingCopy);
        assertEquals("Enabled", text(settings, R.id.tvSettingInstantStatus));
        assertTrue(pref("rapidTranslateOnCopy"));
        toggle(R.id.switchSettingCopy);
        assertEquals("Disabled", text(settings, R.id.tvSettingInstantStatus));
        assertFalse(pref("rapidTranslateOnCopy"));

        toggle(R.id.switchSettingNotification);
        assertTrue(pref("copyNotification"));
        // Turning on the copy notification sends InstantService the dismissFab action; turning it
        // off stops the service.
        assertEquals("dismissFab", service(true));
        toggle(R.id.switchSettingNotification);
        assertFalse(pref("copyNotification"));
        assertEquals("stop", service(false));
    }

    @Test
    public void screenTranslationGoesThroughTheAccessibilitySettings() {
        grant(false, false);
        open();
        // With nothing granted, the first step opens a screen without the guide; the test cancels
        // it before going further.
        toggle(R.id.switchSettingMagic);
        assertFalse(guideShown());
        result(next(), Activity.RESULT_CANCELED);
        grant(true, false);
        toggle(R.id.switchSettingMagic);
        // Once overlay permission is held, the accessibility settings screen opens and the guide
        // is shown over it.
        IntentForResult access = next();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, access.intent.getAction());
        assertTrue(guideShown());
        result(access, Activity.RESULT_CANCELED);
        // Cancelling hides the guide and leaves the feature off and marked Disabled.
        assertFalse(guideShown());
        assertFalse(checked(R.id.switchSettingMagic));
        assertEquals("Disabled", text(settings, R.id.tvSettingMagicStatus));

        toggle(R.id.switchSettingMagic);
        grant(true, true);
        // With both permissions held before the reply, the return turns the feature on, sets
        // rapidOverlay and clears stoppedByUser.
        result(access, Activity.RESULT_OK);
        assertTrue(checked(R.id.switchSettingMagic));
        assertEquals("Enabled", text(settings, R.id.tvSettingMagicStatus));
        assertTrue(pref("rapidOverlay"));
        assertFalse(pref("stoppedByUser"));

        // Turning it off clears rapidOverlay and needs no settings screen.
        toggle(R.id.switchSettingMagic);
        assertEquals("Disabled", text(settings, R.id.tvSettingMagicStatus));
        assertFalse(pref("rapidOverlay"));
    }

    @Test
    public void copyGuideOpensTheCopyScreenThenTheInterstitial() {
        open();
        settings.findViewById(R.id.llSettingCopyGuide).performClick();
        idle();
        IntentForResult copy = next();
        assertEquals(CopyActivityQ.class.getName(), copy.intent.getComponent().getClassName());
        // An interstitial is loaded while the copy screen is open.
        assertNotNull(settings.interstitialAd);
        shadowOf(settings).receiveResult(copy.intent, Activity.RESULT_OK, null);
        // Right after the result, showOnStart is off; after the looper runs it is back on and
        // interstitialAd has been cleared.
        assertFalse(MyApplication.appOpenManager.showOnStart);
        idle();
        assertNull(settings.interstitialAd);
        assertTrue(MyApplication.appOpenManager.showOnStart);
    }
}
