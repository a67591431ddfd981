/*
 * Tests TranslationDatabase under Robolectric against a fresh copy of the bookmarks_translator
 * seed. A bookmark is saved once and then deleted, the table holds at most 100 bookmarks with the
 * oldest replaced, and recent and speech rows are written and searched. Every test starts from the
 * @Before step, which copies the seed and checks that it counts as current only afterwards; each
 * helper opens its own connection for every query and closes it.
 */
package app.data.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.BookmarkEntry;
import screen.translator.voice.translate.R;

@RunWith(RobolectricTestRunner.class)
public class TranslationDatabaseTest {
    private static final String DB = "bookmarks_translator";
    private final Context context = RuntimeEnvironment.getApplication();
    private final TranslationDatabase db = TranslationDatabase.getInstance(context);

    // The seed goes where the app puts it (BookmarkDataLoader), and only then counts as current.
    @Before
    public void seed() {
        assertFalse(db.hasCurrentDatabase(context, DB));
        db.copyRawResourceToFiles(context, R.raw.bookmarks_translator, DB);
        assertTrue(db.hasCurrentDatabase(context, DB));
    }

    private SQLiteDatabase open() {
        return db.openDatabase(context.getFilesDir() + "/" + DB);
    }

    /**
     * Joins every column of a row with '|', so a whole row can be compared as one string.
     */
    private List<String> rows(String sql) {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase database = open();
        try (Cursor c = database.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder(c.getString(0));
                for (int i = 1; i < c.getColumnCount(); i++) row.append('|').append(c.getString(i));
                rows.add(row.toString());
            }
        } finally {
            database.close();
        }
        return rows;
    }

    @Test
    public void savesABookmarkOnceAndDeletesIt() {
        BookmarkEntry entry = new BookmarkEntry("good morning", "buenos dias", "auto", "es");
        // saveBookmark returns 2 for a new row and 1 when the same word and meaning already exist,
        // and only one row remains.
        assertEquals(2, db.saveBookmark(context, DB, entry));
        assertEquals(1, db.saveBookmark(context, DB, entry));
        assertEquals(List.of("good morning|buenos dias|auto|es"), rows("SELECT word, meaning, src, tgt FROM " + DB));
        // Deletion matches on word and meaning; text with an apostrophe is deleted using the same
        // text it was saved with.
        db.deleteEntry(context, DB, "good morning", "buenos dias");
        db.saveBookmark(context, DB, new BookmarkEntry("it's my dog", "es mi perro", "en", "es"));
        db.deleteEntry(context, DB, "it's my dog", "es mi perro");
        assertEquals(List.of(), rows("SELECT word FROM " + DB));
    }

    @Test
    public void theHundredAndFirstBookmarkReplacesTheOldest() {
        SQLiteDatabase database = open();
        // Fills the table to 100 rows with raw SQL, bypassing saveBookmark, so the next save
        // reaches the cap.
        for (int i = 0; i < 100; i++) {
            database.execSQL("INSERT INTO " + DB + " (word, meaning) VALUES (?, ?)", new Object[]{"w" + i, "m" + i});
        }
        database.close();
        // The save still reports 2; ordered by bookmark_number, w0 is gone, w1 comes first and cat
        // comes last of the 100 rows.
        assertEquals(2, db.saveBookmark(context, DB, new BookmarkEntry("cat", "gato", "en", "es")));
        List<String> words = rows("SELECT word FROM " + DB + " ORDER BY bookmark_number");
        assertEquals(100, words.size());
        assertEquals("w1", words.get(0));
        assertEquals("cat", words.get(99));
    }

    @Test
    public void keepsRecentsAndFindsSpeechInBothDirections() {
        SQLiteDatabase database = open();
        // insertEntry takes an already open database and leaves closing it to the caller.
        db.insertEntry(new BookmarkEntry("dog", "perro", "en", "es"), database, DB);
        database.close();
        assertEquals(List.of("dog|perro|en|es"), rows("SELECT word, meaning, src, tgt FROM recent"));

        assertEquals(2, db.saveRecentToDatabase(context, DB, "speech", new BookmarkEntry(0, "hello", "hola", "en-US", "es-ES")));
        db.saveRecentToDatabase(context, DB, "speech", new BookmarkEntry(0, "oui", "yes", "fr-FR", "en-US"));
        db.saveRecentToDatabase(context, DB, "speech", new BookmarkEntry(1, "gracias", "thanks", "es-ES", "en-US"));
        List<String> found = new ArrayList<>();
        // Searching en-US to es-ES finds pairs in both directions, including es-ES to en-US, but
        // not fr-FR to en-US; rows come back in insertion order with their user value kept.
        for (BookmarkEntry e : db.searchEntries(context, DB, "speech", "en-US", "es-ES")) {
            found.add(e.user + "|" + e.word + "|" + e.meaning + "|" + e.src + "|" + e.tgt);
        }
        assertEquals(List.of("0|hello|hola|en-US|es-ES", "1|gracias|thanks|es-ES|en-US"), found);
    }
}
