/*
 * When a dialog using it is dismissed, turns the app-open manager's showOnStart flag back on,
 * undoing what HomeActivity turned off before showing its prompt.
 */
package screen.translator.voice.translate.activities

import android.content.DialogInterface
import screen.translator.voice.translate.utils.MyApplication

object OverlayDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        if (MyApplication.appOpenManager != null) {
            if (!MyApplication.appOpenManager!!.showOnStart) {
                MyApplication.appOpenManager!!.showOnStart = true
            }
        }
    }

}
