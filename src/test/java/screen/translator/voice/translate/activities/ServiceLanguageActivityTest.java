/*
 * Robolectric tests drive the service-language picker the way Home uses it. A click on Home's From
 * or To label starts the picker for a result, and the picker is built from that same intent. Its
 * result is then handed back to Home so Home's labels can be checked. The helpers share the fields
 * home, request and picker, so open must run before list, row or back in each test. The tests
 * cover the highlighted current row, the stored index and recent list in shared preferences, the
 * search filter with its empty text, the recent chips, and the toolbar's up button.
 */
package screen.translator.voice.translate.activities;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

import screen.translator.voice.translate.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static screen.translator.voice.translate.Host.*;

@RunWith(RobolectricTestRunner.class)
public class ServiceLanguageActivityTest {
    /**
     * Set by open and read by back, which replays the picker's result into this same Home
     * instance.
     */
    HomeActivity home;
    IntentForResult request;
    ServiceLanguageActivity picker;

    /** Home's label opens the picker as the app does. */
    ServiceLanguageActivity open(int label) {
        // A fresh Home each time, so a second open in one test reads whatever the earlier pick
        // wrote to preferences.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(label).performClick();
        // The picker is built from the exact intent Home started, so it receives the TITLE and any
        // other extras Home passes.
        request = shadowOf(home).getNextStartedActivityForResult();
        return picker = Robolectric.buildActivity(ServiceLanguageActivity.class, request.intent).setup().get();
    }

    RecyclerView list() {
        return picker.findViewById(R.id.rv_servlangauge);
    }

