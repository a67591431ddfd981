/*
 * Handles a dialog button shown over TextActivity, with behavior chosen by the action number
 * passed in. Clearing empties the recent adapter, hides its list, deletes every row of the recent
 * table in the bookmarks_translator database file and refreshes the list.
 */
package screen.translator.voice.translate.activities

import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.view.View
import app.data.translation.TranslationDatabase
import java.io.File

class DialogActionListener(private val action: Int, private val host: Any) :
    DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        // 0 clears the recent history, 1 refreshes the list and cancels the dialog
        when (action) {
            0 -> {
                // host must be a TextActivity, otherwise the cast throws ClassCastException.
                val activity = host as TextActivity
                activity.adapterRecent.items.clear()
                activity.adapterRecent.notifyDataSetChanged()
                activity.recyclerViewRecent.visibility = View.GONE
                val translationDatabase: TranslationDatabase =
                    TranslationDatabase.getInstance(activity.context)
                var sqLiteDatabase: SQLiteDatabase? = null
                // A failed open or delete is printed and skipped; finally closes the handle only
                // if it opened, and the list is still refreshed and the dialog dismissed.
                try {
                    sqLiteDatabase =
                        translationDatabase.openDatabase(activity.context.filesDir.absolutePath + File.separator + "bookmarks_translator")
                    sqLiteDatabase.delete("recent", null, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    if (sqLiteDatabase != null && sqLiteDatabase.isOpen) {
                        sqLiteDatabase.close()
                    }
                }
                activity.refreshList()
                dialogInterface.dismiss()
            }
            1 -> {
                val activity = host as TextActivity
                activity.refreshList()
                dialogInterface.cancel()
            }
            else -> throw NullPointerException()
        }
    }

}
