package app.ads.nativead;

import android.view.ViewGroup;

import screen.translator.voice.translate.activities.BookmarkActivity;

/**
 * Makes the bookmark screen's banner container visible
 */
public final class BookmarkAdListener extends e.c.b.b.a.c {
    public final BookmarkActivity activity;

    @Override
    public void f() {
        ViewGroup viewGroup = activity.adViewBanner;
        // 0 is View.VISIBLE. Until f() runs, the container keeps its initial visibility.
        viewGroup.setVisibility(0);
    }

    public BookmarkAdListener(BookmarkActivity bookmarkActivity) {
        activity = bookmarkActivity;
    }
}
