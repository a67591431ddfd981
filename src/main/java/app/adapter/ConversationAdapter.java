/*
 * Renders a two-language conversation as chat bubbles. Each entry appears on side A when its
 * src/tgt pair matches the adapter's current sourceLanguage/targetLanguage, and on side B
 * otherwise. The constructor reads language names from R.array.speakLangValue and builds a
 * parallel list of flag drawables, so a language's position in the first list selects its flag in
 * the second. addItem appends an entry, scrolls to it and refreshes the list, while setLanguages
 * changes the pair used to choose a side. Each row's two speak icons get SpeakClickListener
 * objects tagged 0 and 1, each given this adapter and the holder.
 */
package app.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.BookmarkEntry;
import kotlin.jvm.internal.Intrinsics;
import unnamed.SpeakClickListener;
import screen.translator.voice.translate.R;

/**
 * items is the caller's list itself, not a copy. Entries added through addItem are therefore
 * visible to the caller, and getItemCount reads its size afresh each time.
 */
public final class ConversationAdapter extends RecyclerView.Adapter {
    public String sourceLanguage;
    public String targetLanguage;
    public List<BookmarkEntry> items;
    public boolean isPlaying;
    public ConversationListener listener;
    public final Context context;
    public RecyclerView recyclerView;
    public List<String> languageNames;
    public List<Integer> flagIcons;

