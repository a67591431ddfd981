/*
 * Robolectric tests open the speaking-language picker directly with TITLE and INDEX extras and
 * check its recent chips, search and stored choice. A pick finishes with OK and writes two
 * preferences: the row index under rowSourceVoice and the recent list under
 * listSpeakingRecentSource. stored joins both into one string, so a single assertion checks them
 * together. search expands the toolbar's SearchView, types a query and then waits, because
 * filtering does not happen on the main thread.
 */
package screen.translator.voice.translate.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.Prefs;
import screen.translator.voice.translate.R;

@RunWith(RobolectricTestRunner.class)
public class SpeakActivityLanguageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        // Runs the main-looper tasks that fall due within 100 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // The row of the picker's list at this position, scrolled into view.
    static View row(SpeakActivityLanguage picker, int position) {
        RecyclerView list = picker.findViewById(R.id.rv_servlangauge);
        // Scrolling plus a looper pass makes RecyclerView bind the row, so its holder is not null.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private SpeakActivityLanguage open(int index) {
        // INDEX names the current language, which the list highlights.
        Intent intent = new Intent(app, SpeakActivityLanguage.class).putExtra("TITLE", "Translate From").putExtra("INDEX", index);
        SpeakActivityLanguage picker = Robolectric.buildActivity(SpeakActivityLanguage.class, intent).setup().get();
        idle();
        return picker;
    }

    private static void search(SpeakActivityLanguage picker, String query) throws InterruptedException {
        MenuItem item = ((Toolbar) picker.findViewById(R.id.toolbar_servlangauge)).getMenu().findItem(R.id.action_search);
        item.getActionView().findViewById(R.id.search_button).performClick();
        ((SearchView) item.getActionView()).setQuery(query, false);
        // The filter runs on its own thread.
        for (int i = 0; i < 40; i++) {
            // Forty 50 ms sleeps, each followed by a looper pass, give the filter about two
            // seconds and let its result reach the main thread. There is no early exit.
            Thread.sleep(50);
            idle();
        }
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String stored() {
        // Every pick in these tests writes both keys, so the defaults never show up in the
        // assertions.
        return Prefs.getInt2(app, "rowSourceVoice", 12) + " " + Prefs.getString2(app, "listSpeakingRecentSource", "");
    }

    @Test
    public void recentChipsAndSearchPickLanguagesKeepingThreeRecentOnes() throws InterruptedException {
        // The seeded recents 4, 7 and 2 appear on the three chips in that order.
        Prefs.putString2(app, "listSpeakingRecentSource", "[\"4\",\"7\",\"2\"]");
        SpeakActivityLanguage picker = open(4);
        assertEquals("Bulgarian", ((TextView) picker.findViewById(R.id.tv_language_recent1)).getText().toString());
        assertEquals("Chinese", ((TextView) picker.findViewById(R.id.tv_language_recent2)).getText().toString());
        assertEquals("Arabic", ((TextView) picker.findViewById(R.id.tv_language_recent3)).getText().toString());
        // Picking the third chip finishes the picker and moves 2 to the front: [4,7,2] becomes
        // [2,4,7], and 2 is stored as the index.
        picker.findViewById(R.id.tv_language_recent3).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("2 [\"2\",\"4\",\"7\"]", stored());

        // Reopened with 2, the language just stored, as the current index.
        picker = open(2);
        // Nothing matches while a fling of the full list still runs.
        ((RecyclerView) picker.findViewById(R.id.rv_servlangauge)).fling(0, 8000);
        search(picker, "zzz");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A query with no match shows the empty text and hides the list.
        assertTrue(shown(picker, R.id.tv_language_empty) && !shown(picker, R.id.rv_servlangauge));
        search(picker, "arab");
        // Arabic, the current index 2, is the only match and keeps the selection color at position
        // 0.
        assertEquals(app.getColor(R.color.colorSelectedPosition), ((ColorDrawable) row(picker, 0).getBackground()).getColor());
        // With a query present, the first close clears it and the second collapses the search
        // view, which brings back the title and the search icon.
        picker.findViewById(R.id.search_close_btn).performClick();
        picker.findViewById(R.id.search_close_btn).performClick();
        assertTrue(shown(picker, R.id.tv_servlangauge_title) && picker.findViewById(R.id.search_button).isShown());
        search(picker, "dan");
        // "dan" has a match, so the empty text hides and the list shows again.
        assertTrue(!shown(picker, R.id.tv_language_empty) && shown(picker, R.id.rv_servlangauge));
        View danish = row(picker, 0);
        assertEquals("Danish (Denmark)", ((TextView) danish.findViewById(R.id.tv_layoutlanguage_lang)).getText().toString());
        // Picking Danish, index 9, puts 9 first and drops 7: [2,4,7] becomes [9,2,4].
        danish.performClick();
        assertTrue(picker.isFinishing());
        assertEquals("9 [\"9\",\"2\",\"4\"]", stored());
    }
}
