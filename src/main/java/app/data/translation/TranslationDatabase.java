/*
 * Stores and reads word and meaning pairs in SQLite files under the app's private files directory:
 * bookmarks, recent entries and a version marker. Each public operation builds the file path from
 * the context, opens the database read-write through openDatabase, runs its queries and closes it
 * in a finally block, so no connection is kept between calls. Saves strip single quotes from word
 * and meaning and trim them, and deleteEntry strips bookmark keys the same way so that they match
 * stored rows. Before inserting, the save methods remove one row once the counted table holds 100
 * or more. A database file must already exist at the path, for example one copied there by
 * copyRawResourceToFiles, because openDatabase does not create files.
 */
package app.data.translation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import app.model.BookmarkEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TranslationDatabase {

    /**
     * Shared object handed out by getInstance; it holds no state of its own.
     */
    public static TranslationDatabase instance = null;

    /**
     * Lazily creates the shared object on the first call and returns that same object on every
     * later call.
     */
    public static TranslationDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new TranslationDatabase();
        }
        return instance;
    }

    // The database file name doubles as the table name.
    public int saveBookmark(Context context, String db_name, BookmarkEntry entry) {
        // Callers pass a name that is both the file under getFilesDir and the table inside it.
        String database_path = context.getFilesDir().getAbsolutePath() + "/"
                + db_name;
        SQLiteDatabase myDatabase = null;
        // Result codes: 0 means an exception or a failed insert, 1 means an identical word and
        // meaning row already existed, and 2 means a new row was inserted.
        int ret = 0;
        try {
            myDatabase = openDatabase(database_path);
            // Replacing possible single(') quote in word with empty so entries are stored in the same form as before
            String word = entry.word.replaceAll("'", "").trim();
            String meaning = entry.meaning.replaceAll("'", "").trim();

            // first check if this word already exists in db, if so do nothing
            Cursor cursor = myDatabase.rawQuery(
                    "SELECT * FROM " + db_name + " WHERE word = ? AND meaning = ?;", new String[]{word, meaning});
            // A match on the stripped values means the pair is already stored, so nothing is
            // written and 1 is returned.
            if (cursor.moveToFirst()) {
                ret = 1;
            } else {

                // if there are already 100 or more entries, erase the oldest bookmark
                cursor.close();
                // The cursor from the duplicate check is closed before it is replaced, so only
                // this second cursor needs closing later.
                cursor = myDatabase.rawQuery("SELECT  * FROM " + db_name, null);
                int count = cursor.getCount();
                // At 100 or more rows, deleteOldestBookmark removes from bookmarks_translator the
                // row that this unordered query returns first; for example, 100 existing rows
                // become 99 and then 100 again after the insert.
                if (count >= 100)
                    deleteOldestBookmark(myDatabase, cursor);

                ContentValues args = new ContentValues();
                args.put("word", word);
                args.put("meaning", meaning);

                // Only the bookmarks_translator table gets the source and target language columns.
                if(db_name.equals("bookmarks_translator")) {
                    args.put("src",entry.src);
                    args.put("tgt",entry.tgt);
                }

                // insert returns -1 on failure, which leaves ret at 0.
                long returnValue = myDatabase.insert(db_name, null, args);
                if (returnValue != -1)
                    ret = 2;

            }
            Log.d("svd","Saved"+ret);

            // This runs on both branches; after a duplicate it closes the first cursor, and
            // otherwise it closes the counting cursor.
            if (!cursor.isClosed())
                cursor.close();


        } catch (Exception e) {

            e.printStackTrace();
            Log.d("svd","bk catch"+ e.toString());
        } finally {
            // If openDatabase threw, myDatabase is still null and nothing is closed.
            if (myDatabase != null && myDatabase.isOpen())
                myDatabase.close();
        }
        Log.d("val", "va " + ret);
        return ret;
    }


    /**
     * Unlike saveBookmark, the file and the table are named separately, duplicates are never
     * checked, and the result is only 0 or 2.
     */
    public int saveRecentToDatabase(Context context,String db_name,String table_name, BookmarkEntry entry) {
        String database_path = context.getFilesDir().getAbsolutePath() + "/"
                + db_name;
        SQLiteDatabase myDatabase = null;
        int ret = 0;
        try {
            myDatabase = openDatabase(database_path);
            // Replacing possible single(') quote in word with empty as this will cause sql exception when saving in db
            String word = entry.word.replaceAll("'", "").trim();
            String meaning = entry.meaning.replaceAll("'", "").trim();

         Cursor cursor = myDatabase.rawQuery("SELECT * FROM " + table_name , null);
        // With 100 or more rows, one row is removed by its id column before the new row is added,
        // so the table stays at about 100 rows.
        if (cursor.getCount() >= 100 && cursor.moveToFirst())
        {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            myDatabase.delete(table_name, "id=?", new String[]{id});
        }

                Log.d("lng",entry.src+":"+entry.tgt+"///"+entry.user);
                ContentValues args = new ContentValues();
                args.put("user",entry.user);
                args.put("word", word);
                args.put("meaning", meaning);
                args.put("src",entry.src);
                args.put("tgt",entry.tgt);

                // The cursor stays open through the insert and is closed just below.
                long returnValue = myDatabase.insert(table_name, null, args);
                if (returnValue != -1)
                    ret = 2;

            Log.d("svd","Saved"+ret);

            if (!cursor.isClosed())
                cursor.close();


        } catch (Exception e) {

            e.printStackTrace();
            Log.d("svd","bk catch"+ e.toString());
        } finally {
            if (myDatabase != null && myDatabase.isOpen())
                myDatabase.close();
        }
        Log.d("val", "va " + ret);
        return ret;
    }


    /**
     * This deletes from bookmarks_translator the row whose bookmark_number matches the cursor's
     * first row; an empty cursor deletes nothing.
     */
    public final void deleteOldestBookmark(SQLiteDatabase database, Cursor cursor) {
        if (cursor.moveToFirst()) {
            String number = cursor.getString(cursor
                    .getColumnIndex("bookmark_number"));

            // Delete from table where bookmark number is this oldest bookmark
            database.delete("bookmarks_translator", "bookmark_number=?",
                    new String[] { number });
        }
    }

    /**
     * Same pattern as deleteOldestBookmark, but it always targets the recent table and keys on id.
     */
    public final void deleteOldestRecent(SQLiteDatabase database, Cursor cursor) {
        if (cursor.moveToFirst()) {
            String number = cursor.getString(cursor
                    .getColumnIndex("id"));

            // Delete the oldest recent entry by its id
            database.delete("recent", "id=?",
                    new String[] { number });
        }
    }
    /**
     * The word is written with quotes removed, the form BookmarkInsertTask looks it up by; the
     * meaning as given. The table argument only decides whether src and tgt are added. This
     * returns the new row id or -1.
     */
    public final long insertEntry(BookmarkEntry entry, SQLiteDatabase myDatabase, String table) {
        ContentValues args = new ContentValues();
        args.put("word", entry.word.replaceAll("'", ""));
        args.put("meaning", entry.meaning);
        if(table.equals("bookmarks_translator")) {

            args.put("src",entry.src);
            args.put("tgt",entry.tgt);
        }

            // Whatever table is passed, the row goes into recent.
            return myDatabase.insert("recent", null, args);
    }


    /**
     * database names the file, and srch names the table within it; failures are logged and give an
     * empty or partial list.
     */
    public java.util.List<BookmarkEntry> searchEntries(Context context, String database ,String srch, String src, String tgt) {

        java.util.List<BookmarkEntry> list = new java.util.ArrayList<BookmarkEntry>();
        String dbPath = context.getFilesDir().getAbsolutePath() + File.separator + database;

        SQLiteDatabase db = null;
        try {
            db = openDatabase(dbPath);

            // AND binds tighter than OR, so the filter means (src = src AND tgt = tgt) OR (tgt =
            // src AND src = tgt); with en and fr, it returns en-to-fr and fr-to-en rows together,
            // in ascending id order.
            String sql = "Select * From "+srch + " Where src = ? AND tgt = ? OR tgt = ? AND src = ? ORDER BY id ASC";
        Log.d("lng","qry"+sql);
            Cursor c = db.rawQuery(sql, new String[]{src, tgt, src, tgt});

            // Each row becomes a BookmarkEntry carrying user, word, meaning, src and tgt;
            // getColumnIndexOrThrow throws if the table lacks one of these columns.
            if (c != null)
            {
                Log.d("lng","chat not null");
                if (c.moveToFirst()) {
                    do {
                        Log.d("lng","chat getting"+c.getInt(c.getColumnIndexOrThrow("user")));
                        BookmarkEntry entry = new BookmarkEntry();
                        c.getInt(c.getColumnIndexOrThrow("id"));
                        entry.user = c.getInt(c.getColumnIndexOrThrow("user"));
                        entry.word = c.getString(c.getColumnIndexOrThrow("word"));
                        entry.meaning = c.getString(c.getColumnIndexOrThrow("meaning"));
                        entry.src = c.getString(c.getColumnIndexOrThrow("src"));
                        entry.tgt = c.getString(c.getColumnIndexOrThrow("tgt"));

                        list.add(entry);
                    } while (c.moveToNext());
                }

            }else
                Log.d("svd","chat null");

            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {
            Log.d("svd","chat catch"+e.toString());
            e.printStackTrace();
        }
        finally {

            // Closing in finally also covers the case where the query threw after the database was
            // opened.
            if (db != null) {
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
        return list;
    }

    /**
     * Copies a raw resource byte for byte to a file of the given name under getFilesDir;
     * FileOutputStream replaces any existing file there.
     */
    public final void copyRawResourceToFiles(Context context, int resource_id,String Db_name) {
        InputStream myInput = context.getResources().openRawResource(resource_id);
        String outfileName = context.getFilesDir().getAbsolutePath() + "/";
        try {

            // Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outfileName
                    + Db_name);
            // Copies in 1 KB chunks; read returns -1 at end of stream, which ends the loop.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            // Close the streams
            myInput.close();
            myOutput.flush();
            myOutput.close();

            Log.d("bkmrk", "BK copied ");

        } catch (IOException e) {
            Log.d("bkmrk", "BK error "+e.toString());
            e.printStackTrace();
        }
    }
    /**
     * OPEN_READWRITE without the create flag makes a missing or unreadable file throw
     * SQLiteException, which each caller catches.
     */
    public final SQLiteDatabase openDatabase(String database_file_path) {
        SQLiteDatabase myDatabase = SQLiteDatabase.openDatabase(
                database_file_path, null, SQLiteDatabase.OPEN_READWRITE);
        return myDatabase;
    }

    /**
     * Always reads the versioninfo table of the bookmarks_translator file.
     */
    public final String getVersion(Context context) {
        String database_path = context.getFilesDir().getAbsolutePath() + "/"
                + "bookmarks_translator";
        SQLiteDatabase myDatabase = null;
        // Returned unchanged when the file, the table or a row is missing.
        String entry = "1.0";
        try {
            myDatabase = openDatabase(database_path);

            String query = "SELECT * FROM versioninfo";
            Cursor cursor = myDatabase.rawQuery(query, null);
            // Only the first row's version column is used, with surrounding whitespace trimmed.
            if (cursor.moveToFirst()) {
                entry = cursor.getString(cursor
                        .getColumnIndexOrThrow("version"));
                entry = entry.trim();
            }

            if (!cursor.isClosed())
                cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (myDatabase != null && myDatabase.isOpen())
                myDatabase.close();
        }
        return entry;

    }



    /**
     * The file checked is db_name, but the version always comes from bookmarks_translator; the
     * result is true only when both the file exists and that version is exactly 1.0.0.
     */
    public boolean hasCurrentDatabase(Context context,String db_name) {
        String database_path = context.getFilesDir().getAbsolutePath() + "/"
                + db_name;
        try {
            File f = new File(database_path);
            if (f.exists()) {
                // A failed version read yields 1.0, so an unreadable database also gives false
                // here.
                if (getVersion(context).equals("1.0.0")) {
                    return true;
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return false;

    }


    /**
     * For bookmarks_translator, only the row with this word and meaning goes, both stripped as
     * saveBookmark stores them. Other tables lose every row with this word.
     */
    public void deleteEntry(Context context,String dbname,String word,String meaning) {

        String dbPath = context.getFilesDir().getAbsolutePath()+File.separator+dbname;

        SQLiteDatabase db = null;
        try {
            db = openDatabase(dbPath);
            // For bookmarks_translator, removing both quotes and trimming mirrors saveBookmark, so
            // keys taken from the screen still match the stored form.
            if(dbname.equals("bookmarks_translator"))
            {
                db.delete(dbname,"word = ? AND meaning = ?",new String[]{word.replaceAll("'", "").trim(), meaning.replaceAll("'", "").trim()});
                Log.d("rvvv","unbokkmark deleting");
            }
            else {
                // Here the word is used exactly as given, with no quote removal or trimming.
                db.delete(dbname, "word = ?", new String[]{word});
            }
        } catch (Exception e) {
            Log.d("rvvv","unbokkmark deleting"+e.toString());
            e.printStackTrace();
        }
        finally {
            if (db != null) {
                if (db.isOpen()) {
                    db.close();
                }
            }
        }

    }


}