    View row(int position) {
        // RecyclerView binds holders only for laid-out rows; scrolling and then running the looper
        // binds the target row, so findViewHolderForAdapterPosition does not return null.
        list().scrollToPosition(position);
        idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    void back(int result) {
        // Checks that the picker finished with the expected code, then delivers that code to Home
        // with no data intent. The label Home shows afterwards therefore comes from what the
        // picker stored, not from result extras.
        assertTrue(picker.isFinishing());
        assertEquals(result, shadowOf(picker).getResultCode());
        shadowOf(home).receiveResult(request.intent, result, null);
    }

    @Test
    public void pickStoresIndexAndRecentAndHomeShowsThePair() {
        open(R.id.tvHomeFrom);
        assertEquals("Translate From", request.intent.getStringExtra("TITLE"));
        // Before any search, the list holds all 104 service languages.
        assertEquals(104, list().getAdapter().getItemCount());
        // With nothing stored, row 20 is the current source, so it carries the selection color and
        // the us flag.
        View english = row(20);
        assertEquals(picker.getColor(R.color.colorSelectedPosition), ((ColorDrawable) english.getBackground()).getColor());
        assertEquals(R.drawable.us, shadowOf(((android.widget.ImageView) english.findViewById(R.id.img_layoutlanguage_flag)).getDrawable()).getCreatedFromResId());
        // Rows other than the current one keep the white background.
        assertEquals(picker.getColor(R.color.colorWhite), ((ColorDrawable) row(3).getBackground()).getColor());
        row(3).performClick();
        // A click stores the row's adapter position as the index and starts the recent list with
        // it, written as a JSON array of strings.
        assertEquals(3, prefs().getInt("serviceSourceLanguage", 0));
        assertEquals("[\"3\"]", prefs().getString("listServiceRecentSource", ""));
        back(Activity.RESULT_OK);
        assertEquals("Arabic", text(home, R.id.tvHomeFrom));
        // A source pick leaves the target label as it was.
        assertEquals("Spanish", text(home, R.id.tvHomeTo));
    }

    @Test
    public void recentListKeepsThreeNewestFirstWithoutRepeats() {
        // Seeds three recent targets, so the next pick has to push one out.
        prefs().edit().putString("listServiceRecentTarget", "[\"4\",\"7\",\"9\"]").commit();
        open(R.id.tvHomeTo);
        row(21).performClick();
        assertEquals(21, prefs().getInt("serviceTargetLanguage", 0));
        // 21 goes to the front and the oldest, 9, drops off, so [4,7,9] becomes [21,4,7] and the
        // list stays at three.
        assertEquals("[\"21\",\"4\",\"7\"]", prefs().getString("listServiceRecentTarget", ""));
        open(R.id.tvHomeTo);
        row(7).performClick();
        // Picking 7, which is already in the list, moves it to the front instead of adding it
        // twice: [21,4,7] becomes [7,21,4].
        assertEquals("[\"7\",\"21\",\"4\"]", prefs().getString("listServiceRecentTarget", ""));
        // Target picks never write the source index.
        assertEquals(0, prefs().getInt("serviceSourceLanguage", 0));
    }

    @Test
    public void searchFiltersIgnoringCaseAndShowsEmptyText() throws Exception {
        open(R.id.tvHomeFrom);
        Toolbar bar = picker.findViewById(R.id.toolbar_servlangauge);
        SearchView search = (SearchView) bar.getMenu().findItem(R.id.action_search).getActionView();
        // Tapping the search icon expands the SearchView before a query is typed.
        search.findViewById(R.id.search_button).performClick();
        // Nothing matches while a fling of the full list still runs.
        list().fling(0, 8000);
        search.setQuery("qqq", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        search.setQuery("sPAN", false);
        // Filtering finishes asynchronously, so the test polls until the adapter holds the single
        // match; "sPAN" matching Spanish shows that case is ignored.
        waitFor(() -> list().getAdapter().getItemCount() == 1);
        assertEquals("Spanish (Español)", ((TextView) row(0).findViewById(R.id.tv_layoutlanguage_lang)).getText().toString());
        search.setQuery("qqq", false);
        // With no match, the empty text appears and the list is hidden rather than shown empty.
        waitFor(() -> picker.findViewById(R.id.tv_servlangauge_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list().getVisibility());
        search.setQuery("engl", false);
        waitFor(() -> list().getAdapter().getItemCount() == 1);
        // The current language keeps the selection color even when filtering moves it to position
        // 0, so the highlight follows the language and not the row position.
        assertEquals(picker.getColor(R.color.colorSelectedPosition), ((ColorDrawable) row(0).getBackground()).getColor());
        search.setQuery("", false);
        // This is checked without polling, so an empty query restores the full list at once.
        assertEquals(104, list().getAdapter().getItemCount());
        assertEquals(View.GONE, picker.findViewById(R.id.tv_servlangauge_empty).getVisibility());
        search.findViewById(R.id.search_close_btn).performClick();
        // Closing the search brings back the title and the collapsed search icon.
        assertTrue(picker.findViewById(R.id.tv_servlangauge_title).isShown() && search.findViewById(R.id.search_button).isShown());
    }

    @Test
    public void recentChipsPickAgain() {
        // Stored source 4 plus three recents; the chips show the recents in list order.
        prefs().edit().putString("listServiceRecentSource", "[\"4\",\"7\",\"9\"]").putInt("serviceSourceLanguage", 4).commit();
        open(R.id.tvHomeFrom);
        // Chip 2 shows the second entry, 7.
        assertEquals("Belarusian", text(picker, R.id.tv_language_recent2));
        picker.findViewById(R.id.tv_language_recent3).performClick();
        assertEquals(9, prefs().getInt("serviceSourceLanguage", 0));
        // Chip 3 holds 9, and picking it moves 9 to the front: [4,7,9] becomes [9,4,7].
        assertEquals("[\"9\",\"4\",\"7\"]", prefs().getString("listServiceRecentSource", ""));
        back(Activity.RESULT_OK);
        assertEquals("Bosnian", text(home, R.id.tvHomeFrom));

        open(R.id.tvHomeFrom);
        // Chip 1 now shows 9, which is already the current source; picking it still finishes with
        // OK and leaves the index and the label at Bosnian.
        picker.findViewById(R.id.tv_language_recent1).performClick();
        back(Activity.RESULT_OK);
        assertEquals(9, prefs().getInt("serviceSourceLanguage", 0));
        assertEquals("Bosnian", text(home, R.id.tvHomeFrom));
    }

    @Test
    public void toolbarBackReturnsWithNoChange() {
        open(R.id.tvHomeTo);
        Toolbar bar = picker.findViewById(R.id.toolbar_servlangauge);
        // The navigation button is reached by type, by clicking every ImageButton child of the
        // toolbar.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        // Leaving through the up button cancels, and Home keeps Spanish as its target.
        back(Activity.RESULT_CANCELED);
        assertEquals("Spanish", text(home, R.id.tvHomeTo));
        // The default argument equals the expected value, so this passes whether the key holds 85
        // or was never written.
        assertEquals(85, prefs().getInt("serviceTargetLanguage", 85));
    }
}
