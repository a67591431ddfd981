/*
 * Shows saved word–meaning pairs as cards, each with a remove icon. onCreateViewHolder inflates
 * layout_bookmark, and the BookmarkViewHolder looks up its four views once. Each row then gets two
 * ItemActionClickListener objects, tagged 0 for the remove icon and 1 for the card, and each is
 * given this adapter and the holder. onBindViewHolder fills the word and meaning from the entry at
 * the bound position. The public items list may be null, in which case the adapter reports no
 * rows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.BookmarkEntry;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ItemActionClickListener;
import screen.translator.voice.translate.R;

/**
 * listener, context and items are public and are handed to the click listeners through this
 * adapter. items is read on every bind and count, so after replacing or changing it the adapter
 * has to be notified before the list redraws.
 */
public final class BookmarkAdapter extends RecyclerView.Adapter {
    public BookmarkListener listener;
    public Context context;
    public List<? extends BookmarkEntry> items;

    /**
     * Stores both references without copying or null checks. A null list is accepted and gives an
     * empty list, because getItemCount returns 0 for it.
     */
    public BookmarkAdapter(Context mContext, List<? extends BookmarkEntry> items) {
        context = mContext;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView, while the RecyclerView itself adds the view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_bookmark, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        BookmarkViewHolder bookmarkViewHolder = new BookmarkViewHolder(view);
        // The holder constructor assigns every view field from a findViewById result that was
        // checked for non-null. The throw branches below only run if one of these public fields
        // has since been reset to null.
        AppCompatImageView appCompatImageView = bookmarkViewHolder.imgRemove;
        if (appCompatImageView != null) {
            // The remove icon and the card get separate listener instances. The leading integer, 0
            // here and 1 for the card, is the only argument that differs between them.
            appCompatImageView.setOnClickListener(new ItemActionClickListener(0, this, bookmarkViewHolder));
            CardView cardView = bookmarkViewHolder.cardView;
            if (cardView != null) {
                cardView.setOnClickListener(new ItemActionClickListener(1, this, bookmarkViewHolder));
                return bookmarkViewHolder;
            }
            Intrinsics.throwUninitializedPropertyAccessException("cardView");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("imgRemove");
        throw null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookmarkViewHolder bookmarkViewHolder = (BookmarkViewHolder) holder;
        Intrinsics.checkNotNullParameter(bookmarkViewHolder, "holder");
        List<? extends BookmarkEntry> list = items;
        // getItemCount returns 0 while items is null, so RecyclerView binds no rows then. This
        // check only throws if items became null after rows were already counted.
        Intrinsics.checkNotNull(list);
        BookmarkEntry word = list.get(position);
        Intrinsics.checkNotNullParameter(word, "word");
        TextView textView = bookmarkViewHolder.tvWord;
        if (textView != null) {
            textView.setText(word.word);
            TextView textView2 = bookmarkViewHolder.tvMeaning;
            if (textView2 != null) {
                textView2.setText(word.meaning);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("tvMeaning");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tvWord");
            throw null;
        }
    }

    @Override
    public int getItemCount() {
        List<? extends BookmarkEntry> list = items;
        int i;
        // Example: a null list gives 0, and a list of three entries gives 3.
        if (list != null) {
            Intrinsics.checkNotNull(list);
            i = list.size();
        } else {
            i = 0;
        }
        return i;
    }

    /**
     * Static nested holder, so it keeps no reference to the adapter. Each lookup is cast to a
     * fixed widget type, and the layout must declare that exact class for the id, otherwise
     * construction fails with a ClassCastException.
     */
    public static final class BookmarkViewHolder extends RecyclerView.ViewHolder {
        public TextView tvWord;
        public TextView tvMeaning;
        public AppCompatImageView imgRemove;
        public CardView cardView;
        public BookmarkViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.tv_cv_layout_bookmark_word);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.…_cv_layout_bookmark_word)");
            tvWord = (TextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.tv_cv_layout_bookmark_meaning);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.…_layout_bookmark_meaning)");
            tvMeaning = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.tv_cv_layout_bookmark_remove);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.…v_layout_bookmark_remove)");
            imgRemove = (AppCompatImageView) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.cv_layout_bookmark);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.cv_layout_bookmark)");
            cardView = (CardView) findViewById4;
        }
    }
    /**
     * An item click reports only a position; remove also passes the entry.
     */
    public interface BookmarkListener {
        void onItemClick(int position);
        void onRemove(BookmarkEntry bookmarkEntry, int position);
    }
}
