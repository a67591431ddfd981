/*
 * Runnable that records a BookmarkEntry in the recent table of the bookmarks_translator database
 * file in the app files directory. It opens that file through TranslationDatabase and looks for a
 * row with the same word and meaning. A match, or a table already holding 10 or more rows,
 * triggers deleteOldestRecent before insertEntry. Either way the entry is inserted, and the
 * database is closed on every exit path.
 */
package app.ads.nativead;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.Objects;

import app.model.BookmarkEntry;
import app.data.translation.TranslationDatabase;
import screen.translator.voice.translate.activities.TextActivity;

public final class BookmarkInsertTask implements Runnable {
    public final TextActivity activity;
    public final BookmarkEntry bookmark;

    public BookmarkInsertTask(TextActivity textActivity, BookmarkEntry bookmarkEntry) {
        this.activity = textActivity;
        this.bookmark = bookmarkEntry;
    }

    @Override
    public final void run() {
        TranslationDatabase instance = TranslationDatabase.getInstance(TextActivity.getHostContext(this.activity));
        Context context = TextActivity.getHostContext(this.activity);
        BookmarkEntry bookmarkEntry = this.bookmark;
        Objects.requireNonNull(instance);
        // Same file name that BookmarkDataLoader copies into the files directory.
        String path = new StringBuilder().append(context.getFilesDir().getAbsolutePath()).append(File.separator)
                .append("bookmarks_translator").toString();
        SQLiteDatabase database = null;
        try {
            database = instance.openDatabase(path);
            // Single quotes are stripped from the word before matching, so a word O'Neil is looked
            // up as ONeil.
            Cursor rawQuery = database.rawQuery("SELECT * FROM recent WHERE word = ? AND meaning = ?",
                    new String[]{bookmarkEntry.word.replaceAll("'", ""), String.valueOf(bookmarkEntry.meaning)});
            // result stays 2 unless insertEntry returns something other than -1, which sets it to
            // 0; it is only logged.
            int result = 2;
            if (rawQuery.moveToFirst()) {
                // On a duplicate, the matching cursor is handed to deleteOldestRecent before the
                // entry is inserted again.
                instance.deleteOldestRecent(database, rawQuery);
                if (instance.insertEntry(bookmarkEntry, database, "bookmarks_translator") != -1) {
                    result = 0;
                }
            } else {
                rawQuery.close();
                rawQuery = database.rawQuery("SELECT  * FROM recent", null);
                // Size cap: with 10 or more rows, deleteOldestRecent runs on the full-table cursor
                // before the insert.
                if (rawQuery.getCount() >= 10) {
                    instance.deleteOldestRecent(database, rawQuery);
                }
                if (instance.insertEntry(bookmarkEntry, database, "bookmarks_translator") != -1) {
                    result = 0;
                }
            }
            Log.d("svd", "recent add " + result);
            // Checked first so a cursor already closed is not closed again.
            if (!rawQuery.isClosed()) {
                rawQuery.close();
            }
        } catch (Exception e) {
            Log.d("svd", "PATH " + path);
            Log.d("svd", "CATCH " + e.toString());
            e.printStackTrace();
            if (database != null && database.isOpen()) {
                database.close();
            }
            return;
        } catch (Throwable th) {
            if (database != null && database.isOpen()) {
                database.close();
            }
            throw th;
        }
        if (database.isOpen()) {
            database.close();
        }
    }
}
