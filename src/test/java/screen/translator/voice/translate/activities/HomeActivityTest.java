/*
 * Robolectric tests for HomeActivity cover the language pair, the overlay service switch and its
 * chain of permission requests, resyncing on resume, the enable prompt, navigation tiles, ad
 * placement and the one-time guide bubbles. The controller and home fields hold the latest
 * instance; start() drains the main looper, then builds a fresh activity, so each restart in a
 * test replaces both. click() performs a click, idles and pops the next started-for-result intent,
 * and opened() and result() build on it. Between restarts, state carries through shared
 * preferences and the grants made with grant().
 */
package screen.translator.voice.translate.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.data.translation.TranslationDatabase;
import screen.translator.voice.translate.R;
import screen.translator.voice.translate.service.InstantService;
import screen.translator.voice.translate.utils.MyApplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static screen.translator.voice.translate.Host.*;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    ActivityController<HomeActivity> controller;
    HomeActivity home;

    void start(Intent intent) {
        idle(); // the app's start (the ads set-up) completes first
        // setup() takes the new activity through create, start and resume before it is stored.
        home = (controller = Robolectric.buildActivity(HomeActivity.class, intent).setup()).get();
    }

    void start() {
        start(new Intent(app(), HomeActivity.class));
    }

    IntentForResult click(int id) {
        home.findViewById(id).performClick();
        idle();
        // Idling before reading lets starts made from work posted by the click be recorded.
        return shadowOf(home).getNextStartedActivityForResult();
    }

    String opened(int id) {
        return click(id).intent.getComponent().getClassName();
    }

    /**
     * Returns to the activity as if the settings screen had closed with the given code and no
     * data, then idles so any follow-up request is recorded.
     */
    void result(IntentForResult request, int code) {
        shadowOf(home).receiveResult(request.intent, code, null);
        idle();
    }

    @Test
    public void opensWithStoredPairStyledSwitchAndSeededDatabase() throws Exception {
        start();
        assertEquals("English", text(home, R.id.tvHomeFrom));
        assertEquals("Spanish", text(home, R.id.tvHomeTo));
        assertFalse(switchOn(home));
        // The first start seeds the bookmarks database into the files directory, so the test polls
        // until the file exists and the database reports it.
        File db = new File(app().getFilesDir(), "bookmarks_translator");
        waitFor(() -> db.exists() && TranslationDatabase.getInstance(app()).hasCurrentDatabase(app(), "bookmarks_translator"));

        // Indexes 3 and 4 are read on every later start and show as Arabic and Armenian, as
        // checked after the loop.
        prefs().edit().putInt("serviceSourceLanguage", 3).putInt("serviceTargetLanguage", 4).commit();
        // Each row is {overlay granted, accessibility granted, rapidOverlay}; the switch is on
        // only when all three hold, so only the last row expects it on.
        boolean[][] offCases = {{false, true, true}, {true, false, true}, {true, true, false}, {true, true, true}};
        for (boolean[] c : offCases) {
            grant(c[0], c[1]);
            prefs().edit().putBoolean("rapidOverlay", c[2]).commit();
            start();
            assertEquals(c[0] && c[1] && c[2], switchOn(home));
        }
        assertEquals("Arabic", text(home, R.id.tvHomeFrom));
        assertEquals("Armenian", text(home, R.id.tvHomeTo));
    }

    @Test
    public void swapExchangesLabelsAndStoredIndexes() {
        start();
        home.findViewById(R.id.imgHomeChange).performClick();
        assertEquals("Spanish", text(home, R.id.tvHomeFrom));
        assertEquals("English", text(home, R.id.tvHomeTo));
        // With the default English to Spanish pair, swapping stores 85 as source and 20 as target,
        // the two indexes exchanged.
        assertEquals(85, prefs().getInt("serviceSourceLanguage", 0));
        assertEquals(20, prefs().getInt("serviceTargetLanguage", 0));
    }

    @Test
    public void overlaySwitchFlipsWhenPermissionAndServiceAreOn() {
        // With both permissions granted, the service icon is a plain toggle: each click flips
        // rapidOverlay and writes the opposite into stoppedByUser.
        grant(true, true);
        start();
        click(R.id.imgHomeService);
        assertTrue(prefs().getBoolean("rapidOverlay", false));
        assertFalse(prefs().getBoolean("stoppedByUser", true));
        assertTrue(switchOn(home));
        click(R.id.imgHomeService);
        assertFalse(prefs().getBoolean("rapidOverlay", true));
        assertTrue(prefs().getBoolean("stoppedByUser", false));
        assertFalse(switchOn(home));
    }

    @Test
    public void overlaySwitchAsksForPermissionThenServiceAndChainsTheResults() {
        grant(false, false);
        start();
        // Without overlay permission, the click asks for it with this package's URI; a cancelled
        // result only toasts and starts nothing further.
        IntentForResult overlay = click(R.id.imgHomeService);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals(Uri.parse("package:screen.translator.voice.translate"), overlay.intent.getData());
        result(overlay, Activity.RESULT_CANCELED);
        assertEquals("Overlay permission denied, please allow it first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        grant(true, false);
        // Returning OK once overlay is granted chains into the accessibility settings request and
        // shows the guide window over it.
        result(overlay, Activity.RESULT_OK);
        IntentForResult access = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, access.intent.getAction());
        assertTrue(guideShown());
        // Cancelling accessibility hides the guide and leaves the switch off.
        result(access, Activity.RESULT_CANCELED);
        assertFalse(guideShown());
        assertFalse(switchOn(home));

        grant(false, true);
        // If overlay is lost while accessibility is on, an OK accessibility result asks for
        // overlay again with the same URI.
        result(access, Activity.RESULT_OK);
        assertEquals(overlay.intent.getData(), shadowOf(home).getNextStartedActivityForResult().intent.getData());
        grant(true, true);
        // Delivering the same accessibility request again with both granted turns the service on.
        result(access, Activity.RESULT_OK);
        assertTrue(prefs().getBoolean("rapidOverlay", false));
        assertFalse(prefs().getBoolean("stoppedByUser", true));
        assertTrue(switchOn(home));
    }

    @Test
    public void resumeResyncsServiceAndPrefs() {
        grant(true, true);
        // Starting with everything granted and both flags stored on starts InstantService with the
        // startService action.
        prefs().edit().putBoolean("rapidTranslate", true).putBoolean("rapidOverlay", true).commit();
        start();
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(InstantService.class.getName(), service.getComponent().getClassName());
        assertEquals("startService", service.getAction());

        grant(false, false);
        // onResume is called directly after the grants are revoked; it clears both flags and turns
        // the switch off.
        home.onResume();
        assertFalse(prefs().getBoolean("rapidTranslate", true));
        assertFalse(prefs().getBoolean("rapidOverlay", true));
        assertFalse(switchOn(home));
    }

    @Test
    public void enablePromptEveryThreeDaysOrOnScreenNoStoresYesTogglesClosingReenablesAppOpenAds() {
        start();
        // The first start shows the enable prompt and stores the current time in duration; the
        // 60-second bound only allows for run time. A second start right after shows no new
        // dialog, so the latest one is still the first.
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertTrue(System.currentTimeMillis() - prefs().getLong("duration", 0) < 60_000);
        start();
        assertSame(first, ShadowDialog.getLatestDialog());

        grant(true, true);
        // With duration reset to 0, nothing shows while everything is granted and rapidOverlay is
        // on; clearing rapidOverlay brings up a new prompt.
        prefs().edit().putLong("duration", 0).putBoolean("rapidOverlay", true).commit();
        start();
        assertSame(first, ShadowDialog.getLatestDialog());
        prefs().edit().putLong("duration", 0).putBoolean("rapidOverlay", false).commit();
        start();
        assertNotSame(first, ShadowDialog.getLatestDialog());

        grant(false, false);
        // A fresh duration would keep the prompt away, but the ON_SCREEN extra shows it anyway,
        // and app-open ads stay off while it is up.
        prefs().edit().putLong("duration", System.currentTimeMillis()).commit();
        start(new Intent(app(), HomeActivity.class).putExtra("ON_SCREEN", true));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(MyApplication.appOpenManager.showOnStart);
        // The negative button stores FROM_SHOWN and turns app-open ads back on.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(prefs().getBoolean("FROM_SHOWN", false));
        assertTrue(MyApplication.appOpenManager.showOnStart);

        // newIntent delivers ON_SCREEN to the running activity, which shows the prompt again;
        // since nothing is granted, its positive button starts the overlay request.
        controller.newIntent(new Intent(app(), HomeActivity.class).putExtra("ON_SCREEN", true));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void tilesOpenTextAndSpeakHelpAndSettingsOpenAfterTheInterstitialOrDirectly() {
        start();
        // The text tile opens TextActivity and stores IS_FIRST; the speak tile opens
        // SpeakActivity.
        assertEquals(TextActivity.class.getName(), opened(R.id.llHomeTxt));
        assertTrue(prefs().getBoolean("IS_FIRST", false));
        assertEquals(SpeakActivity.class.getName(), opened(R.id.llHomeSpk));
        // With ads initialised an interstitial is created, and without them none is; help and
        // settings open either way, settings for result with code 44.
        for (boolean ads : new boolean[] {true, false}) {
            MyApplication.adsInitialized = ads;
            start();
            assertEquals(ads, home.interstitialAd != null);
            assertEquals(HelpActivity.class.getName(), opened(R.id.imgHomeServiceHelp));
            IntentForResult settings = click(R.id.imgHomeServiceSetting);
            assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
            assertEquals(44, settings.requestCode);
        }
        // adsInitialized is static, so it is restored for later tests in the same process.
        MyApplication.adsInitialized = true;
    }

    @Test
    public void nativeAdByDefaultElseBanner() {
        start();
        // With no AD_TYPE stored, the native frame holds one inflated test ad and the banner is
        // gone; AD_TYPE "1" hides the native ad and shows the banner.
        assertEquals(1, ((FrameLayout) home.findViewById(R.id.frameHomeNative)).getChildCount());
        assertEquals("Test Ad", text(home, R.id.ad_headline));
        assertEquals(View.GONE, home.findViewById(R.id.adViewBanner).getVisibility());

        prefs().edit().putString("AD_TYPE", "1").commit();
        start();
        assertEquals(0, ((FrameLayout) home.findViewById(R.id.frameHomeNative)).getChildCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.adViewBanner).getVisibility());
    }

    /**
     * Scans attached windows for one whose root's first child is a TextView starting with the
     * given title, and returns null when none matches.
     */
    TextView bubble(int title) {
        for (View v : windows()) {
            View child = v instanceof ViewGroup ? ((ViewGroup) v).getChildAt(0) : null;
            if (child instanceof TextView && ((TextView) child).getText().toString().startsWith(home.getString(title))) return (TextView) child;
        }
        return null;
    }

    @Test
    public void guideBubblesOnTheLanguageLabelsShowOnceEach() {
        start();
        // Only the "my language" bubble shows at first; clicking it brings up the friend bubble,
        // and after that one is clicked a restart shows neither.
        assertNull(bubble(R.string.txt_guide_friend_lang_title));
        bubble(R.string.txt_guide_my_lang_title).performClick();
        idle();
        bubble(R.string.txt_guide_friend_lang_title).performClick();
        idle();
        start();
        assertNull(bubble(R.string.txt_guide_my_lang_title));
        assertNull(bubble(R.string.txt_guide_friend_lang_title));
    }
}
