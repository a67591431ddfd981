/*
 * Click handler for a LanguageAdapter row, built once per holder. It reads the holder's position
 * at click time, so a row moved by filtering reports its present index. For an index inside
 * filteredList it hands that entry to the adapter's listener, records it as selectedPosition,
 * paints the row with colorSelectedPosition and refreshes the whole list. For example, with three
 * filtered entries, a click on the row at position 1 selects filteredList.get(1).
 */
package app.adapter;

import android.widget.TextView;

import screen.translator.voice.translate.R;
import kotlin.jvm.internal.Intrinsics;

public final class LanguageClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(android.view.View v) {

        // getAdapterPosition is -1 while the row is unbound or awaiting layout, and the filtered
        // list may have shrunk, so either case ignores the click.
        if(holder.getAdapterPosition()>=0 &&  holder.getAdapterPosition() < adapter.filteredList.size()) {

            adapter.listener.onLanguageSelected((adapter.filteredList.get(holder.getAdapterPosition())));

            // This is set before the full refresh below.
            adapter.selectedPosition = holder.getAdapterPosition();
            TextView tvLanguage = holder.tvLanguage;
            // A holder whose tvLanguage was never set fails here with
            // UninitializedPropertyAccessException, after the selection callback has already run.
            if (tvLanguage == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvLanguage");
                throw null;
            }

                tvLanguage.setBackgroundColor(adapter.context.getResources().getColor(R.color.colorSelectedPosition));

            adapter.notifyDataSetChanged();

        }


    }

    public LanguageClickListener(LanguageAdapter adapter, LanguageAdapter.LanguageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public final LanguageAdapter adapter;
    public final LanguageAdapter.LanguageViewHolder holder;
}