    /**
     * All five arguments must be non-null, or the Kotlin intrinsic checks throw. recyclerView is
     * kept only so that the adapter can scroll it to the newest entry.
     */
    public ConversationAdapter(Context mContext, List<BookmarkEntry> itemsList, String sourceLanguage, String targetLanguage, RecyclerView recyclerView) {
        super();
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(itemsList, "itemsList");
        Intrinsics.checkNotNullParameter(sourceLanguage, "sourceLanguage");
        Intrinsics.checkNotNullParameter(targetLanguage, "targetLanguage");
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        this.context = mContext;
        this.items = itemsList;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.recyclerView = recyclerView;
        String[] stringArray = mContext.getResources().getStringArray(R.array.speakLangValue);
        // copyOf followed by asList gives a fixed-size list over a copied array. indexOf on this
        // list is the step that turns a language name into an index into flagIcons.
        languageNames = Arrays.asList(Arrays.copyOf(stringArray, stringArray.length));
        // Flag icons in the same order as R.array.speakLangValue
        ArrayList<Integer> arrayList = new ArrayList<>();
        // Entries are matched to speakLangValue only by position, and some drawables are added
        // more than once. Inserting, removing or reordering a name in that array needs the same
        // edit at the same position in this list, or every later language shows the wrong flag.
        arrayList.add(R.drawable.za);
        arrayList.add(R.drawable.et);
        arrayList.add(R.drawable.sa);
        arrayList.add(R.drawable.az);
        arrayList.add(R.drawable.bg);
        arrayList.add(R.drawable.bd);
        arrayList.add(R.drawable.es);

        arrayList.add(R.drawable.cn);
        arrayList.add(R.drawable.cz);
        arrayList.add(R.drawable.dk);
        arrayList.add(R.drawable.de);
        arrayList.add(R.drawable.gr);
        arrayList.add(R.drawable.us);
        arrayList.add(R.drawable.es);
        arrayList.add(R.drawable.ee);
        arrayList.add(R.drawable.es);
        arrayList.add(R.drawable.ir);
        arrayList.add(R.drawable.fi);
        arrayList.add(R.drawable.ph);
        arrayList.add(R.drawable.fr);
        arrayList.add(R.drawable.es);
        arrayList.add(R.drawable.in);
        arrayList.add(R.drawable.il);
        arrayList.add(R.drawable.in);
        arrayList.add(R.drawable.hr);
        arrayList.add(R.drawable.hu);
        arrayList.add(R.drawable.am);
        arrayList.add(R.drawable.id);
        arrayList.add(R.drawable.is);
        arrayList.add(R.drawable.it);
        arrayList.add(R.drawable.jp);
        arrayList.add(R.drawable.id);
        arrayList.add(R.drawable.ge);
        arrayList.add(R.drawable.kh);
        arrayList.add(R.drawable.in);
        arrayList.add(R.drawable.kr);
        arrayList.add(R.drawable.la);
        arrayList.add(R.drawable.lt);
        arrayList.add(R.drawable.lv);
        arrayList.add(R.drawable.in);
        arrayList.add(R.drawable.in);
        arrayList.add(R.drawable.my);
        arrayList.add(R.drawable.mm);
        arrayList.add(R.drawable.no);
        arrayList.add(R.drawable.np);
        arrayList.add(R.drawable.nl);
        arrayList.add(R.drawable.pl);
        arrayList.add(R.drawable.br);
        arrayList.add(R.drawable.ro);
        arrayList.add(R.drawable.ru);
        arrayList.add(R.drawable.lk);
        arrayList.add(R.drawable.sk);
        arrayList.add(R.drawable.si);
        arrayList.add(R.drawable.rs);
        arrayList.add(R.drawable.id);
        arrayList.add(R.drawable.se);
        arrayList.add(R.drawable.tz);
        arrayList.add(R.drawable.in);
        arrayList.add(R.drawable.in);
        arrayList.add(R.drawable.th);
        arrayList.add(R.drawable.tr);
        arrayList.add(R.drawable.ua);
        arrayList.add(R.drawable.pk);
        arrayList.add(R.drawable.uz);
        arrayList.add(R.drawable.vn);
        arrayList.add(R.drawable.hk);
        arrayList.add(R.drawable.za);
        flagIcons = arrayList;
        // Move the list to the newest message
        if (items.size() > 2) {
            // Example: with five items the list jumps to position 4. With zero, one or two items
            // it does not scroll.
            this.recyclerView.scrollToPosition(items.size() - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_conversation, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "LayoutInflater.from(mCon…versation, parent, false)");
        // The holder is given the adapter's context, and it later uses that context to load the
        // flag drawable.
        ConversationViewHolder conversationViewHolder = new ConversationViewHolder(context, inflate);
        AppCompatImageView appCompatImageView = conversationViewHolder.imgSpeakOne;
        if (appCompatImageView != null) {
            // Each speak icon gets its own listener instance, with 0 for the first bubble's icon
            // and 1 for the second's. Both listeners share this adapter and the same holder.
            appCompatImageView.setOnClickListener(new SpeakClickListener(0, this, conversationViewHolder));
            AppCompatImageView appCompatImageView2 = conversationViewHolder.imgSpeakTwo;
            if (appCompatImageView2 != null) {
                appCompatImageView2.setOnClickListener(new SpeakClickListener(1, this, conversationViewHolder));
                return conversationViewHolder;
            }
            Intrinsics.throwUninitializedPropertyAccessException("imgSpeakTwo");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("imgSpeakOne");
        throw null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConversationViewHolder conversationViewHolder = (ConversationViewHolder) holder;
        Intrinsics.checkNotNullParameter(conversationViewHolder, "holder");
        // position lies in 0..items.size()-1, because getItemCount reports items.size().
        BookmarkEntry obj = items.get(position);

        Intrinsics.checkNotNullParameter(obj, "obj");
        // Example: with the adapter set to source X and target Y, an entry with src X and tgt Y
        // goes to side A. An entry with src Y and tgt X, or any other pair, goes to side B. Both
        // comparisons must match to choose side A.
        if (Intrinsics.areEqual(sourceLanguage, obj.src) && Intrinsics.areEqual(targetLanguage, obj.tgt)) {
            TextView textView = conversationViewHolder.tvSourceA;
            if (textView != null) {
                String word = obj.word;
                Intrinsics.checkNotNullExpressionValue(word, "obj.word");
                Intrinsics.checkNotNullParameter(word, "sentence");
                // The bubble text is the word, then a blank line, then the meaning. Example: word
                // "Hi" and meaning "Salut" give "Hi\n\nSalut", and the span is set over indices 0
                // to 2.
                SpannableString spannableString = new SpannableString(word);
                // Draws the whole word at 0.75 of the view's text size.
                spannableString.setSpan(new RelativeSizeSpan(0.75f), 0, word.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                textView.setText(spannableString);
                TextView textView2 = conversationViewHolder.tvSourceA;
                if (textView2 != null) {
                    // String concatenation turns a null meaning into the literal text "null"
                    // instead of failing.
                    textView2.append("\n\n" + obj.meaning);
                    RelativeLayout relativeLayout = conversationViewHolder.parentA;
                    if (relativeLayout != null) {
                        // Both sides' visibility is set on every bind because holders are reused.
                        // If parentB were left alone here, a bubble from an earlier row could stay
                        // visible next to this one.
                        relativeLayout.setVisibility(View.VISIBLE);
                        RelativeLayout relativeLayout2 = conversationViewHolder.parentB;
                        if (relativeLayout2 != null) {
                            relativeLayout2.setVisibility(View.GONE);
                            AppCompatImageView appCompatImageView = conversationViewHolder.imgFlagA;
                            if (appCompatImageView != null) {
                                Context mContext = conversationViewHolder.context;
                                // obj.src must exactly equal one of the speakLangValue names.
                                // indexOf returns -1 for anything else, and flagIcons.get(-1)
                                // throws IndexOutOfBoundsException. Example: a src at index 3 of
                                // the array shows the fourth drawable added in the constructor.
                                appCompatImageView.setImageDrawable(AppCompatResources.getDrawable(mContext, flagIcons.get(languageNames.indexOf(obj.src))));
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("imgFlagA");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("parentB");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("parentA");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("tvSourceA");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("tvSourceA");
            throw null;
        }
        // Mirror of the branch above: the text goes into the B bubble, B is shown and A is hidden.
        TextView textView3 = conversationViewHolder.tvSourceB;
        if (textView3 != null) {
            String word = obj.word;
            Intrinsics.checkNotNullExpressionValue(word, "obj.word");
            Intrinsics.checkNotNullParameter(word, "sentence");
            SpannableString spannableString2 = new SpannableString(word);
            spannableString2.setSpan(new RelativeSizeSpan(0.75f), 0, word.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            textView3.setText(spannableString2);
            TextView textView4 = conversationViewHolder.tvSourceB;
            if (textView4 != null) {
                textView4.append("\n\n" + obj.meaning);
                RelativeLayout relativeLayout3 = conversationViewHolder.parentB;
                if (relativeLayout3 != null) {
                    relativeLayout3.setVisibility(View.VISIBLE);
                    RelativeLayout relativeLayout4 = conversationViewHolder.parentA;
                    if (relativeLayout4 != null) {
                        relativeLayout4.setVisibility(View.GONE);
                        AppCompatImageView appCompatImageView2 = conversationViewHolder.imgFlagB;
                        if (appCompatImageView2 != null) {
                            Context mContext2 = conversationViewHolder.context;
                            // The B bubble also takes its flag from obj.src, the entry's own
                            // source language, and not from tgt.
                            appCompatImageView2.setImageDrawable(AppCompatResources.getDrawable(mContext2, flagIcons.get(languageNames.indexOf(obj.src))));
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("imgFlagB");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("parentA");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("parentB");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("tvSourceB");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("tvSourceB");
        throw null;
    }

    /**
     * Only stores the new pair and does not notify. Rows already on screen keep their side until
     * they are rebound, so a caller that wants visible bubbles to switch sides has to notify the
     * adapter afterwards.
     */
    public final void setLanguages(String sourceLanguage, String targetLanguage) {
        Intrinsics.checkNotNullParameter(sourceLanguage, "sourceLanguage");
        Intrinsics.checkNotNullParameter(targetLanguage, "targetLanguage");
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    /**
     * items must be a mutable list, because add on a fixed-size list throws
     * UnsupportedOperationException. The scroll uses the same "more than two items" threshold as
     * the constructor. notifyDataSetChanged rebinds every visible row, not just the new one.
     */
    public final void addItem(BookmarkEntry bookmarkEntry) {
        Intrinsics.checkNotNullParameter(bookmarkEntry, "itemChat");
        items.add(bookmarkEntry);
        if (items.size() > 2) {
            recyclerView.scrollToPosition(items.size() - 1);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ConversationListener {
        void onSpeak(String language, String text, int index, AppCompatImageView button);
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter. It holds two
     * complete bubble sides, each with a layout, text, flag and speak icon, and onBindViewHolder
     * shows exactly one of them.
     */
    public final class ConversationViewHolder extends RecyclerView.ViewHolder {
        public final Context context;
        public RelativeLayout parentA;
        public TextView tvSourceA;
        public AppCompatImageView imgFlagA;
        public AppCompatImageView imgSpeakOne;
        public RelativeLayout parentB;
        public TextView tvSourceB;
        public AppCompatImageView imgFlagB;
        public AppCompatImageView imgSpeakTwo;
        public ConversationViewHolder(Context context, View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.context = context;
            View findViewById = itemView.findViewById(R.id.layoutconversation_1);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.layoutconversation_1)");
            parentA = (RelativeLayout) findViewById;
            View findViewById2 = itemView.findViewById(R.id.tv_layoutconversation_1);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.….tv_layoutconversation_1)");
            tvSourceA = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.img_layoutconversation_flag1);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.…layoutconversation_flag1)");
            imgFlagA = (AppCompatImageView) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.img_layoutconversation_speak1);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.…ayoutconversation_speak1)");
            imgSpeakOne = (AppCompatImageView) findViewById4;
            View findViewById5 = itemView.findViewById(R.id.layoutconversation_2);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.id.layoutconversation_2)");
            parentB = (RelativeLayout) findViewById5;
            View findViewById6 = itemView.findViewById(R.id.tv_layoutconversation_2);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "itemView.findViewById(R.….tv_layoutconversation_2)");
            tvSourceB = (TextView) findViewById6;
            View findViewById7 = itemView.findViewById(R.id.img_rowspeech_flag2);
            Intrinsics.checkNotNullExpressionValue(findViewById7, "itemView.findViewById(R.id.img_rowspeech_flag2)");
            imgFlagB = (AppCompatImageView) findViewById7;
            View findViewById8 = itemView.findViewById(R.id.img_layoutconversation_speak2);
            Intrinsics.checkNotNullExpressionValue(findViewById8, "itemView.findViewById(R.…ayoutconversation_speak2)");
            imgSpeakTwo = (AppCompatImageView) findViewById8;
        }
    }
}
