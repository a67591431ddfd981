/*
 * Asks the conversation adapter's listener to read a row's text aloud: selector 0 in the target
 * language with the first speaker icon, and selector 1 in the source language with the second. A
 * click is ignored while the adapter's isPlaying is true or when no listener is set. The text,
 * language and icon are read when the click happens.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.adapter.ConversationAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class SpeakClickListener implements View.OnClickListener {
    
    public final int which;
    public final Object adapter;
    public final Object viewHolder;
    
    public SpeakClickListener(int which, Object adapter, Object viewHolder) {
        this.which = which;
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }
    
    @Override
    public final void onClick(View view) {
        ConversationAdapter.ConversationListener conversationListener;
        String string;
        AppCompatImageView appCompatImageView;
        switch (this.which) {
            case 0:
                // isPlaying blocks a new request while one is playing; the flag is only read here,
                // not set.
                if (!((ConversationAdapter) this.adapter).isPlaying) {
                    conversationListener = ((ConversationAdapter) this.adapter).listener;
                    if (conversationListener != null) {
                        // Both selectors read the same meaning field of the item at the holder's
                        // current position.
                        string = ((ConversationAdapter) this.adapter).items.get(((ConversationAdapter.ConversationViewHolder) this.viewHolder).getAdapterPosition()).meaning;
                        // language code up to the first '-'
                        String substring = ((ConversationAdapter) this.adapter).targetLanguage.substring(0, ((ConversationAdapter) this.adapter).targetLanguage.indexOf('-'));
                        appCompatImageView = ((ConversationAdapter.ConversationViewHolder) this.viewHolder).imgSpeakOne;
                        // A null icon makes Intrinsics throw, so onSpeak is never called with a
                        // null view; the 0 passed with it matches imgSpeakOne.
                        if (appCompatImageView == null) 
                            Intrinsics.throwUninitializedPropertyAccessException("imgSpeakOne");
                        else {
                            conversationListener.onSpeak(string, substring, 0, appCompatImageView);
                            return;
                        }
                        throw null;
                    }
                    // With no listener set, the click does nothing.
                    return;
                }
                return;
            case 1:
                if (!((ConversationAdapter) this.adapter).isPlaying) {
                    conversationListener = ((ConversationAdapter) this.adapter).listener;
                    if (conversationListener != null) {
                        string = ((ConversationAdapter) this.adapter).items.get(((ConversationAdapter.ConversationViewHolder) this.viewHolder).getAdapterPosition()).meaning;
                        // The language is sourceLanguage up to its first '-', so "en-US" has '-'
                        // at index 2 and gives "en"; a value with no '-' makes indexOf return -1
                        // and substring throw StringIndexOutOfBoundsException.
                        String substring = ((ConversationAdapter) this.adapter).sourceLanguage.substring(0, ((ConversationAdapter) this.adapter).sourceLanguage.indexOf('-'));
                        appCompatImageView = ((ConversationAdapter.ConversationViewHolder) this.viewHolder).imgSpeakTwo;
                        if (appCompatImageView == null) 
                            Intrinsics.throwUninitializedPropertyAccessException("imgSpeakTwo");
                        else {
                            conversationListener.onSpeak(string, substring, 1, appCompatImageView);
                            return;
                        }
                        throw null;
                    }
                    return;
                }
                return;
            default:
                // Other selectors throw NullPointerException.
                throw null;
        }
    }
}
