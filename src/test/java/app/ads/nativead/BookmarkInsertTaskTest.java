/*
 * Checks, under Robolectric, how BookmarkInsertTask keeps the "recent" table of the
 * bookmarks_translator database copied from the raw resource. Only the ten newest rows may remain,
 * a repeated word and meaning must move to the top without a duplicate row, and a word containing
 * an apostrophe is stored without it.
 */
package app.ads.nativead;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.translation.TranslationDatabase;
import app.model.BookmarkEntry;
import screen.translator.voice.translate.R;
import screen.translator.voice.translate.activities.TextActivity;

@RunWith(RobolectricTestRunner.class)
public class BookmarkInsertTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads every recent row newest first, by descending id, as "word=meaning"; it opens its own
     * connection and closes it in finally.
     */
    private List<String> recent() {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase database = TranslationDatabase.getInstance(app).openDatabase(app.getFilesDir() + "/bookmarks_translator");
        try (Cursor c = database.rawQuery("SELECT word, meaning FROM recent ORDER BY id DESC", null)) {
            while (c.moveToNext()) rows.add(c.getString(0) + "=" + c.getString(1));
        } finally {
            database.close();
        }
        return rows;
    }

    // TextActivity runs the task after each translation; at 10 rows the oldest goes, a repeat moves up.
    @Test
    public void keepsTheTenLatestAndMovesARepeatToTheTop() {
        // The database file has to be copied into the files directory before the activity starts.
        TranslationDatabase.getInstance(app).copyRawResourceToFiles(app, R.raw.bookmarks_translator, "bookmarks_translator");
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        // i runs from 0 to 10, which makes eleven inserts: w0 drops out, leaving w10 first and w1
        // last.
        for (int i = 0; i <= 10; i++) {
            new BookmarkInsertTask(activity, new BookmarkEntry("w" + i, "m" + i, "en", "es", false)).run();
        }
        List<String> rows = recent();
        assertEquals(10, rows.size());
        assertEquals("w10=m10", rows.get(0));
        assertEquals("w1=m1", rows.get(9));

        // w5 is already present, so the count stays at 10 and w5 moves to the top.
        new BookmarkInsertTask(activity, new BookmarkEntry("w5", "m5", "en", "es", false)).run();
        rows = recent();
        assertEquals(10, rows.size());
        assertEquals("w5=m5", rows.get(0));
        assertEquals("w1=m1", rows.get(9));
        assertEquals(1, rows.stream().filter("w5=m5"::equals).count());
        // Two inserts of the same word must leave a single row, stored with the apostrophe
        // removed.
        for (int i = 0; i < 2; i++) new BookmarkInsertTask(activity, new BookmarkEntry("it's", "es", "en", "es", false)).run();
        assertEquals(List.of("its=es", "w5=m5"), recent().subList(0, 2));
    }
}
