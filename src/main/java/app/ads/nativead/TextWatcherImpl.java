/*
 * Watches the source text field. After each change it puts the text screen in search mode when the
 * field holds anything besides whitespace, and clears the input otherwise. Only onTextChanged
 * acts; the other two callbacks are empty.
 */
package app.ads.nativead;

import android.text.Editable;
import android.text.TextWatcher;

import screen.translator.voice.translate.activities.TextActivity;

public final class TextWatcherImpl implements TextWatcher {
    public final TextActivity activity;

    public TextWatcherImpl(TextActivity textActivity) {
        activity = textActivity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A null text skips the check and goes straight to clearInput().
        if (TextActivity.getEtSource(activity).getText() != null) {
            // Trim whitespace from both ends and check whether anything is left.
            CharSequence text = TextActivity.getEtSource(activity).getText().toString();
            int length = text.length();
            int first = 0;
            boolean startFound = false;
            int last = length - 1;
            while (first <= last) {
                // Any char at or below the space character counts as blank, as String.trim()
                // treats it. The start is found first, then the end moves inward.
                boolean blank = text.charAt(!startFound ? first : last) <= ' ';
                if (!startFound) {
                    if (!blank) {
                        startFound = true;
                    } else {
                        first++;
                    }
                } else if (!blank) {
                    break;
                } else {
                    last--;
                }
            }
            // Example: "  hi " gives first 2 and last 3, so "hi" is non-empty and search mode
            // starts. "   " pushes first past last, which leaves an empty range and clears the
            // input.
            if (!(text.subSequence(first, last + 1).toString().length() == 0)) {
                activity.showSearchMode();
                return;
            }
        }
        activity.clearInput();
    }
}
