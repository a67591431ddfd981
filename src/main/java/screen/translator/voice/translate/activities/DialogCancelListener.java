/*
 * Stateless click listener that cancels whichever dialog it is attached to; BookmarkActivity uses
 * its shared instance for the No button.
 */
package screen.translator.voice.translate.activities;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public static final DialogCancelListener instance = new DialogCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
