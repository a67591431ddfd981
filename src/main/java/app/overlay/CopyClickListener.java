/*
 * Click handler for the copy button. It first closes the translate overlay and shows the
 * confirmation panel, then puts the text view's current text on the system clipboard as plain
 * text, unless that text is empty.
 */
package app.overlay;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import screen.translator.voice.translate.service.MyServiceAccessibility;

/**
 * CopyClickListener - Copies translation to system clipboard.
 *
 * Removes the translate overlay, shows the confirmation panel and
 * copies the translated text if it is not empty.
 */
public final class CopyClickListener implements View.OnClickListener {

    public final MyServiceAccessibility service;
    public final View panel;
    public final TextView textView;

    public CopyClickListener(MyServiceAccessibility service, View panel, TextView textView) {
        this.service = service;
        this.panel = panel;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        // These two steps run before the empty check, so the confirmation panel appears even when
        // nothing gets copied.
        this.service.removeTranslateOverlay();
        MyServiceAccessibility.addFullScreenOverlay(this.service, this.panel);
        TextView tv = this.textView;

        if (!(tv.getText().toString().length() == 0)) {
            ClipboardManager clipboard = (ClipboardManager) this.service.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Translated Text", this.textView.getText().toString());
            // If no clipboard service is returned, nothing is copied and no "Copied" toast is
            // shown.
            if (clipboard != null) {
                clipboard.setPrimaryClip(clipData);
                Toast.makeText(this.service, "Copied", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
