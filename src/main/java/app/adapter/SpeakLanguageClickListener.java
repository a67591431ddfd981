/*
 * Click handler for a SpeakLanguageAdapter row. It passes the language at the holder's current
 * position in filteredList to the adapter's listener, then makes that position the adapter's
 * selectedPosition, tints the row with colorSelectedPosition and refreshes every row. It checks no
 * position range itself and relies on the exception handler below for an index the list can't
 * serve.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import screen.translator.voice.translate.R;
import kotlin.jvm.internal.Intrinsics;

public final class SpeakLanguageClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        // A caught index failure on the clicked row shows a short toast and returns before the
        // selection or highlight changes.
        try {

            this.adapter.listener.onLanguageSelected((this.adapter.filteredList.get(this.holder.getAdapterPosition())));
        } catch (ArrayIndexOutOfBoundsException e)
        {
            Toast.makeText(adapter.context,"Not fetched",Toast.LENGTH_SHORT).show();
            return;
        }

        // The position is read again after the callback, which runs before any selection state
        // changes.
        this.adapter.selectedPosition = this.holder.getAdapterPosition();
        TextView tvLanguage = this.holder.tvLanguage;
        if (tvLanguage == null) {
            // Reaching here with tvLanguage unset throws UninitializedPropertyAccessException
            // after the listener and selectedPosition have already changed.
            Intrinsics.throwUninitializedPropertyAccessException("tvLanguage");
            throw null;
        }

        tvLanguage.setBackgroundColor(this.adapter.context.getResources().getColor(R.color.colorSelectedPosition));

        // Refreshing every row lets the rest of the list redraw for the new selectedPosition.
        this.adapter.notifyDataSetChanged();
    }

    public SpeakLanguageClickListener(SpeakLanguageAdapter adapter, SpeakLanguageAdapter.SpeakLanguageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public final SpeakLanguageAdapter adapter;
    public final SpeakLanguageAdapter.SpeakLanguageViewHolder holder;
}
