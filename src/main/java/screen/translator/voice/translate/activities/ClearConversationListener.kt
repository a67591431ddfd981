/*
 * Handles both buttons of the clear-conversation dialog that SpeakActivity builds. Mode 0 empties
 * the on-screen list, shows the start-chat hint in its place and deletes the stored speech rows
 * for the current language pair. Mode 1 only cancels the dialog. Both modes then ask the activity
 * to show an interstitial ad. The activity's private views, context and languages are read through
 * the SpeakActivity companion accessors, so this class holds no state beyond the mode and the
 * activity.
 */
package screen.translator.voice.translate.activities

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import android.view.View
import app.data.translation.TranslationDatabase
import java.io.File
import screen.translator.voice.translate.activities.SpeakActivity.Companion.getContext
import screen.translator.voice.translate.activities.SpeakActivity.Companion.getConversationAdapter
import screen.translator.voice.translate.activities.SpeakActivity.Companion.getRecyclerView
import screen.translator.voice.translate.activities.SpeakActivity.Companion.getSourceLanguage
import screen.translator.voice.translate.activities.SpeakActivity.Companion.getTargetLanguage
import screen.translator.voice.translate.activities.SpeakActivity.Companion.getTvStartChat

/**
 * The mode is fixed when the listener is built, so one instance serves one button: 0 for "Yes" and
 * 1 for "No".
 */
class ClearConversationListener(private val mode: Int, private val activity: SpeakActivity) :
    DialogInterface.OnClickListener {

    @SuppressLint("NotifyDataSetChanged")
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        var dataSourceDb: SQLiteDatabase? = null
        when (mode) {
            0 -> {
                // The list and database are touched only when the activity's conversation list has
                // entries; the dialog is dismissed either way.
                if (!activity.conversationList.isEmpty()) {
                    val adapter = getConversationAdapter(activity)
                    if (adapter.items.size > 0) {
                        adapter.items.clear()
                        adapter.notifyDataSetChanged()
                    }
                    getRecyclerView(activity).visibility = View.GONE
                    getTvStartChat(activity).visibility = View.VISIBLE
                    val context = getContext(activity)
                    val dataSource = TranslationDatabase.getInstance(context)
                    val source = getSourceLanguage(activity)
                    val target = getTargetLanguage(activity)
                    val myPath = context.filesDir.absolutePath + File.separator +
                            "bookmarks_translator"
                    try {
                        dataSourceDb = dataSource.openDatabase(myPath)
                        // AND binds tighter than OR, so rows in both directions are removed. For
                        // the pair (A, B), rows with src A and tgt B and rows with src B and tgt A
                        // both match, which covers entries saved for either speakDirection.
                        dataSourceDb.delete(
                            "speech", "src = ? AND tgt = ? OR src = ? AND tgt = ?;",
                            arrayOf(source, target, target, source)
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.d("del", "exp " + e.toString())
                    } finally {
                        // If openDatabase threw, dataSourceDb is still null, so nothing is closed;
                        // an open handle is always closed here even when delete fails.
                        if (dataSourceDb != null && dataSourceDb.isOpen) {
                            dataSourceDb.close()
                        }
                    }
                }
                dialogInterface.dismiss()
                activity.showInterstitialAd()
                return
            }

            1 -> {
                dialogInterface.cancel()
                activity.showInterstitialAd()
                return
            }

            else -> throw NullPointerException()
        }
    }
}
