/*
 * Tests the language picker that TextActivity opens for its source and target labels. The pick
 * helper starts the picker from the intent TextActivity asked for. It taps the first row,
 * optionally after a search filter, and then hands RESULT_OK back to TextActivity. The assertions
 * read the chosen indexes and recent-language lists from Prefs, where the picker and the screen
 * keep them. The tests cover swapping, the Auto and target choices, recent chips, search
 * filtering, the empty text and selection highlighting.
 */
package screen.translator.voice.translate.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screen.translator.voice.translate.R.id.*;
import static screen.translator.voice.translate.activities.TextActivityTest.app;
import static screen.translator.voice.translate.activities.TextActivityTest.await;
import static screen.translator.voice.translate.activities.TextActivityTest.click;
import static screen.translator.voice.translate.activities.TextActivityTest.idle;
import static screen.translator.voice.translate.activities.TextActivityTest.open;
import static screen.translator.voice.translate.activities.TextActivityTest.overlay;
import static screen.translator.voice.translate.activities.TextActivityTest.shown;
import static screen.translator.voice.translate.activities.TextActivityTest.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.util.Prefs;
import screen.translator.voice.translate.R;

@RunWith(RobolectricTestRunner.class)
public class TextLanguageActivityTest {
    @Before
    public void setUp() throws Exception {
        // Reuses TextActivityTest's setup, so the seed database and stub translation server are in
        // place here too.
        new TextActivityTest().setUp();
    }

    // The picker TextActivity opens from the label; the first row (of the search's result) is tapped.
    static Intent pick(TextActivity a, int label, String search) throws Exception {
        click(a, label);
        // Captures the intent TextActivity started for a result, so the picker is built with the
        // same title and index extras.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        TextLanguageActivity p = Robolectric.buildActivity(TextLanguageActivity.class, asked).setup().get();
        RecyclerView list = p.findViewById(rv_servlangauge);
        if (search != null) {
            search(p).setQuery(search, false);
            // Waits until the filter leaves exactly one row, so position 0 is the searched
            // language.
            await(() -> list.getAdapter().getItemCount() == 1);
        }
        // Scrolls to the top and idles so position 0 is laid out and has a view holder to click.
        list.scrollToPosition(0);
        idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        // The result is sent back with no data intent. The assertions that follow read the stored
        // indexes from Prefs.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, null);
        return asked;
    }

    static SearchView search(TextLanguageActivity p) {
        Toolbar bar = p.findViewById(toolbar_servlangauge);
        return (SearchView) bar.getMenu().findItem(action_search).getActionView();
    }

    @Test
    public void choosesAutoAndATargetAndSwapsThem() throws Exception {
        TextActivity a = open(overlay(20, 85));
        click(a, btn_change_lang);
        assertEquals("Spanish", text(a, tv_text_sourcelang));
        assertEquals("English", text(a, tv_text_targetlang));
        assertEquals("bonjour", text(a, et_translator_text));
        // A swap exchanges the stored indexes, not just the labels: source 85 (Spanish) and target
        // 20 (English).
        assertEquals(85, Prefs.getInt(app(), "indexSourceLanguage", 0));
        assertEquals(20, Prefs.getInt(app(), "indexTargetLanguage", 0));

        Intent asked = pick(a, tv_text_sourcelang, null);
        assertEquals("Translate From", asked.getStringExtra("TITLE"));
        assertEquals(85, asked.getIntExtra("INDEX", 0));
        assertEquals("Auto", text(a, tv_text_sourcelang));
        assertFalse(shown(a, cv_translator_target));
        // The recent source list is a JSON array of index strings, with Auto stored as "-1".
        assertEquals("[\"-1\"]", Prefs.getString(app(), "listRecentSource", ""));

        pick(a, tv_text_targetlang, "fren");
        assertEquals("French", text(a, tv_text_targetlang));
        // Searching "fren" leaves one row, French, stored as index 24.
        assertEquals(24, Prefs.getInt(app(), "indexTargetLanguage", 0));

        // Auto never becomes the target.
        click(a, btn_change_lang);
        assertEquals("Auto", text(a, tv_text_sourcelang));
        assertEquals("French", text(a, tv_text_targetlang));
    }

    @Test
    public void recentChipsSearchAndTheEmptyText() throws Exception {
        // Seeds three recent targets, which the picker shows as chips in this order.
        Prefs.putString(app(), "listRecentTarget", "[\"24\",\"28\",\"42\"]");
        Intent target = new Intent(app(), TextLanguageActivity.class).putExtra("TITLE", "Translate To").putExtra("INDEX", 85);
        TextLanguageActivity p = Robolectric.buildActivity(TextLanguageActivity.class, target).setup().get();
        assertEquals("French", text(p, tv_language_recent1));
        assertEquals("German", text(p, tv_language_recent2));
        assertEquals("Italian", text(p, tv_language_recent3));
        click(p, search_button);
        // Nothing matches while a fling of the full list still runs.
        ((RecyclerView) p.findViewById(rv_servlangauge)).fling(0, 8000);
        search(p).setQuery("zzz", false);
        // Advances the clock 300 ms so delayed work from the query runs while the fling is still
        // going.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        await(() -> shown(p, tv_textlanguage_empty));
        assertFalse(shown(p, rv_servlangauge));
        search(p).setQuery("", false);
        assertTrue(shown(p, rv_servlangauge) && !shown(p, tv_textlanguage_empty));
        search(p).setQuery("spani", false);
        await(() -> ((RecyclerView) p.findViewById(rv_servlangauge)).getChildCount() == 1);
        // The screen was opened with INDEX 85, so the Spanish row is painted in the
        // selected-position colour.
        assertEquals(app().getColor(R.color.colorSelectedPosition), ((ColorDrawable) p.findViewById(ll_layoutlanguage_parent).getBackground()).getColor());
        search(p).setQuery("", false);
        assertFalse(shown(p, tv_textlanguage_empty));
        // Clearing the query restores the full list of 104 languages.
        assertEquals(104, ((RecyclerView) p.findViewById(rv_servlangauge)).getAdapter().getItemCount());
        click(p, search_close_btn);
        assertTrue(shown(p, tv_servlangauge_title) && p.findViewById(search_button).isShown());

        // A new pick goes first and the oldest of three drops out.
        pick(open(), tv_text_targetlang, "portu");
        assertEquals(71, Prefs.getInt(app(), "indexTargetLanguage", 0));
        // The new pick, 71, goes first and the list keeps three entries, so 42 drops out.
        assertEquals("[\"71\",\"24\",\"28\"]", Prefs.getString(app(), "listRecentTarget", ""));

        TextLanguageActivity q = Robolectric.buildActivity(TextLanguageActivity.class, target).setup().get();
        click(q, tv_language_recent3);
        assertTrue(q.isFinishing());
        assertEquals(28, Prefs.getInt(app(), "indexTargetLanguage", 0));
        // Tapping the third chip selects 28 and moves it to the front, giving 28, 71, 24.
        assertEquals("[\"28\",\"71\",\"24\"]", Prefs.getString(app(), "listRecentTarget", ""));
    }
}
