/*
 * Handles the two buttons of the enable-translation dialog that HomeActivity builds. Choice 0
 * dismisses the dialog and toggles the service, and choice 1 dismisses it and sets FROM_SHOWN. The
 * context must be a HomeActivity.
 */
package screen.translator.voice.translate.activities

import android.content.DialogInterface
import app.util.Prefs

class DialogClickListener (val choice: Int, val context: Any) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when(choice) {
            0 ->  {
                dialog.dismiss()
                (context as HomeActivity).toggleService()
            }
            1 ->  {
                dialog.dismiss()
                if (!Prefs.getBoolean((context as HomeActivity).hostContext, "FROM_SHOWN", false)) Prefs.putBoolean(context.hostContext, "FROM_SHOWN", true)
            }
            else -> throw NullPointerException()
        }
    }
}
