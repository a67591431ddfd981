package app.ads.nativead;

import android.view.View;
import android.view.ViewGroup;

import screen.translator.voice.translate.activities.BookmarkActivity;

/**
 * Makes the bookmark screen's banner container visible
 */
public final class BookmarkAdListener extends com.google.android.gms.ads.AdListener {
    public final BookmarkActivity activity;

    @Override
    public void onAdLoaded() {
        ViewGroup viewGroup = activity.adViewBanner;
        // Until onAdLoaded() runs, the container keeps its initial visibility.
        viewGroup.setVisibility(View.VISIBLE);
    }

    public BookmarkAdListener(BookmarkActivity bookmarkActivity) {
        activity = bookmarkActivity;
    }
}
