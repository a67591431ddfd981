/*
 * Native-ad load listener for the bookmarks screen. It keeps the BookmarkActivity it was built
 * with and, when an ad arrives, hands the ad and the frame from
 * BookmarkActivity.getFrameBookmarkNative to HomeNativeAdRenderer.show, which does the finishing
 * check, binding and frame swap.
 */
package app.ads.nativead;

import com.google.android.gms.ads.nativead.NativeAd;

import screen.translator.voice.translate.activities.BookmarkActivity;

/**
 * Puts a loaded native ad into the bookmarks screen's frame.
 */
public final class BookmarkNativeAdRenderer implements NativeAd.OnNativeAdLoadedListener {
    public final BookmarkActivity activity;

    public BookmarkNativeAdRenderer(BookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        HomeNativeAdRenderer.show(activity, BookmarkActivity.getFrameBookmarkNative(activity), nativeAd);
    }
}
