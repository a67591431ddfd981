/*
 * Dialog button listener that only dismisses the dialog, whichever button was pressed.
 */
package screen.translator.voice.translate.activities

import android.content.DialogInterface

object DismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }
}
