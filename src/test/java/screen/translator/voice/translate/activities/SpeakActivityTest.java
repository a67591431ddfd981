/*
 * Robolectric tests drive SpeakActivity, a two-sided voice conversation screen. A mic tap starts
 * the speech recognizer, and the heard phrase is translated. The result is shown on side A or B,
 * saved to the speech table of the bookmarks database, and spoken through MediaPlayer from an
 * online text-to-speech URL. setUp copies the bundled database into place, starts
 * TranslationServer on port 8765, marks the network up, registers a recognizer activity and
 * records every MediaPlayer created, so assertPlayed can compare data sources in creation order.
 * The conversation shown depends on the language pair stored in preferences as row indexes, so
 * tests seed preferences and rows before calling open.
 */
package screen.translator.voice.translate.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.data.translation.TranslationDatabase;
import app.model.BookmarkEntry;
import app.util.Prefs;
import screen.translator.voice.translate.R;
import screen.translator.voice.translate.utils.MyApplication;
import translation.stub.TranslationServer;

@RunWith(RobolectricTestRunner.class)
public class SpeakActivityTest {
    /**
     * File name of the database copy; stored opens this same file under the app's files directory
     * to read rows back.
     */
    private static final String DB = "bookmarks_translator";
    private final Application app = RuntimeEnvironment.getApplication();
    private final TranslationDatabase db = TranslationDatabase.getInstance(app);
    /**
     * Shadows of every MediaPlayer created during a test, in creation order, filled by the create
     * listener set in setUp.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private TextToSpeech tts;

    // The seed goes in place as Home puts it on a first run; the recognizer is installed, the
    // network is up and the online voice serves one second of audio for any URL.
    @Before
    public void setUp() throws IOException {
        db.copyRawResourceToFiles(app, R.raw.bookmarks_translator, DB);
        TranslationServer.start(8765);
        online(true);
        // The flag is static, so every test resets it here and the ad tests set it themselves.
        MyApplication.adsInitialized = false;
        // Every clip reports a 1000 ms duration, which is why tests idle two seconds before the
        // next clip may play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "speech.recognizer";
        recognizer.activityInfo.name = "speech.recognizer.Recognize";
        // Registers an activity answering ACTION_RECOGNIZE_SPEECH, so the package manager resolves
        // the mic's intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
    }

    private void online(boolean on) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // Online means the active network's capabilities include Wi-Fi transport; offline keeps
        // the capabilities object but with no transport.
        if (on) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds, running the looper between checks so
        // background results can post back. It fails if the condition still does not hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private SpeakActivity open(Intent intent) {
        SpeakActivity activity = Robolectric.buildActivity(SpeakActivity.class, intent).setup().get();
        // Treats the latest TextToSpeech instance as the activity's engine and fires its init
        // listener with SUCCESS, so the engine counts as ready.
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        return activity;
    }

    // As Home's speak button starts it.
    private SpeakActivity open() {
        return open(new Intent(app, SpeakActivity.class));
    }

    private void store(int user, String word, String meaning, String src, String tgt) {
        // Rows go into the speech table; user 0 is shown as side A and user 1 as side B.
        db.saveRecentToDatabase(app, DB, "speech", new BookmarkEntry(user, word, meaning, src, tgt));
    }

    private List<String> stored() {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase database = db.openDatabase(app.getFilesDir() + "/" + DB);
        // Rows are ordered by id, which the assertions treat as insertion order.
        try (Cursor c = database.rawQuery("SELECT user, word, meaning, src, tgt FROM speech ORDER BY id", null)) {
            while (c.moveToNext()) {
                rows.add(c.getInt(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4));
            }
        } finally {
            database.close();
        }
        return rows;
    }

    private static RecyclerView list(SpeakActivity activity) {
        return activity.findViewById(R.id.rv_speak);
    }

    private static View row(SpeakActivity activity, int position) {
        // Lets pending list updates bind before the holder is read. There is no scrolling here, so
        // only rows already laid out can be reached.
        idle();
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    // Each row as its side (A or B) and "word=meaning".
    private static List<String> shown(SpeakActivity activity) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list(activity).getAdapter().getItemCount(); i++) {
            View row = row(activity, i);
            // Each row shows one of its two layouts, and side A is the one with
            // layoutconversation_1 visible.
            boolean a = row.findViewById(R.id.layoutconversation_1).getVisibility() == View.VISIBLE;
            TextView text = row.findViewById(a ? R.id.tv_layoutconversation_1 : R.id.tv_layoutconversation_2);
            // A row's text is the word and the meaning separated by a blank line; the blank line
            // is replaced with "=" for compact comparison.
            rows.add((a ? "A:" : "B:") + text.getText().toString().replace("\n\n", "="));
        }
        return rows;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean hintShown(SpeakActivity activity) {
        // The hint counts as shown only when the chat text is visible and the list is gone.
        return activity.findViewById(R.id.tv_speak_chat).getVisibility() == View.VISIBLE
                && list(activity).getVisibility() == View.GONE;
    }

    // Taps a mic and returns the recognizer request it started.
    private static Intent ask(SpeakActivity activity, int mic, String language) {
        activity.findViewById(mic).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // 101 is the mic's request code, distinct from the 44 the language picker uses.
        assertEquals(101, asked.requestCode);
        // The recognizer language is the locale tag of the tapped side.
        assertEquals(language, asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        return asked.intent;
    }

    private static void hear(SpeakActivity activity, Intent asked, String phrase) {
        ArrayList<String> results = new ArrayList<>(List.of(phrase));
        // Replays a successful recognizer result carrying one phrase in EXTRA_RESULTS.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
    }

    private static String voice(String text, String language) {
        // Builds the online voice URL; callers pass the text already percent-encoded, as in
        // hola%20amigo.
        return "https://translate.google.com/translate_tts?ie=UTF-8&q=" + text + "&tl=" + language + "&client=tw-ob";
    }

    private void assertPlayed(String... urls) {
        List<DataSource> expected = new ArrayList<>();
        List<DataSource> played = new ArrayList<>();
        for (String url : urls) expected.add(DataSource.toDataSource(url));
        // Compares the data sources of every player created so far, so each call must list every
        // clip since the test began.
        for (ShadowMediaPlayer player : players) played.add(player.getDataSource());
        assertEquals(expected, played);
    }

    // A touch on the title's back icon.
    private static void back(SpeakActivity activity) {
        // A down event at (1,1), near the start of the title, where the back icon sits.
        activity.findViewById(R.id.tv_speak_title).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void opensWithTheStoredPairAndItsConversationOrTheHint() {
        // Opened as the overlay starts it, with nothing stored: the pair defaults to English
        // (United States) and Spanish (Spain), and there are no rows, so the hint shows.
        SpeakActivity empty = open(new Intent(app, SpeakActivity.class).addFlags(805306368).putExtra("FROM_OVERLAY", true));
        assertEquals("English (United States)", text(empty, R.id.tvSpeakFrom));
        assertEquals("English (United States)", text(empty, R.id.tvSpeakSource));
        assertEquals("Spanish (Spain)", text(empty, R.id.tvSpeakTo));
        assertEquals("Spanish (Spain)", text(empty, R.id.tvSpeakTarget));
        assertTrue(hintShown(empty));
        // The action bar does not draw a title.
        assertEquals(0, empty.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);

        // Stored indexes 19 and 12 give French (France) to English (United States).
        Prefs.putInt2(app, "rowSourceVoice", 19);
        Prefs.putInt2(app, "rowTargetVoice", 12);
        store(0, "bonjour", "hello", "fr-FR", "en-US");
        store(0, "hello", "hola", "en-US", "es-ES");
        store(1, "my friend", "mon ami", "en-US", "fr-FR");
        SpeakActivity activity = open();
        assertEquals("French (France)", text(activity, R.id.tvSpeakFrom));
        assertEquals("English (United States)", text(activity, R.id.tvSpeakTo));
        // Rows of this pair show in either direction, and the en-US to es-ES row is left out; the
        // user value picks the side.
        assertEquals(List.of("A:bonjour=hello", "B:my friend=mon ami"), shown(activity));
        assertFalse(hintShown(activity));
    }

    @Test
    public void choosingALanguageStoresItAndReloadsThatPairsConversation() {
        store(0, "hello", "hola", "en-US", "es-ES");
        store(0, "hello", "bonjour", "en-US", "fr-FR");
        SpeakActivity activity = open();
        activity.findViewById(R.id.tvSpeakTo).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // Tapping the target label opens the picker with request code 44, the "Translate To" title
        // and the current target index, 13.
        assertEquals(44, asked.requestCode);
        assertEquals("Translate To", asked.intent.getStringExtra("TITLE"));
        assertEquals(13, asked.intent.getIntExtra("INDEX", -1));

        SpeakActivityLanguage picker = Robolectric.buildActivity(SpeakActivityLanguage.class, asked.intent).setup().get();
        // The picker test's row helper scrolls the picker's list to reach row 13.
        View current = SpeakActivityLanguageTest.row(picker, 13);
        assertEquals("Spanish (Spain)", ((TextView) current.findViewById(R.id.tv_layoutlanguage_lang)).getText().toString());
        assertEquals(app.getColor(R.color.colorSelectedPosition), ((ColorDrawable) current.getBackground()).getColor());
        assertNotNull(((ImageView) current.findViewById(R.id.img_layoutlanguage_flag)).getDrawable());
        SpeakActivityLanguageTest.row(picker, 19).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The pick writes rowTargetVoice and starts listSpeakingRecentTarget with the new index.
        assertEquals(19, Prefs.getInt2(app, "rowTargetVoice", 13));
        assertEquals("[\"19\"]", Prefs.getString2(app, "listSpeakingRecentTarget", ""));

        // The picker's own result code and intent go back to the screen, which reloads its labels
        // and the English to French conversation.
        shadowOf(activity).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("French (France)", text(activity, R.id.tvSpeakTo));
        assertEquals("French (France)", text(activity, R.id.tvSpeakTarget));
        assertEquals(List.of("A:hello=bonjour"), shown(activity));
        Prefs.putInt2(app, "rowTargetVoice", 10);
        // With rowTargetVoice changed to 10, an OK result with no data still reloads the screen,
        // and no stored row fits the new pair, so the hint returns.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(hintShown(activity));
    }

    // Only the online voice speaks here: the host's device engine has no voice for the screen's
    // locales.
    @Test
    public void aSpokenPhraseIsTranslatedShownStoredAndSpokenInTheOtherLanguage() throws Exception {
        SpeakActivity activity = open();
        // The source mic asks in en-US; the phrase is translated to es-ES and its translation is
        // played.
        hear(activity, ask(activity, R.id.tvSpeakSource, "en-US"), "hello friend");
        // Translation completes off the main thread, so the test polls for the new row.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 1);
        assertPlayed(voice("hola%20amigo", "es-ES"));
        // Two seconds let the one-second clip end before the next one is requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The target mic asks in es-ES and adds a side B row translated back to en-US.
        hear(activity, ask(activity, R.id.tvSpeakTarget, "es-ES"), "hola gato");
        waitFor(() -> list(activity).getAdapter().getItemCount() == 2);
        assertEquals(List.of("A:hello friend=hola amigo", "B:hola gato=hello cat"), shown(activity));
        assertFalse(hintShown(activity));
        // Each exchange is saved with user 0 or 1 and its languages in the direction spoken.
        assertEquals(List.of("0|hello friend|hola amigo|en-US|es-ES", "1|hola gato|hello cat|es-ES|en-US"), stored());
        assertPlayed(voice("hola%20amigo", "es-ES"), voice("hello%20cat", "en-US"));
    }

    @Test
    public void speakingNeedsTheNetworkTwoLanguagesAndAnAnswer() throws Exception {
        SpeakActivity activity = open();
        // With no transport, a tap on the source mic only shows the no-connection toast.
        online(false);
        activity.findViewById(R.id.tvSpeakSource).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        online(true);

        // The service answers with an error (every request goes through a proxy that fails it).
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Answers every request with 503 and no body.
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI goes through the failing server, including the translation request.
                return List.of(new Proxy(Proxy.Type.HTTP, failing.getAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            hear(activity, ask(activity, R.id.tvSpeakSource, "en-US"), "good morning");
            waitFor(() -> "Please try again later".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored in finally so later code reaches the network directly again.
            ProxySelector.setDefault(direct);
            failing.stop(0);
        }
        assertEquals(0, list(activity).getAdapter().getItemCount());
        // After the failure the source mic is enabled again, and nothing is shown or stored.
        assertTrue(activity.findViewById(R.id.tvSpeakSource).isEnabled());
        assertEquals(List.of(), stored());

        // Target index 12 matches the default source, English (United States), so both sides are
        // the same language.
        Prefs.putInt2(app, "rowTargetVoice", 12);
        SpeakActivity same = open();
        same.findViewById(R.id.tvSpeakTarget).performClick();
        assertEquals("Source and target language can't be same", ShadowToast.getTextOfLatestToast());
        // The same-language check stops the tap before any recognizer request starts.
        assertNull(shadowOf(same).getNextStartedActivityForResult());
    }

    @Test
    public void aRowsSpeakerReplaysItsTranslationButNotWhileAnotherPlays() {
        store(0, "hello", "hola", "en-US", "es-ES");
        store(1, "adiós", "goodbye", "es-ES", "en-US");
        SpeakActivity activity = open();
        // The first tap plays side A's translation; the second tap comes while that clip still
        // plays and starts nothing.
        row(activity, 0).findViewById(R.id.img_layoutconversation_speak1).performClick();
        row(activity, 1).findViewById(R.id.img_layoutconversation_speak2).performClick();
        // Replay uses only the language part of the stored tag: es, not es-ES.
        assertPlayed(voice("hola", "es"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row(activity, 1).findViewById(R.id.img_layoutconversation_speak2).performClick();
        // Once the clip has ended, side B's speaker plays its meaning in en.
        assertPlayed(voice("hola", "es"), voice("goodbye", "en"));
    }

    @Test
    public void clearingAsksThenDeletesThePairsConversationInBothDirections() {
        store(0, "hello", "hola", "en-US", "es-ES");
        store(1, "adiós", "goodbye", "es-ES", "en-US");
        // A row of another pair, which clearing must keep.
        store(0, "hello", "bonjour", "en-US", "fr-FR");
        SpeakActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.clear_conversation);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, shown(activity).size());
        assertEquals(3, stored().size());

        shadowOf(activity).clickMenuItem(R.id.clear_conversation);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, list(activity).getAdapter().getItemCount());
        assertTrue(hintShown(activity));
        // Confirming deletes both directions of the English and Spanish pair and keeps the French
        // row.
        assertEquals(List.of("0|hello|bonjour|en-US|fr-FR"), stored());

        shadowOf(activity).clickMenuItem(R.id.clear_conversation);
        // With nothing left, the clear item only shows a toast.
        assertEquals("No chat history", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backStopsAudioAndSpeechAndFinishesWithOkAfterALoadedInterstitial() {
        // With ads initialized, an interstitial is loaded, and Back finishes only after the
        // interstitial step.
        MyApplication.adsInitialized = true;
        store(1, "hola", "hello", "es-ES", "en-US");
        SpeakActivity activity = open();
        row(activity, 0).findViewById(R.id.img_layoutconversation_speak2).performClick();
        idle();
        assertTrue(players.get(0).isReallyPlaying());

        back(activity);
        // Back releases the player and stops and shuts down the speech engine before setting OK.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertTrue(shadowOf(tts).isStopped());
        assertTrue(shadowOf(tts).isShutdown());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Finishing waits for a looper pass while the interstitial step runs.
        assertFalse(activity.isFinishing());
        idle();
        assertTrue(activity.isFinishing());

        // With no interstitial loaded Back finishes at once.
        MyApplication.adsInitialized = false;
        SpeakActivity plain = open();
        back(plain);
        assertTrue(plain.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(plain).getResultCode());
    }

    @Test
    public void theGuideShowsOnceAndAdsLoadOnlyOnceTheyAreInitialized() {
        MyApplication.adsInitialized = true;
        SpeakActivity activity = open();
        PopupWindow guide = shadowOf(app).getLatestPopupWindow();
        // On first open the guide popup shows both its title and its description; with ads on, a
        // banner is added and an interstitial is loaded.
        assertTrue(guide.isShowing());
        String said = ((TextView) guide.getContentView()).getText().toString();
        assertTrue(said.contains(app.getString(R.string.txt_guide_lang_speak_title)) && said.contains(app.getString(R.string.txt_guide_lang_speak_desc)));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.adViewBanner)).getChildCount());
        assertNotNull(activity.interstitialAd);
        guide.dismiss();

        MyApplication.adsInitialized = false;
        SpeakActivity again = open();
        // A second open creates no new popup, so the guide shows only once; with ads off there is
        // no banner child and no interstitial.
        assertSame(guide, shadowOf(app).getLatestPopupWindow());
        assertEquals(0, ((ViewGroup) again.findViewById(R.id.adViewBanner)).getChildCount());
        assertNull(again.interstitialAd);
    }
}
