/*
 * Shows the saved translation bookmarks as a list, lets the user delete one bookmark or all of
 * them, and passes a tapped bookmark on through shared preferences. onCreate reads every row of
 * the bookmarks_translator table into bookmarkList, highest bookmark_number first. It then either
 * binds that list to a BookmarkAdapter or shows the empty-state text, and finally loads a banner
 * or a native ad depending on the stored AD_TYPE. The adapter receives this activity as its
 * BookmarkListener, so onRemove and onItemClick are its callbacks, while the options menu's delete
 * item clears the whole table after a confirmation dialog. Each delete path changes the database
 * and bookmarkList together, then refreshes the adapter and swaps the list and empty text when
 * nothing is left.
 */
package screen.translator.voice.translate.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.adapter.BookmarkAdapter;
import app.data.translation.TranslationDatabase;
import app.ads.nativead.AdErrorListener;
import app.ads.nativead.BookmarkAdListener;
import app.ads.nativead.BookmarkClickListener;
import app.ads.nativead.BookmarkNativeAdRenderer;
import app.model.BookmarkEntry;
import app.util.Prefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import screen.translator.voice.translate.R;
import screen.translator.voice.translate.utils.MyApplication;
import screen.translator.voice.translate.utils.ParentActivity;

public final class BookmarkActivity extends ParentActivity implements BookmarkAdapter.BookmarkListener {
    /**
     * Looked up without the non-null check the other views get, so it can be null if the layout
     * lacks it; the banner branch of onCreate asserts it before use.
     */
    public AdView adViewBanner;
    public BookmarkAdapter bookmarkAdapter;
    /**
     * Rows shown on screen; it is passed to the adapter and then changed in place by the clear and
     * remove paths, each followed by notifyDataSetChanged.
     */
    public List<BookmarkEntry> bookmarkList;
    /**
     * Set to this activity at the start of onCreate; every later read checks it and throws
     * UninitializedPropertyAccessException if it is still null.
     */
    public Context context;
    /**
     * Container for a native ad, reached from outside through the static getFrameBookmarkNative
     * accessor.
     */
    public FrameLayout frameBookmarkNative;
    public RecyclerView recyclerViewBookmark;
    public Toolbar toolbar;
    public TextView tvEmptyBookmarks;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.bookmark_activity);
        // Assigned before any other step because the view setup, the database read and the ad code
        // below all read context from this field.
        this.context = this;

        View findViewById = findViewById(R.id.toolbar_bookmark);
        // Throws if the layout has no view with this id, so a missing toolbar fails here rather
        // than at the cast.
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.toolbar_bookmark)");
        Toolbar toolbar = (Toolbar) findViewById;
        this.toolbar = toolbar;
        Context context1 = this.context;
        // throwUninitializedPropertyAccessException always throws, so the throw null after it
        // never runs; the same pattern guards every field read in this class.
        if (context1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        toolbar.setOverflowIcon(AppCompatResources.getDrawable(context1, R.drawable.ic_more_vert_white));
        Toolbar toolbar2 = this.toolbar;
        if (toolbar2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        // The toolbar has to be installed as the support action bar before getSupportActionBar can
        // return it for the title change below.
        setSupportActionBar(toolbar2);
        if (getSupportActionBar() != null) {
            ActionBar actionBar = getSupportActionBar();
            Intrinsics.checkNotNull(actionBar);
            // Hides the default title text on the toolbar.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        Toolbar toolbar3 = this.toolbar;
        if (toolbar3 != null) {
            // Toolbar navigation clicks go to a BookmarkClickListener built with this activity.
            toolbar3.setNavigationOnClickListener(new BookmarkClickListener(this));
            View findViewById2 = findViewById(R.id.rv_bookmark);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.rv_bookmark)");
            RecyclerView recyclerView = (RecyclerView) findViewById2;
            this.recyclerViewBookmark = recyclerView;
            Context context2 = this.context;
            if (context2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
            // LinearLayoutManager lays the bookmarks out as a single vertical list.
            recyclerView.setLayoutManager(new LinearLayoutManager(context2));
            RecyclerView recyclerView2 = this.recyclerViewBookmark;
            if (recyclerView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerViewBookmark");
                throw null;
            }
            // Tells RecyclerView that adapter content changes do not change its own size, so it
            // can skip a full layout pass on updates.
            recyclerView2.setHasFixedSize(true);
            RecyclerView recyclerView3 = this.recyclerViewBookmark;
            if (recyclerView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerViewBookmark");
                throw null;
            }
            recyclerView3.setFocusable(false);
            RecyclerView recyclerView4 = this.recyclerViewBookmark;
            if (recyclerView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerViewBookmark");
                throw null;
            }
            // With nested scrolling off, the list does not pass scroll events to a scrolling
            // parent.
            recyclerView4.setNestedScrollingEnabled(false);
            View findViewById3 = findViewById(R.id.tv_bookmark_title);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.tv_bookmark_title)");
            TextView textView = (TextView) findViewById3;
            View findViewById4 = findViewById(R.id.tv_bookmark_empty);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.tv_bookmark_empty)");
            this.tvEmptyBookmarks = (TextView) findViewById4;
            View findViewById5 = findViewById(R.id.frameBookmarkNative);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(R.id.frameBookmarkNative)");
            this.frameBookmarkNative = (FrameLayout) findViewById5;
            // Plain cast with no null check, so adViewBanner is null if the layout has no
            // adViewBanner view.
            this.adViewBanner = (AdView) findViewById(R.id.adViewBanner);
            // Placeholder only; it is replaced by the read result below, which is an empty list
            // rather than null when the read fails.
            this.bookmarkList = new ArrayList<>();
            Context context3 = this.context;
            if (context3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
            // getInstance supplies the object whose openDatabase opens the file at path below.
            TranslationDatabase localData = TranslationDatabase.getInstance(context3);
            Context context4 = this.context;
            if (context4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
            Objects.requireNonNull(localData);
            // Read all saved bookmarks, newest first
            ArrayList<BookmarkEntry> entries = new ArrayList<>();
            // Database file: the app's private files directory plus bookmarks_translator, the same
            // name used for the table and by the clear path in onOptionsItemSelected.
            String path = context4.getFilesDir().getAbsolutePath() + File.separator + "bookmarks_translator";
            SQLiteDatabase database = null;
            try {
                database = localData.openDatabase(path);
                // Selects five columns in this order, so the index getters below must keep
                // matching it; sorting by bookmark_number descending puts a row numbered 7 before
                // one numbered 3.
                Cursor cursor = database.query("bookmarks_translator",
                        new String[]{"bookmark_number", "word", "meaning", "src", "tgt"}, null,
                        null, null, null, "bookmark_number DESC");
                // moveToFirst returns false for an empty table, which leaves entries empty and
                // leads onCreate to the empty-text branch.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        BookmarkEntry entry = new BookmarkEntry();
                        cursor.getInt(0);
                        entry.word = cursor.getString(1);
                        entry.meaning = cursor.getString(2);
                        entry.src = cursor.getString(3);
                        entry.tgt = cursor.getString(4);
                        entries.add(entry);
                    } while (cursor.moveToNext());
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                // Runs in finally so the database is closed whether the read succeeded or threw;
                // database stays null if openDatabase itself threw.
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
            Intrinsics.checkNotNullExpressionValue(entries, "LocalData.getInstance(co…DB_BOOKMARK_SCREEN_TRANS)");
            this.bookmarkList = entries;
            // With rows, an adapter is built and the list shown; with none, only the empty text is
            // made visible and bookmarkAdapter stays unassigned.
            if (!entries.isEmpty()) {
                Context context5 = this.context;
                if (context5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                List<BookmarkEntry> list2 = this.bookmarkList;
                if (list2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bookmarkList");
                    throw null;
                }
                BookmarkAdapter bookmarkAdapter2 = new BookmarkAdapter(context5, list2);
                this.bookmarkAdapter = bookmarkAdapter2;
                Intrinsics.checkNotNullParameter(this, "mListener");
                // This activity becomes the adapter's BookmarkListener, the receiver of its
                // onItemClick and onRemove calls.
                bookmarkAdapter2.listener = this;
                RecyclerView recyclerView5 = this.recyclerViewBookmark;
                if (recyclerView5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("recyclerViewBookmark");
                    throw null;
                }
                BookmarkAdapter bookmarkAdapter3 = this.bookmarkAdapter;
                if (bookmarkAdapter3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapterBookmark");
                    throw null;
                }
                recyclerView5.setAdapter(bookmarkAdapter3);
                RecyclerView recyclerView6 = this.recyclerViewBookmark;
                if (recyclerView6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("recyclerViewBookmark");
                    throw null;
                }
                recyclerView6.setVisibility(View.VISIBLE);
            } else {
                TextView textView2 = this.tvEmptyBookmarks;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvEmptyBookmarks");
                    throw null;
                }
                textView2.setVisibility(View.VISIBLE);
            }
            // Ads load only when MyApplication.adsInitialized is set; otherwise onCreate ends with
            // just the list or empty text on screen.
            if (MyApplication.adsInitialized) {
                Context context6 = this.context;
                if (context6 != null) {
                    // A stored AD_TYPE other than "0" loads the banner in adViewBanner; "0" takes
                    // the native ad branch instead.
                    if (!"0".equals(Prefs.getString2(context6, "AD_TYPE", "0"))) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        AdView adView = this.adViewBanner;
                        // Throws here if the layout had no adViewBanner view, since that lookup
                        // skipped the non-null check.
                        Intrinsics.checkNotNull(adView);
                        adView.loadAd(adRequest);
                        AdView adView2 = this.adViewBanner;
                        Intrinsics.checkNotNull(adView2);
                        // BookmarkAdListener is built with this activity and becomes the banner's
                        // AdListener.
                        adView2.setAdListener(new BookmarkAdListener(this));
                    } else {
                        try {
                            VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
                            // Video in a native ad starts with its sound off.
                            videoOptionsBuilder.setStartMuted(true);
                            VideoOptions videoOptions = videoOptionsBuilder.build();
                            Context context7 = this.context;
                            if (context7 != null) {
                                // Native ad loader set up and started step by step
                                String adUnitId = context7.getResources().getString(R.string.native_admob_bookmark);
                                AdLoader.Builder loaderBuilder = new AdLoader.Builder(context7, adUnitId);
                                // The renderer is built with this activity, from which the native
                                // container is reachable through getFrameBookmarkNative.
                                BookmarkNativeAdRenderer nativeAdRenderer = new BookmarkNativeAdRenderer(this);
                                loaderBuilder.forNativeAd(nativeAdRenderer);
                                AdErrorListener adErrorListener = new AdErrorListener();
                                // AdErrorListener is registered as the loader's AdListener.
                                loaderBuilder.withAdListener(adErrorListener);
                                loaderBuilder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions)
                                        .setRequestCustomMuteThisAd(true).build());
                                AdLoader adLoader = loaderBuilder.build();
                                adLoader.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
                                // Ends onCreate once the request is sent; the catch below also
                                // returns, so nothing follows the native branch either way.
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("context");
                            throw null;
                        } catch (Exception exception) {
                            // Any exception while building or starting the loader is only logged,
                            // and onCreate returns with the list already set up.
                            exception.printStackTrace();
                            return;
                        }
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        Intrinsics.checkNotNullExpressionValue(menuInflater, "menuInflater");
        menuInflater.inflate(R.menu.menu_delete_bookmark, menu);
        // getItem(0) takes the first entry of menu_delete_bookmark, so the delete item has to stay
        // first in that menu.
        MenuItem item = menu != null ? menu.getItem(0) : null;
        if (item != null) {
            boolean z = false;
            List<BookmarkEntry> list = this.bookmarkList;
            if (list != null) {
                // With 3 bookmarks z stays false and the item is enabled; with 0 it is disabled,
                // so the clear dialog cannot be opened from an empty list.
                if (list == null || list.isEmpty()) {
                    z = true;
                }
                item.setEnabled(!z);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("bookmarkList");
                throw null;
            }
        }
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        // Only the delete item is handled here; every other item, including ones the base class
        // knows, goes to super.
        if (menuItem.getItemId() == R.id.delete) {
            Context context2 = this.context;
            if (context2 != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context2);

                builder.setTitle("Clear Bookmarks");
                builder.setMessage("Do you want to clear all bookmarks ?");
                // Not cancelable, so back presses and outside taps do not close it; only Yes or No
                // do.
                builder.setCancelable(false);
                DialogInterface.OnClickListener clearBookmarksListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        List<BookmarkEntry> list = BookmarkActivity.this.bookmarkList;
                        SQLiteDatabase database = null;
                        if (list == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bookmarkList");
                            throw null;
                        }
                        // An empty list skips every step, which also means the possibly unassigned
                        // bookmarkAdapter is never read.
                        if (list.size() > 0) {
                            Context context3 = BookmarkActivity.this.context;
                            if (context3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("context");
                                throw null;
                            }
                            TranslationDatabase localData = TranslationDatabase.getInstance(context3);
                            Context context4 = BookmarkActivity.this.context;
                            if (context4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("context");
                                throw null;
                            }
                            Objects.requireNonNull(localData);
                            // Same database file path that onCreate reads from.
                            String path = context4.getFilesDir().getAbsolutePath() + File.separator + "bookmarks_translator";
                            try {
                                database = localData.openDatabase(path);
                                // A null where clause deletes every row in the table.
                                database.delete("bookmarks_translator", null, null);
                            } catch (Exception exception) {
                                // A failed open or delete is logged, and the list clearing below
                                // still runs.
                                exception.printStackTrace();
                            } finally {
                                if (database != null && database.isOpen()) {
                                    database.close();
                                }
                            }
                            List<BookmarkEntry> list1 = BookmarkActivity.this.bookmarkList;
                            if (list1 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("bookmarkList");
                                throw null;
                            }
                            // The list is cleared before notifyDataSetChanged so the adapter
                            // redraws with no rows.
                            list1.clear();
                            BookmarkAdapter adapter = BookmarkActivity.this.bookmarkAdapter;
                            if (adapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("adapterBookmark");
                                throw null;
                            }
                            adapter.notifyDataSetChanged();
                            RecyclerView recyclerView = BookmarkActivity.this.recyclerViewBookmark;
                            if (recyclerView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("recyclerViewBookmark");
                                throw null;
                            }
                            // Hides the list and shows the empty text, the same state onCreate
                            // sets up when the table is empty.
                            recyclerView.setVisibility(View.GONE);
                            TextView textView = BookmarkActivity.this.tvEmptyBookmarks;
                            if (textView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvEmptyBookmarks");
                                throw null;
                            }
                            textView.setVisibility(View.VISIBLE);
                        }
                        // Dismisses the dialog in both cases, whether or not anything was deleted.
                        dialogInterface.dismiss();
                    }
                };
                builder.setPositiveButton("Yes", clearBookmarksListener);
                // The shared DialogCancelListener cancels the dialog and changes nothing else.
                builder.setNegativeButton("No", DialogCancelListener.instance);
                Dialog dialog = builder.create();
                Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");
                dialog.show();
                // Returning true marks the delete item as handled.
                return true;
            }
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Deletes the entry from the database, matched by word and meaning, then removes it from the
     * list at position, which must be the entry's current index in bookmarkList.
     */
    @Override
    public void onRemove(BookmarkEntry bookmarkEntry, int position) {
        Intrinsics.checkNotNullParameter(bookmarkEntry, "wordObject");
        Context context1 = this.context;
        if (context1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        TranslationDatabase instance = TranslationDatabase.getInstance(context1);
        Context context2 = this.context;
        if (context2 != null) {
            // The database row goes first, then the in-memory entry, so both hold the same set of
            // bookmarks once this method returns.
            instance.deleteEntry(context2, "bookmarks_translator", bookmarkEntry.word, bookmarkEntry.meaning);
            List<BookmarkEntry> list = this.bookmarkList;
            if (list != null) {
                // remove(int) works by index: a position of 2 drops the third entry and shifts the
                // later ones down by one, while an index outside the list throws
                // IndexOutOfBoundsException after the database row is already gone.
                list.remove(position);
                BookmarkAdapter bookmarkAdapter2 = this.bookmarkAdapter;
                if (bookmarkAdapter2 != null) {
                    // A full data-set refresh redraws every row, so the shifted indices are shown
                    // correctly.
                    bookmarkAdapter2.notifyDataSetChanged();
                    BookmarkAdapter bookmarkAdapter3 = this.bookmarkAdapter;
                    if (bookmarkAdapter3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapterBookmark");
                        throw null;
                    } else if (bookmarkAdapter3.getItemCount() == 0) {
                        RecyclerView recyclerView = this.recyclerViewBookmark;
                        if (recyclerView != null) {
                            recyclerView.setVisibility(View.GONE);
                            TextView textView = this.tvEmptyBookmarks;
                            if (textView != null) {
                                textView.setVisibility(View.VISIBLE);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("tvEmptyBookmarks");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("recyclerViewBookmark");
                            throw null;
                        }
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("adapterBookmark");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("bookmarkList");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
    }

    /**
     * Static accessor for the native ad container; it throws UninitializedPropertyAccessException
     * if called before onCreate assigns frameBookmarkNative.
     */
    public static final FrameLayout getFrameBookmarkNative(BookmarkActivity activity) {
        FrameLayout frameLayout = activity.frameBookmarkNative;
        if (frameLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("frameBookmarkNative");
            throw null;
        }
        return frameLayout;
    }

    /**
     * Stores the entry at position as JSON under BOOKMARK_OBJ and closes the screen. An index
     * outside the list throws from list.get. An entry whose word is "hello" yields JSON holding
     * "word":"hello".
     */
    @Override
    public void onItemClick(int position) {
        // A new Gson with default settings, which writes the entry's fields by name.
        Gson gson = new GsonBuilder().create();
        List<BookmarkEntry> list = this.bookmarkList;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bookmarkList");
            throw null;
        }
        String entryJson = gson.toJson(list.get(position));
        Context context2 = this.context;
        if (context2 != null) {
            Intrinsics.checkNotNullExpressionValue(entryJson, "entryJson");
            // Written before finish() so the value is already in preferences when this activity
            // closes.
            Prefs.putString2(context2, "BOOKMARK_OBJ", entryJson);
            finish();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("context");
        throw null;
    }
}
