package app.overlay;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.data.translation.TranslationDatabase;
import app.model.BookmarkEntry;

import screen.translator.voice.translate.service.MyServiceAccessibility;
import kotlin.jvm.internal.Intrinsics;

/**
 * BookmarkClickListener - Saves translation to favorites.
 *
 * Saves the current text as a {@link BookmarkEntry}, removes the
 * translate overlay and shows the confirmation panel.
 *
 * @see TranslationDatabase#saveBookmark
 */
public final class BookmarkClickListener implements View.OnClickListener {

    public final MyServiceAccessibility service;
    public final TextView textView;
    public final TextView titleView;
    public final TextView messageView;
    public final View panel;

    public BookmarkClickListener(MyServiceAccessibility service, TextView textView, TextView titleView, TextView messageView, View panel) {
        this.service = service;
        this.textView = textView;
        this.titleView = titleView;
        this.messageView = messageView;
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        // from is lastTranslatedText; to is the view's text without leading or trailing blanks.
        String from = this.service.lastTranslatedText;
        TextView tv = this.textView;

        // Inline trim
        String text = tv.getText().toString();
        int startIdx = 0;
        int endIdx = text.length() - 1;
        boolean startedTrim = false;
        while (startIdx <= endIdx) {
            boolean isSpace = Intrinsics.compare(text.charAt(!startedTrim ? startIdx : endIdx), ' ') <= 0;
            if (!startedTrim) {
                if (isSpace) {
                    startIdx++;
                } else {
                    startedTrim = true;
                }
            } else if (!isSpace) {
                break;
            } else {
                endIdx--;
            }
        }
        String to = text.subSequence(startIdx, endIdx + 1).toString();

        MyServiceAccessibility owner = this.service;
        String src = owner.sourceLanguage;
        // A missing language ends the click with an exception from throw null; nothing is saved or
        // shown.
        if (src == null) {
            Intrinsics.throwUninitializedPropertyAccessException("srcLanguage");
            throw null;
        }
        String tgt = owner.targetLanguage;
        if (tgt == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tgtLanguage");
            throw null;
        }

        BookmarkEntry entry = new BookmarkEntry(from, to, src, tgt);
        // The limit applies to entry.text: 80 characters still saves, 81 only shows a toast.
        if (entry.word.length() <= 80) {
            // A result of 1 counts as a duplicate, any other value as newly added.
            if (TranslationDatabase.getInstance(this.service).saveBookmark(service, "bookmarks_translator", entry) == 1) {
                Toast.makeText(service, "Already in favorites", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(service, "Added to favorites", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Nothing is saved, so the bubble stays and no confirmation panel is shown.
            Toast.makeText(service, "Long sentences can't be bookmarked", Toast.LENGTH_SHORT).show();
            return;
        }

        // Runs for new and duplicate text alike, so the confirmation panel also appears for a
        // duplicate.
        service.removeTranslateOverlay();
        TextView title = this.titleView;
        title.setText("Favorite text");
        TextView message = this.messageView;
        message.setText("Text successfully added to favorites");
        MyServiceAccessibility.addFullScreenOverlay(service, this.panel);
    }
}
