/*
 * Exercises the text translation screen end to end under Robolectric. A seeded bookmark database
 * and a local stub translation server back each test. Static helpers open the activity, click
 * views, read text and visibility, and poll the main looper until a condition holds. They also
 * read or insert rows directly in the database file that the activity uses. The tests cover
 * start-up state, translating and recents, refusals and failures, copy/expand/share, bookmarks,
 * voice input, speech output, bookmark picks, recents, the process-text route to InstantService,
 * and ads. TextLanguageActivityTest reuses these helpers and this setUp.
 */
package screen.translator.voice.translate.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screen.translator.voice.translate.R.id.*;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.Gson;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.data.translation.TranslationDatabase;
import app.model.BookmarkEntry;
import app.util.Prefs;
import screen.translator.voice.translate.R;
import screen.translator.voice.translate.service.InstantService;
import screen.translator.voice.translate.utils.MyApplication;
import translation.stub.TranslationServer;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Serves as both the database file name under the files directory and the name of the bookmark
     * table inside it, as the queries "FROM " + DB show.
     */
    static final String DB = "bookmarks_translator";

    // The seed database goes where Home's BookmarkDataLoader puts it; the ads set-up finishes.
    @Before
    public void setUp() throws Exception {
        // Copies the raw seed database into the app's files directory. rows() later opens it there
        // by path, so the copy must happen before any test touches the database.
        TranslationDatabase.getInstance(app()).copyRawResourceToFiles(app(), R.raw.bookmarks_translator, DB);
        // Starts the stub translation server that translate requests reach. Tests that stop it
        // restart it in a finally block so later steps still have it.
        TranslationServer.start(8765);
        // Drains the main looper so work posted during start-up, such as the ads set-up, finishes
        // before a test begins.
        idle();
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 s, and idles the main looper each round so
     * posted callbacks can run. The final assertTrue fails the test if the condition never held.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Runs create, start and resume through setup(), so the returned activity is already laid out
     * and visible.
     */
    static TextActivity open(Intent intent) {
        return Robolectric.buildActivity(TextActivity.class, intent).setup().get();
    }

    static TextActivity open() {
        return open(new Intent(app(), TextActivity.class));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void type(Activity a, String s) {
        ((EditText) a.findViewById(et_translator_text)).setText(s);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Opens the database read-write on each call and closes it before returning, so no connection
     * outlives the helper. INSERT statements run with the bind args. Any other statement is run as
     * a query without args, and each row's columns are joined with '|'. For example, a row of
     * word, meaning, src and tgt comes back as "hello|bonjour|auto|fr".
     */
    static List<String> rows(String sql, Object... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getFilesDir() + "/" + DB, null, SQLiteDatabase.OPEN_READWRITE);
        List<String> rows = new ArrayList<>();
        if (sql.startsWith("INSERT")) db.execSQL(sql, args);
        else try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder(c.getString(0));
                for (int i = 1; i < c.getColumnCount(); i++) row.append('|').append(c.getString(i));
                rows.add(row.toString());
            }
        }
        db.close();
        return rows;
    }

    static void recent(String word, String meaning, String src, String tgt) {
        rows("INSERT INTO recent (word, meaning, src, tgt) VALUES (?, ?, ?, ?)", word, meaning, src, tgt);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so the
     * position must be on screen or the call throws a NullPointerException.
     */
    static View row(Activity a, int pos) {
        RecyclerView rv = a.findViewById(rv_translator_recent);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Types the text, taps Translate and waits up to about 10 s for the result card to become
     * visible.
     */
    static void translate(TextActivity a, String input) throws InterruptedException {
        type(a, input);
        click(a, tv_text_translate);
        await(() -> shown(a, cv_translator_target));
    }

    static Intent overlay(int from, int to) {
        return new Intent(app(), TextActivity.class).putExtra("SOURCE", "hello").putExtra("TARGET", "bonjour")
                .putExtra("SOURCE_LANG", from).putExtra("TARGET_LANG", to);
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, so the icon state can be
     * compared with R.drawable constants.
     */
    static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithStoredLanguagesRecentRowsAndGivenText() throws Exception {
        recent("cat", "gato", "en", "es");
        recent("dog", "perro", "en", "es");
        // Index -1 is shown as "Auto", as the next assertion checks.
        Prefs.putInt(app(), "indexSourceLanguage", -1);
        ActivityController<TextActivity> c = Robolectric.buildActivity(TextActivity.class, new Intent(app(), TextActivity.class)).setup();
        TextActivity home = c.get();
        assertEquals("Auto", text(home, tv_text_sourcelang));
        assertEquals("Spanish", text(home, tv_text_targetlang));
        assertEquals(2, home.adapterRecent.getItemCount());
        // The newest recent row comes first: "dog" was inserted after "cat".
        assertEquals("dog", home.adapterRecent.items.get(0).word);
        assertTrue(shown(home, rv_translator_recent));
        // The open screen (singleTop) takes the overlay's text as one more recent row.
        c.newIntent(overlay(-1, 24));
        assertEquals("bonjour", text(home, tv_translator_targettxt));
        assertEquals(3, home.adapterRecent.getItemCount());
        assertEquals("hello", home.adapterRecent.items.get(0).word);

        // From the overlay: its text and translation, Auto to French.
        TextActivity overlay = open(overlay(-1, 24));
        assertEquals("hello", text(overlay, et_translator_text));
        assertEquals("bonjour", text(overlay, tv_translator_targettxt));
        // Polled, not checked once, because the recent row may be written after setup returns. The
        // stored source code for Auto is "auto".
        await(() -> rows("SELECT word, meaning, src, tgt FROM recent").contains("hello|bonjour|auto|fr"));

        // A shared text loses the footer that the app's own share adds.
        TextActivity shared = open(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "hola\n\nView more\nhttps://play.google.com/store/apps/details?id=screen.translator.voice.translate\n\n"));
        assertEquals("hola", text(shared, et_translator_text));
    }

    @Test
    public void translatesTypedTextIntoTheResultAndOnTopOfTenRecents() throws Exception {
        // Ten seeded rows, w0 to w9, fill the recents list before the new translation is added.
        for (int i = 0; i < 10; i++) recent("w" + i, "w" + i, "en", "es");
        TextActivity a = open();
        translate(a, "hello world");
        assertEquals("hola mundo", text(a, tv_translator_targettxt));
        assertFalse(shown(a, layout_translator_whole));
        // Advances the clock by one second so delayed work posted after the result can update the
        // recents list before it is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(10, a.adapterRecent.getItemCount());
        assertEquals("hello world", a.adapterRecent.items.get(0).word);
        // The list stays at 10: "hello world" takes the top and the oldest row, w0, drops out,
        // leaving w1 last.
        assertEquals("w1", a.adapterRecent.items.get(9).word);
        await(() -> rows("SELECT word, meaning, src, tgt FROM recent").contains("hello world|hola mundo|en|es"));
        // The same pair again moves to the top instead of appearing twice.
        translate(a, "w5");
        assertEquals("w5", a.adapterRecent.items.get(0).word);
        assertEquals("hello world", a.adapterRecent.items.get(1).word);
        // Translating an existing pair moves it to the top without a duplicate, so the count is
        // still 10.
        assertEquals(10, a.adapterRecent.getItemCount());
    }

    @Test
    public void translateRefusesEmptyTextOfflineAndSameLanguageAndReportsFailures() throws Exception {
        TextActivity a = open();
        click(a, tv_text_translate);
        // With an empty editor, Translate does nothing and no toast appears.
        assertNull(toast());

        type(a, "hello");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Empty network capabilities on the active network make the connection look unusable,
        // which triggers the offline toast.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        click(a, tv_text_translate);
        assertEquals("No internet connection", toast());
        // Restores the connectivity shadow's default state, so the next tap sees a working network
        // again.
        ShadowConnectivityManager.reset();

        TranslationServer.stop();
        try {
            click(a, tv_text_translate);
            await(() -> "Try later".equals(text(a, tv_translator_targettxt)));
            assertEquals("Please try again later", toast());
            // After a failure, the target text shows "Try later" and the layout hidden after a
            // translation is hidden again.
            assertFalse(shown(a, layout_translator_whole));
        } finally {
            TranslationServer.start(8765);
        }

        Prefs.putInt(app(), "indexSourceLanguage", 85);
        TextActivity same = open();
        type(same, "hola");
        click(same, tv_text_translate);
        assertEquals("Source and target language can't be same", toast());
    }

    @Test
    public void typingShowsTheControlsAndClearEmptiesTheScreen() throws Exception {
        TextActivity a = open();
        // Translate stays hidden until the editor holds text.
        assertFalse(shown(a, tv_text_translate));
        type(a, "hello");
        assertTrue(shown(a, tv_text_translate) && shown(a, img_text_clear));
        translate(a, "hello");
        click(a, img_text_clear);
        assertEquals("", text(a, et_translator_text));
        assertEquals("", text(a, tv_translator_targettxt));
        assertFalse(shown(a, cv_translator_target));
        assertFalse(shown(a, tv_text_translate) || shown(a, img_text_clear));
        assertTrue(shown(a, img_text_speak) && shown(a, rv_translator_recent));
    }

    @Test
    public void copiesExpandsAndSharesTheResult() {
        TextActivity a = open(overlay(-1, 24));
        click(a, img_text_copytarget);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("bonjour", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", toast());

        TextView target = a.findViewById(tv_translator_targettxt);
        // The result starts with no line limit, Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, target.getMaxLines());
        click(a, img_text_fulltarget);
        click(a, img_text_fulltarget);
        // The expand button cycles the limit: the second tap sets it to the current line count,
        // and the third sets it to 8.
        assertEquals(target.getLineCount(), target.getMaxLines());
        click(a, img_text_fulltarget);
        assertEquals(8, target.getMaxLines());

        click(a, img_text_sharetarget);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("bonjour\n\nView more\nhttps://play.google.com/"));
    }

    @Test
    public void starBookmarksTheResultOnceAndUnstarDeletesIt() {
        TextActivity a = open(overlay(-1, 24));
        View star = a.findViewById(img_text_savedtarget);
        click(a, img_text_savedtarget);
        assertEquals("Bookmarked", toast());
        assertTrue(star.isActivated());
        // The bookmark row keeps the languages of the result, here Auto to French as "auto" and
        // "fr".
        assertEquals(List.of("hello|bonjour|auto|fr"), rows("SELECT word, meaning, src, tgt FROM " + DB));
        click(a, img_text_savedtarget);
        assertFalse(star.isActivated());
        assertEquals(List.of(), rows("SELECT word FROM " + DB));

        // Inserting the same word and meaning directly makes the next tap report a duplicate
        // instead of adding a second row.
        rows("INSERT INTO " + DB + " (word, meaning) VALUES (?, ?)", "hello", "bonjour");
        click(a, img_text_savedtarget);
        assertEquals("Already Bookmarked", toast());
        click(a, img_text_savedtarget);

        // Fourteen words, 84 characters, is treated as too long. The tap is refused and the star
        // stays off.
        type(a, "hello ".repeat(14));
        click(a, img_text_savedtarget);
        assertEquals("Long sentences can't be bookmarked", toast());
        assertFalse(star.isActivated());
    }

    @Test
    public void voiceInputAsksTheRecognizerInTheSourceLanguage() {
        TextActivity a = open();
        click(a, img_text_speak);
        // With no activity resolving the speech recognizer intent, the tap only shows a toast.
        assertEquals("Library not found", toast());

        // Registering a ResolveInfo for the recognize action makes the recognizer appear
        // installed, so the tap starts it for a result.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), new ResolveInfo());
        click(a, img_text_speak);
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        assertEquals("en-US", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(List.of("good morning", "good mourning"))));
        // Only the first recognition result fills the editor, and "good mourning" is ignored.
        assertEquals("good morning", text(a, et_translator_text));

        // No recognizer locale for Auto: the button is off.
        Prefs.putInt(app(), "indexSourceLanguage", -1);
        // Auto has no recognizer locale, so a screen opened with source -1 disables the microphone
        // button.
        assertFalse(open().findViewById(img_text_speak).isEnabled());
    }

    @Test
    public void speaksWithTheDeviceEngineOrOnlineThroughThePlayer() {
        // A device engine that has US English only.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        TextActivity a = open(overlay(20, 85));
        // Robolectric does not call the TextToSpeech init callback by itself. The test fires it
        // with SUCCESS so the activity treats the engine as ready.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        click(a, img_text_speaksource);
        assertEquals("hello", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertEquals(R.drawable.ic_speak_primary, icon(a, img_text_speaksource));

        // Spanish is not on the device: the online voice plays, the icon shows it, then resets.
        DataSource url = DataSource.toDataSource("https://translate.google.com/translate_tts?ie=UTF-8&q=bonjour&tl=es&client=tw-ob");
        // Registers the media with a 1000 ms duration and no preparation delay, so playback starts
        // at once and completes after one second.
        ShadowMediaPlayer.addMediaInfo(url, new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(a, img_text_speaktarget);
        assertEquals(R.drawable.ic_speak_on, icon(a, img_text_speaktarget));
        // Two seconds of clock time pass the 1000 ms duration, so completion resets the icon.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.ic_speak_blue, icon(a, img_text_speaktarget));

        // Makes setting this data source throw an IOException, which the activity reports with the
        // failure toast.
        ShadowMediaPlayer.addException(url, new IOException());
        click(a, img_text_speaktarget);
        assertEquals("Try again later, failed to load audio.", toast());
    }

    @Test
    public void anEntryPickedInBookmarksFillsTheScreen() {
        ActivityController<TextActivity> c = Robolectric.buildActivity(TextActivity.class, new Intent(app(), TextActivity.class)).setup();
        TextActivity a = c.get();
        shadowOf(a).clickMenuItem(bookmarks);
        idle();
        // The Bookmarks menu item starts BookmarkActivity.
        assertEquals(BookmarkActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // Imitates BookmarkActivity handing back an entry: it is stored as JSON under
        // BOOKMARK_OBJ, which the screen reads on resume.
        Prefs.putString2(app(), "BOOKMARK_OBJ", new Gson().toJson(new BookmarkEntry("bonjour", "hallo", "fr", "de")));
        // Pausing and resuming makes the activity read the stored entry.
        c.pause().resume();
        assertEquals("French", text(a, tv_text_sourcelang));
        assertEquals("German", text(a, tv_text_targetlang));
        assertEquals("bonjour", text(a, et_translator_text));
        assertEquals("hallo", text(a, tv_translator_targettxt));
        assertTrue(a.findViewById(img_text_savedtarget).isActivated());
        // The entry is cleared after use, so a later resume does not fill the screen again.
        assertEquals("", Prefs.getString2(app(), "BOOKMARK_OBJ", ""));
    }

    @Test
    public void recentRowsRestoreAndBookmarkAndClearRecentsEmptiesThem() {
        recent("cat's", "gato", "en", "es");
        recent("bonjour", "hello", "fr", "en");
        TextActivity a = open();
        // Row 0 is "bonjour", the newest insert, so tapping it restores French to English and both
        // texts.
        row(a, 0).performClick();
        idle();
        assertEquals("French", text(a, tv_text_sourcelang));
        assertEquals("English", text(a, tv_text_targetlang));
        assertEquals("bonjour", text(a, et_translator_text));
        assertEquals("hello", text(a, tv_translator_targettxt));

        // Row 1 holds "cat's", the older row.
        View star = row(a, 1).findViewById(img_layoutrecent_bookmark);
        star.performClick();
        assertTrue(star.isActivated());
        // The bookmark is stored as "cats", without the apostrophe.
        assertEquals(List.of("cats|gato|en|es"), rows("SELECT word, meaning, src, tgt FROM " + DB));
        // A freshly opened screen shows the same recent row as already bookmarked.
        assertTrue(row(open(), 1).findViewById(img_layoutrecent_bookmark).isActivated());
        star.performClick();
        assertFalse(star.isActivated());
        assertEquals(List.of(), rows("SELECT word FROM " + DB));

        shadowOf(a).clickMenuItem(clear_recents);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, a.adapterRecent.getItemCount());
        assertFalse(shown(a, rv_translator_recent));
        // Confirming the dialog empties both the list and the recent table. A second try then
        // finds nothing and only toasts.
        assertEquals(List.of(), rows("SELECT word FROM recent"));
        shadowOf(a).clickMenuItem(clear_recents);
        assertEquals("No Recent", toast());
    }

    @Test
    public void selectedTextGoesToTheInstantServiceOrAsksForTheOverlayPermission() {
        // These static fields outlive a test, so they are reset before this test relies on them.
        InstantService.showPendingText = false;
        InstantService.pendingText = null;
        Intent selection = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, "hello");
        ShadowSettings.setCanDrawOverlays(true);
        TextActivity a = open(selection);
        assertTrue(a.isFinishing());
        assertTrue(InstantService.showPendingText);
        assertEquals("hello", InstantService.pendingText);
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(InstantService.class.getName(), service.getComponent().getClassName());
        assertEquals("startService", service.getAction());
        // Even with the service marked as running, the selection is still sent with the
        // startService action.
        InstantService.isServiceRunning = true;
        open(selection);
        InstantService.isServiceRunning = false;
        assertEquals("startService", shadowOf(app()).getNextStartedService().getAction());

        ShadowSettings.setCanDrawOverlays(false);
        TextActivity b = open(selection);
        // Without overlay permission, the screen stays open and asks for it through a dialog.
        assertFalse(b.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(b).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The settings screen is opened for this app's own package.
        assertEquals("package:screen.translator.voice.translate", settings.getDataString());
        // Granted there, the text shown meanwhile in the editor goes to the service.
        assertEquals("hello", text(b, et_translator_text));
        ShadowSettings.setCanDrawOverlays(true);
        // The result code is RESULT_CANCELED, yet the text still goes to the service. The activity
        // checks the permission again rather than relying on the result.
        shadowOf(b).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(b.isFinishing());
        assertEquals("startService", shadowOf(app()).getNextStartedService().getAction());
    }

    @Test
    public void adsShowAndCountedTapsRunTheirActionAfterTheInterstitial() throws Exception {
        TextActivity a = open();
        // The native ad container holds one child view once the ad is shown.
        assertEquals(1, ((ViewGroup) a.findViewById(cv_translator_native)).getChildCount());
        InterstitialAd ad = a.interstitialAd;
        assertNotNull(ad);
        translate(a, "hello");
        // The translate tap consumes the loaded interstitial and a new one replaces it. The
        // translation still arrives afterwards.
        assertNotSame(ad, a.interstitialAd);
        assertEquals("hola", text(a, tv_translator_targettxt));
        a.onBackPressed();
        idle();
        assertTrue(a.isFinishing());

        // Without a loaded interstitial Back still closes the screen.
        MyApplication.adsInitialized = false;
        try {
            TextActivity b = open();
            b.onBackPressed();
            assertTrue(b.isFinishing());
        } finally {
            MyApplication.adsInitialized = true;
        }
    }
}
