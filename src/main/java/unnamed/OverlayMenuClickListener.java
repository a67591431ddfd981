/*
 * Handles taps on the translation overlay shown by MyServiceAccessibility, with which choosing
 * both the action and the types of the two stored objects. Selector 0 only swaps visibility
 * between an image and a layout; 1 closes the translation overlay and reopens the text in
 * OverlayActivity; 2 removes an overlay view and brings back the floating button; 3 does the same
 * and then opens the store page.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import screen.translator.voice.translate.activities.OverlayActivity;
import screen.translator.voice.translate.service.MyServiceAccessibility;

public final class OverlayMenuClickListener implements View.OnClickListener {

    public final int which;
    public final Object target;
    /**
     * Holds a LinearLayout for selector 0, a TextView for 1 and any View for 2 and 3; its type
     * must match which, or the cast throws.
     */
    public final Object tv;

    public OverlayMenuClickListener(int which, Object target, Object tv) {
        this.which = which;
        this.target = target;
        this.tv = tv;
    }

    @Override
    public final void onClick(View view) {
        switch (which) {
            case 0:
                ((AppCompatImageView) target).setVisibility(View.GONE);
                ((LinearLayout) tv).setVisibility(View.VISIBLE);
                return;
            // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK, and
            // SINGLE_TOP reuses an OverlayActivity already on top; SOURCE carries
            // lastTranslatedText and TARGET the trimmed text of the TextView.
            case 1:
                ((MyServiceAccessibility) target).removeTranslateOverlay();
                ((MyServiceAccessibility) target).showFab(null);
                ((MyServiceAccessibility) this.target).startActivity(new Intent((MyServiceAccessibility) target,
                        OverlayActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("SOURCE", ((MyServiceAccessibility) target).lastTranslatedText)
                        .putExtra("TARGET", ((TextView) this.tv).getText().toString().trim())
                );
                return;
            case 2:
                // When windowManager is null the view is not removed, but the floating button is
                // still shown.
                if (((MyServiceAccessibility) target).windowManager != null) {
                    ((MyServiceAccessibility) target).windowManager.removeView((View) this.tv);
                }
                ((MyServiceAccessibility) target).showFab(null);
                return;
            case 3:
                // open the app's store page
                if (((MyServiceAccessibility) target).windowManager != null) {
                    ((MyServiceAccessibility) target).windowManager.removeView((View) this.tv);
                }
                ((MyServiceAccessibility) target).showFab(null);
                try {
                    ((MyServiceAccessibility) target).startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=screen.translator.voice.translate")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    );
                } catch (ActivityNotFoundException e) {
                    // Shown when no installed app can handle the view intent.
                    Toast.makeText((MyServiceAccessibility) target, "Try later", Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                throw null;
        }
    }
}
