/*
 * Touch listener for SpeakActivity's title that handles a press on the title's left padding as
 * back. It compares the raw touch X with the title's on-screen position and consumes only that
 * ACTION_DOWN. Every other touch returns false, so normal handling continues.
 */
package app.ads.nativead;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import screen.translator.voice.translate.activities.SpeakActivity;
import kotlin.jvm.internal.Intrinsics;

public final class SpeakTouchListener implements View.OnTouchListener {
    public final SpeakActivity activity;

    public SpeakTouchListener(SpeakActivity speakActivity) {
        this.activity = speakActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int[] location = new int[2];
        TextView textView = this.activity.tvTitle;
        if (textView != null) {
            textView.getLocationOnScreen(location);
            Intrinsics.checkNotNullExpressionValue(motionEvent, "event");
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Example: a title at screen x 40 with 60 px left padding has a hit zone up to
                // 100, so rawX 90 goes back and rawX 120 does not.
                float rawX = motionEvent.getRawX();
                int left = location[0];
                TextView textView2 = this.activity.tvTitle;
                if (textView2 != null) {
                    // A touch on the title's left padding (the back icon) acts as back
                    if (rawX <= textView2.getTotalPaddingLeft() + left) {
                        this.activity.onBackPressed();
                        return true;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("tvTitle");
                    throw null;
                }
            }
            return false;
        }
        // An unset tvTitle throws before the event is even inspected.
        Intrinsics.throwUninitializedPropertyAccessException("tvTitle");
        throw null;
    }
}
