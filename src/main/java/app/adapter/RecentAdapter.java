/*
 * Lists recent translations as cards that show source and target text with a bookmark icon. The
 * icon's saved or unsaved look comes from a StateListDrawable driven by the activated and pressed
 * states. On each bind the icon first follows the entry's stored bookmarked flag. Then the
 * word–meaning pair is looked up in the bookmarks_translator SQLite table under the app's files
 * directory, and the icon is set from whether a row was found. The result is written back into the
 * entry. The bookmark icon and the card get ItemSelectClickListener objects tagged 0 and 1, each
 * given this adapter and the holder.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;
import java.util.Objects;

import app.model.BookmarkEntry;
import app.data.translation.TranslationDatabase;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ItemSelectClickListener;
import screen.translator.voice.translate.R;

public final class RecentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public RecentListener listener;
    public final Context context;
    public List<BookmarkEntry> items;

    public RecentAdapter(Context context, List<BookmarkEntry> itemList) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(itemList, "itemList");
        this.context = context;
        this.items = itemList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_recent, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "LayoutInflater.from(cont…ut_recent, parent, false)");
        RecentViewHolder recentViewHolder = new RecentViewHolder(context, inflate);
        // getBookmarkView throws instead of returning null, so no null check is needed here,
        // unlike for cardView below.
        recentViewHolder.getBookmarkView().setOnClickListener(new ItemSelectClickListener(0, this, recentViewHolder));
        CardView cardView = recentViewHolder.cardView;
        if (cardView != null) {
            cardView.setOnClickListener(new ItemSelectClickListener(1, this, recentViewHolder));
            return recentViewHolder;
        }
        Intrinsics.throwUninitializedPropertyAccessException("cardView");
        throw null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        RecentViewHolder recentViewHolder = (RecentViewHolder) holder;
        BookmarkEntry bookmarkEntry = items.get(position);
        // The cached flag gives the icon an immediate state before the database lookup further
        // down replaces it.
        boolean wasBookmarked = items.get(position).bookmarked;
        // bookmarked starts true and is cleared only when the lookup finds no saved pair. Its
        // final value is stored back on the entry at the end of the bind.
        boolean bookmarked = true;
        if (bookmarkEntry != null) {
            recentViewHolder.getBookmarkView().setActivated(wasBookmarked);
            recentViewHolder.getBookmarkView().setPressed(wasBookmarked);
            TextView textView = recentViewHolder.tvSource;
            if (textView != null) {
                textView.setText(bookmarkEntry.word);
                TextView textView2 = recentViewHolder.tvTarget;
                if (textView2 != null) {
                    textView2.setText(bookmarkEntry.meaning);
                    TranslationDatabase databaseHelper = TranslationDatabase.getInstance(recentViewHolder.context);
                    Context context = recentViewHolder.context;
                    String word = bookmarkEntry.word;
                    String meaning = bookmarkEntry.meaning;
                    Objects.requireNonNull(databaseHelper);
                    // Look the pair up in the bookmarks database to show whether it is saved
                    BookmarkEntry bookmarkObj = new BookmarkEntry();
                    // The database file sits directly under the app's files directory and has the
                    // same name as the table that is queried.
                    String databasePath = context.getFilesDir().getAbsolutePath() + File.separator + "bookmarks_translator";
                    SQLiteDatabase sQLiteDatabase = null;
                    try {
                        // The database is opened on every bind and closed in finally, which also
                        // runs when the query throws.
                        sQLiteDatabase = databaseHelper.openDatabase(databasePath);
                        // Both values lose every single quote and are trimmed before matching, so
                        // a pair matches only if it was stored in that same form. Example: a word
                        // of " it's " is searched as "its". The values are passed as bind
                        // arguments, and a row must match both columns.
                        Cursor rawQuery = sQLiteDatabase.rawQuery("select word, meaning from bookmarks_translator where word = ? AND meaning = ?", new String[]{word.replaceAll("'", "").trim(), meaning.replaceAll("'", "").trim()});
                        if (rawQuery != null) {
                            if (rawQuery.moveToFirst()) {
                                // Each matching row overwrites the fields, so if there are
                                // duplicates the last row wins. Only whether a word was found
                                // matters below.
                                do {
                                    bookmarkObj.word = rawQuery.getString(0);
                                    bookmarkObj.meaning = rawQuery.getString(1);
                                } while (rawQuery.moveToNext());
                            }
                        } else {
                            bookmarkObj = null;
                        }
                        if (rawQuery != null && !rawQuery.isClosed()) {
                            rawQuery.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (sQLiteDatabase != null && sQLiteDatabase.isOpen()) {
                            sQLiteDatabase.close();
                        }
                    }
                    Intrinsics.checkNotNullExpressionValue(bookmarkObj, "translatedWord");
                    // A non-null word means the pair was found. The icon shows as saved and
                    // bookmarked stays true; otherwise both are cleared.
                    if (bookmarkObj.word != null) {
                        recentViewHolder.getBookmarkView().setActivated(true);
                        recentViewHolder.getBookmarkView().setPressed(true);
                    } else {
                        recentViewHolder.getBookmarkView().setActivated(false);
                        recentViewHolder.getBookmarkView().setPressed(false);
                        bookmarked = false;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("tvTarget");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("tvSource");
                throw null;
            }
        } else {
            bookmarked = false;
        }
        // Writing the result back keeps each entry's flag in step with the database for rows that
        // have been bound.
        items.get(position).bookmarked = bookmarked;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface RecentListener {
        boolean onItemAction(int itemType, BookmarkEntry bookmarkEntry, boolean bookmarked);
        void onBookmarkChanged(BookmarkEntry bookmarkEntry, boolean bookmarked);
    }

    /**
     * Static nested holder. Its constructor installs the bookmark icon's drawable once, so binds
     * only toggle the activated and pressed states.
     */
    public static final class RecentViewHolder extends RecyclerView.ViewHolder {
        public final Context context;
        public CardView cardView;
        public TextView tvSource;
        public TextView tvTarget;
        public AppCompatImageView imgBookmark;
        public RecentViewHolder(Context context, View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.context = context;
            View findViewById = itemView.findViewById(R.id.cv_layoutrecent_parent);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.cv_layoutrecent_parent)");
            cardView = (CardView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.tv_layoutrecent_sourcetext);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.…_layoutrecent_sourcetext)");
            tvSource = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.tv_layoutrecent_targettext);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.…_layoutrecent_targettext)");
            tvTarget = (TextView) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.img_layoutrecent_bookmark);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.…mg_layoutrecent_bookmark)");
            AppCompatImageView appCompatImageView = (AppCompatImageView) findViewById4;
            imgBookmark = appCompatImageView;
            // Saved icon while pressed or activated, unsaved icon otherwise
            Drawable savedDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_saved);
            Drawable unsavedDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_unsaved);
            // State sets are checked in the order they were added, and the first match wins. The
            // empty set matches every state, so it must stay last or it would hide the saved icon.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, savedDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_activated}, savedDrawable);
            stateListDrawable.addState(new int[0], unsavedDrawable);
            appCompatImageView.setImageDrawable(stateListDrawable);
        }

        /**
         * Used for every access to the bookmark icon. It throws
         * UninitializedPropertyAccessException if imgBookmark has been set to null.
         */
        public final AppCompatImageView getBookmarkView() {
            AppCompatImageView appCompatImageView = this.imgBookmark;
            if (appCompatImageView != null) {
                return appCompatImageView;
            }
            Intrinsics.throwUninitializedPropertyAccessException("imgBookmark");
            throw null;
        }
    }
}
