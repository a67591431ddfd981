/*
 * Forwards a click on a bookmark row to the adapter's BookmarkListener, choosing the callback from
 * the which value fixed at construction. The adapter, its listener, its items list and the
 * holder's position are all read when the click happens, not when this listener is built, so a row
 * that has moved reports its current position.
 */
package unnamed;

import android.view.View;

import app.adapter.BookmarkAdapter;
import app.model.BookmarkEntry;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Click handler for a BookmarkAdapter row. which 0 passes the entry and its position to
 * onRemove, and which 1 passes only the position to onItemClick. The fields must hold a
 * BookmarkAdapter and its BookmarkViewHolder.
 */
public final class ItemActionClickListener implements View.OnClickListener {
    
    public final int which;
    /**
     * Typed as Object and cast on every click; a value of another type fails there with
     * ClassCastException.
     */
    public final Object adapter;
    public final Object holder;
    
    public ItemActionClickListener(int which, Object adapter, Object holder) {
        this.which = which;
        this.adapter = adapter;
        this.holder = holder;
    }
    
    @Override
    public final void onClick(View view) {
    
        switch (this.which) {
            case 0: {
                BookmarkAdapter bookmarkAdapter = (BookmarkAdapter) this.adapter;
                BookmarkAdapter.BookmarkListener listener = bookmarkAdapter.listener;
                if (listener == null) {
                    // Kotlin's Intrinsics helper always throws here, so an unset listener ends the
                    // click with an exception rather than being skipped.
                    Intrinsics.throwUninitializedPropertyAccessException("listenerr");
                    throw null;
                }
                List items = bookmarkAdapter.items;
                // The position is read twice; getAdapterPosition returns -1 for a row that is no
                // longer bound, and items.get(-1) then throws IndexOutOfBoundsException.
                listener.onRemove((BookmarkEntry) items.get(((BookmarkAdapter.BookmarkViewHolder) this.holder).getAdapterPosition()), ((BookmarkAdapter.BookmarkViewHolder) this.holder).getAdapterPosition());
                return;
            }
            case 1: {
                BookmarkAdapter.BookmarkListener listener = ((BookmarkAdapter) this.adapter).listener;
                if (listener != null) {
                    listener.onItemClick(((BookmarkAdapter.BookmarkViewHolder) this.holder).getAdapterPosition());
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("listenerr");
                throw null;
            }
            default:
                // Any which other than 0 or 1 throws a NullPointerException.
                throw null;
        }
    }
}
