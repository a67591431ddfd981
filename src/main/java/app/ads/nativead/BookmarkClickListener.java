package app.ads.nativead;

import android.view.View;

import screen.translator.voice.translate.activities.BookmarkActivity;

public final class BookmarkClickListener
        implements View.OnClickListener {
    public final BookmarkActivity activity;

    public BookmarkClickListener(BookmarkActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onClick(View view) {
        // Every click acts as the back key does. The view argument is ignored.
        activity.onBackPressed();
    }
}
