/*
 * Handles a click on one row of FlagLanguageAdapter. It reads the row's adapter position when the
 * click happens, not when the row was bound, so a row moved by filtering reports its present
 * index. For that index it passes the language in the adapter's filteredList to the adapter's
 * listener, stores the index as selectedPosition, tints the row's tvLanguage with
 * colorSelectedPosition and has the adapter rebind every row. The adapter and holder are fixed at
 * construction, so one instance serves exactly one holder.
 */
package app.adapter;

import android.widget.TextView;

import screen.translator.voice.translate.R;
import kotlin.jvm.internal.Intrinsics;

public final class FlagLanguageClickListener implements android.view.View.OnClickListener {
    @Override
    public final void onClick(android.view.View v) {

        // The click is ignored when the holder has no adapter position (-1 while unbound or
        // awaiting layout) or the filtered list has shrunk below it.
        if(holder.getAdapterPosition()>=0 && holder.getAdapterPosition() < adapter.filteredList.size()) {

            this.adapter.listener.onLanguageSelected((this.adapter.filteredList.get(this.holder.getAdapterPosition())));

            // Selection and highlight change only after the listener has been told of the pick.
            this.adapter.selectedPosition = this.holder.getAdapterPosition();
            TextView tvLanguage = this.holder.tvLanguage;
            // A null tvLanguage throws the same UninitializedPropertyAccessException a Kotlin
            // lateinit read would, and by then the listener has already received the language.
            if (tvLanguage == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvLanguage");
                throw null;
            }

                tvLanguage.setBackgroundColor(this.adapter.context.getResources().getColor(R.color.colorSelectedPosition));

            // Rebinds all visible rows, so rows other than this one can redraw against the new
            // selectedPosition.
            this.adapter.notifyDataSetChanged();

        }
    }

    public FlagLanguageClickListener(FlagLanguageAdapter adapter, FlagLanguageAdapter.FlagLanguageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public final FlagLanguageAdapter adapter;
    public final FlagLanguageAdapter.FlagLanguageViewHolder holder;
}
