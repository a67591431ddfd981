/*
 * Runnable that asks TranslationDatabase to copy the bundled raw resource bookmarks_translator
 * into the app's files area, using the HomeActivity host context.
 */
package app.ads.nativead;

import android.content.Context;

import java.util.Objects;

import app.data.translation.TranslationDatabase;
import screen.translator.voice.translate.R;
import screen.translator.voice.translate.activities.HomeActivity;

public final class BookmarkDataLoader implements Runnable {
    public final TranslationDatabase bookmarkStore;
    public final HomeActivity homeActivity;

    public BookmarkDataLoader(HomeActivity homeActivity, TranslationDatabase store) {
        this.homeActivity = homeActivity;
        this.bookmarkStore = store;
    }

    @Override
    public final void run() {
        TranslationDatabase store = this.bookmarkStore;
        Context hostContext = HomeActivity.getHostContext(this.homeActivity);
        // A null store fails here with NullPointerException, outside the try, so that failure does
        // reach the caller.
        Objects.requireNonNull(store);
        try {
            // Exceptions from the copy are only printed, so a failed copy goes unnoticed by
            // whoever ran this task.
            store.copyRawResourceToFiles(hostContext, R.raw.bookmarks_translator, "bookmarks_translator");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
