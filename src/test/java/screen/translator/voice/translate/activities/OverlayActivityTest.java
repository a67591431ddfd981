/*
 * Robolectric tests for OverlayActivity, opened from the floating bubble with a source text and an
 * optional translation. setUp starts TranslationServer on port 8765, turns ads off, records every
 * media source a player is given, and reports a Wi-Fi network; online() rebuilds the active
 * network's capabilities to switch between connected and offline. newIntent on the same controller
 * hands a new source to the running instance, whose translation arrives asynchronously and is
 * polled for.
 */
package screen.translator.voice.translate.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static screen.translator.voice.translate.Host.unreachable;
import static screen.translator.voice.translate.Host.waitFor;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import app.data.translation.TranslationDatabase;
import app.model.BookmarkEntry;
import app.util.Prefs;
import screen.translator.voice.translate.R;
import screen.translator.voice.translate.utils.MyApplication;
import translation.stub.TranslationServer;

@RunWith(RobolectricTestRunner.class)
public class OverlayActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TranslationServer.start(8765);
        MyApplication.adsInitialized = false;
        // The provider is consulted for each data source a player is given, so played records them
        // in order; MediaInfo takes a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        online(true);
    }

    private void online(boolean on) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A new capabilities object has no transport, which the activity treats as offline; adding
        // Wi-Fi makes it online.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (on) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** The intent the bubble's "open in app" sends. */
    private Intent intent(String source, String target) {
        // A null TARGET makes the activity translate SOURCE itself, as the newIntent calls below
        // rely on.
        return new Intent(app, OverlayActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("SOURCE", source).putExtra("TARGET", target);
    }

    private ActivityController<OverlayActivity> open(String source, String target) {
        return Robolectric.buildActivity(OverlayActivity.class, intent(source, target)).setup();
    }

    @Test
    public void showsTheBubblesTranslationAndTranslatesANewSource() throws Exception {
        // Target index 20 shows as English in the target label.
        Prefs.putInt2(app, "serviceSourceLanguage", 85);
        Prefs.putInt2(app, "serviceTargetLanguage", 20);
        ActivityController<OverlayActivity> controller = open("hola amigo", "hello friend");
        OverlayActivity a = controller.get();
        assertEquals("hola amigo", a.etSource.getText().toString());
        assertEquals("hello friend", a.tvTarget.getText().toString());
        assertEquals("English", a.tvTargetLang.getText().toString());
        // Opening with a target speaks it at once: the one recorded source is the speech URL with
        // the escaped target text and language en.
        assertEquals(List.of(DataSource.toDataSource(
                "https://translate.google.com/translate_tts?ie=UTF-8&q=hello%20friend&tl=en&client=tw-ob")), played);

        controller.newIntent(intent("hola perro", null));
        // The scheduler being shut down shows the background translation has finished, not just
        // that the text changed.
        waitFor(() -> "hello dog".equals(a.tvTarget.getText().toString()) && a.scheduler.isShutdown());
        controller.newIntent(intent("gracias amigo", null));
        waitFor(() -> "thanks friend".equals(a.tvTarget.getText().toString()));
        a.imgCopy.performClick();
        assertEquals("thanks friend", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        a.imgShare.performClick();
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("thanks friend\n\nView more\n"));
        // Full screen toggles tvTarget from unlimited lines down to 8.
        assertEquals(Integer.MAX_VALUE, a.tvTarget.getMaxLines());
        a.imgFullScreen.performClick();
        assertEquals(8, a.tvTarget.getMaxLines());
        // The source card passes source, target and target index to TextActivity, then finishes
        // the overlay.
        a.cv_translator_source.performClick();
        Intent text = shadowOf(a).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("gracias amigo", text.getStringExtra("SOURCE"));
        assertEquals("thanks friend", text.getStringExtra("TARGET"));
        assertEquals(20, text.getIntExtra("TARGET_LANG", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theStarSavesOnceUnsavesAndRefusesLongSentences() {
        TranslationDatabase db = TranslationDatabase.getInstance(app);
        // Seeding the database and saving this exact pair first makes the first star click report
        // it as already bookmarked.
        db.copyRawResourceToFiles(app, R.raw.bookmarks_translator, "bookmarks_translator");
        db.saveBookmark(app, "bookmarks_translator", new BookmarkEntry("hola amigo", "hello friend", "auto", "en"));
        OverlayActivity a = open("hola amigo", "hello friend").get();
        // Three clicks: already bookmarked (on), unsaved with no toast (off), saved again (on).
        // Toasts are reset each round, so null means none was shown.
        for (String toast : new String[]{"Already Bookmarked", null, "Bookmarked"}) {
            ShadowToast.reset();
            a.btnFav.performClick();
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
            assertEquals(toast != null, a.btnFav.isActivated());
        }
        // A source this long is refused and the star stays off.
        a = open("hola amigo y hola amigo y hola amigo y hola amigo y hola amigo y hola amigo y hola", "x").get();
        a.btnFav.performClick();
        assertEquals("Long sentences can't be bookmarked", ShadowToast.getTextOfLatestToast());
        assertFalse(a.btnFav.isActivated());
    }

    @Test
    public void offlineOrFailingItSaysSo() throws Exception {
        // Offline, opening without a target toasts at once.
        online(false);
        open("hola", null);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        online(true);
        // Inside unreachable() the translation fails: the target reads "Try later", a toast asks
        // to retry and the progress view is hidden.
        unreachable(() -> {
            OverlayActivity a = open("hola", null).get();
            waitFor(() -> "Try later".equals(a.tvTarget.getText().toString()));
            assertEquals("Please try again later", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, a.relativeProgress.getVisibility());
        });
    }
}
