/*
 * Tests BookmarkActivity against its SQLite file in the app's files directory. Each test starts
 * from the raw seed, adds rows through saveBookmark, and opens the screen. It then compares the
 * list rows, the empty text, the toolbar's clear item, and the table as stored() reads it back.
 * Other tests cover reaching the screen from TextActivity's menu, handing a tapped card over
 * through Prefs, and which ad view is filled.
 */
package screen.translator.voice.translate.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.data.translation.TranslationDatabase;
import app.model.BookmarkEntry;
import app.util.Prefs;
import screen.translator.voice.translate.R;
import screen.translator.voice.translate.utils.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class BookmarkActivityTest {
    /**
     * Used both as the file name and as the table name in stored()'s query.
     */
    private static final String DB = "bookmarks_translator";
    private final Application app = RuntimeEnvironment.getApplication();
    private final TranslationDatabase db = TranslationDatabase.getInstance(app);

    // The seed goes in place as Home's BookmarkDataLoader puts it on a first run.
    @Before
    public void seed() {
        db.copyRawResourceToFiles(app, R.raw.bookmarks_translator, DB);
    }

    private void save(String... words) {
        // Meaning is the word in upper case, so rows show as "cat=CAT", with source "en" and
        // target "es".
        for (String w : words) db.saveBookmark(app, DB, new BookmarkEntry(w, w.toUpperCase(), "en", "es"));
    }

    private static void idle() {
        // Advances the main looper clock by 100 ms and runs what falls due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private BookmarkActivity open() {
        BookmarkActivity activity = Robolectric.buildActivity(BookmarkActivity.class, new Intent(app, BookmarkActivity.class)).setup().get();
        idle();
        return activity;
    }

    private List<String> stored() {
        List<String> words = new ArrayList<>();
        // Reads the file directly, ordered by bookmark_number, which follows save order; after
        // saving cat, dog, sun and removing dog it gives [cat, sun].
        SQLiteDatabase database = db.openDatabase(app.getFilesDir() + "/" + DB);
        try (Cursor c = database.rawQuery("SELECT word FROM " + DB + " ORDER BY bookmark_number", null)) {
            while (c.moveToNext()) words.add(c.getString(0));
        } finally {
            database.close();
        }
        return words;
    }

    private static View row(BookmarkActivity activity, int position, int id) {
        // Takes the laid-out view holder at that adapter position; the short lists used here are
        // all laid out.
        return activity.recyclerViewBookmark.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String shown(BookmarkActivity activity) {
        StringBuilder s = new StringBuilder();
        RecyclerView rv = activity.recyclerViewBookmark;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            s.append(((TextView) row(activity, i, R.id.tv_cv_layout_bookmark_word)).getText()).append('=')
                    .append(((TextView) row(activity, i, R.id.tv_cv_layout_bookmark_meaning)).getText()).append(' ');
        }
        // For example, "sun=SUN dog=DOG cat=CAT"; trim drops the trailing space.
        return s.toString().trim();
    }

    private static boolean emptyShown(BookmarkActivity activity) {
        // The empty state needs both the empty text visible and the list not visible.
        return activity.tvEmptyBookmarks.getVisibility() == View.VISIBLE
                && activity.recyclerViewBookmark.getVisibility() != View.VISIBLE;
    }

    private static boolean clearEnabled(BookmarkActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar_bookmark)).getMenu().findItem(R.id.delete).isEnabled();
    }

    @Test
    public void listsBookmarksNewestFirstFromTheTextTranslatorsMenu() {
        save("cat", "dog", "sun");
        idle();
        TextActivity text = Robolectric.buildActivity(TextActivity.class).setup().get();
        shadowOf(text).clickMenuItem(R.id.bookmarks);
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BookmarkActivity.class.getName(), intent.getComponent().getClassName());
        BookmarkActivity activity = Robolectric.buildActivity(BookmarkActivity.class, intent).setup().get();
        idle();
        // Saved as cat, dog, sun, the rows show newest first.
        assertEquals("sun=SUN dog=DOG cat=CAT", shown(activity));
        assertFalse(emptyShown(activity));
        assertTrue(clearEnabled(activity));
    }

    @Test
    public void withNoBookmarksOrNoDatabaseShowsTheEmptyTextAndDisablesClearAll() {
        BookmarkActivity activity = open();
        assertTrue(emptyShown(activity));
        assertFalse(clearEnabled(activity));
        // Deletes the database file itself. Opening the screen again must still show the empty
        // state.
        assertTrue(app.getFileStreamPath(DB).delete());
        assertTrue(emptyShown(open()));
    }

    @Test
    public void theRemoveIconDeletesThatBookmarkAndTheLastShowsTheEmptyText() {
        save("cat", "dog", "sun");
        BookmarkActivity activity = open();
        // Position 1 of sun, dog, cat is dog. Afterwards position 1 is cat, and position 0 is sun.
        row(activity, 1, R.id.tv_cv_layout_bookmark_remove).performClick();
        idle();
        assertEquals(List.of("cat", "sun"), stored());
        assertEquals("sun=SUN cat=CAT", shown(activity));
        row(activity, 1, R.id.tv_cv_layout_bookmark_remove).performClick();
        idle();
        row(activity, 0, R.id.tv_cv_layout_bookmark_remove).performClick();
        idle();
        assertEquals(List.of(), stored());
        assertTrue(emptyShown(activity));
    }

    @Test
    public void tappingACardHandsItToTheTextTranslatorAndCloses() {
        save("cat", "dog");
        BookmarkActivity activity = open();
        row(activity, 1, R.id.cv_layout_bookmark).performClick();
        // Tapping position 1 of dog, cat picks cat, which is stored as JSON under BOOKMARK_OBJ.
        BookmarkEntry handed = new Gson().fromJson(Prefs.getString2(app, "BOOKMARK_OBJ", ""), BookmarkEntry.class);
        assertEquals("cat|CAT|en|es", handed.word + "|" + handed.meaning + "|" + handed.getSource() + "|" + handed.getTarget());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearAllAsksThenNoKeepsAndYesEmptiesEverything() {
        save("cat", "dog");
        BookmarkActivity activity = open();
        Toolbar toolbar = activity.findViewById(R.id.toolbar_bookmark);
        // performIdentifierAction returns true only when the delete item was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.delete, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button closes the dialog and leaves both rows in place.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("cat", "dog"), stored());
        toolbar.getMenu().performIdentifierAction(R.id.delete, 0);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(), stored());
        assertEquals(0, activity.recyclerViewBookmark.getAdapter().getItemCount());
        assertTrue(emptyShown(activity));
    }

    @Test
    public void theBackArrowClosesTheScreen() {
        BookmarkActivity activity = open();
        Toolbar toolbar = activity.findViewById(R.id.toolbar_bookmark);
        // The toolbar's navigation arrow is its ImageButton child, so every such child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheNativeAdOrWithAnotherAdTypeTheBannerOnceLoaded() {
        // Idled first so MyApplication's ads set-up has finished before the screen opens.
        idle();
        assertTrue(MyApplication.adsInitialized);
        BookmarkActivity activity = open();
        assertEquals(1, activity.frameBookmarkNative.getChildCount());
        assertEquals(View.GONE, activity.adViewBanner.getVisibility());

        // With AD_TYPE "1" the banner is shown and the native frame stays empty; without it the
        // native ad fills the frame.
        Prefs.putString2(app, "AD_TYPE", "1");
        activity = open();
        assertEquals(View.VISIBLE, activity.adViewBanner.getVisibility());
        assertEquals(0, activity.frameBookmarkNative.getChildCount());
    }
}
