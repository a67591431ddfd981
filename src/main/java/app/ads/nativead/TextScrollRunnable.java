/*
 * Scroll task that moves the text screen's scroll view smoothly, so the bottom of its last child
 * plus bottom padding lines up with the visible bottom edge.
 */
package app.ads.nativead;

import android.view.View;

import screen.translator.voice.translate.activities.TextActivity;

/**
 * Scrolls the text screen down to the bottom of its last child
 */
public final class TextScrollRunnable implements Runnable {
    public final TextActivity activity;

    public TextScrollRunnable(TextActivity textActivity) {
        activity = textActivity;
    }

    @Override
    public final void run() {
        View lastChild = TextActivity.scrollView(activity).getChildAt(TextActivity.scrollView(activity).getChildCount() - 1);
        int bottom = lastChild.getBottom();
        int contentBottom = TextActivity.scrollView(activity).getPaddingBottom() + bottom;
        int scrollY = TextActivity.scrollView(activity).getScrollY();
        // Example: child bottom 1200, padding 20, height 800 and scrollY 300 give 1220 - 1100 =
        // 120 pixels down. A negative delta scrolls up.
        int delta = contentBottom - (TextActivity.scrollView(activity).getHeight() + scrollY);
        TextActivity.scrollView(activity).smoothScrollBy(0, delta);
    }
}
