/*
 * Handles clicks on a row of the recent list, passing the clicked item to the adapter's
 * RecentListener. Selector 0 asks the listener for the item's new bookmarked flag, writes it back
 * into the item in adapter.items and shows it on the row's bookmark view; selector 1 only reports
 * the item and its current flag and changes nothing. Position, list and listener are all looked up
 * at click time.
 */
package unnamed;

import android.view.View;

import app.adapter.RecentAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class ItemSelectClickListener implements View.OnClickListener {
    
    public final int which;
    public final Object adapter;
    public final Object viewHolder;
    
    public ItemSelectClickListener(int which, Object adapter, Object viewHolder) {
        this.which = which;
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }
    
    @Override
    public final void onClick(View view) {
        RecentAdapter.RecentListener listener;
        boolean checked;
        switch (this.which) {
            case 0:
                listener = ((RecentAdapter) this.adapter).listener;
                if (listener != null) {
                    // The listener receives the item's current flag and returns the new one; for
                    // example false in and true out sets bookmarked to true and marks the icon
                    // activated and pressed.
                    checked = listener.onItemAction(((RecentAdapter.RecentViewHolder) this.viewHolder).getAdapterPosition(), ((RecentAdapter) this.adapter).items.get(((RecentAdapter.RecentViewHolder) this.viewHolder).getAdapterPosition()), ((RecentAdapter) this.adapter).items.get(((RecentAdapter.RecentViewHolder) this.viewHolder).getAdapterPosition()).bookmarked);
                    ((RecentAdapter) this.adapter).items.get(((RecentAdapter.RecentViewHolder) this.viewHolder).getAdapterPosition()).bookmarked = checked;
                    ((RecentAdapter.RecentViewHolder) this.viewHolder).getBookmarkView().setActivated(checked);
                    ((RecentAdapter.RecentViewHolder) this.viewHolder).getBookmarkView().setPressed(checked);
                    return;
                } else
                    Intrinsics.throwUninitializedPropertyAccessException("mListener");
                // Reached only after Intrinsics has already thrown for an unset listener.
                throw null;
            case 1:
                listener = ((RecentAdapter) this.adapter).listener;
                if (listener != null) {
                    listener.onBookmarkChanged(((RecentAdapter) this.adapter).items.get(((RecentAdapter.RecentViewHolder) this.viewHolder).getAdapterPosition()), ((RecentAdapter) this.adapter).items.get(((RecentAdapter.RecentViewHolder) this.viewHolder).getAdapterPosition()).bookmarked);
                    return;
                } else
                    Intrinsics.throwUninitializedPropertyAccessException("mListener");
                throw null;
            default:
                // Selectors other than 0 and 1 throw NullPointerException.
                throw null;
        }
    }
}
