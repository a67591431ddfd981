/*
 * Shows a searchable RecyclerView of language names, with a flag beside each row and the selected
 * language's row tinted. Each row finds its flag by looking its text up in the full languagesList
 * and taking the Flags array entry at that index, so flags stay right while the list is filtered.
 * FlagLanguageFilter narrows filteredList by substring, swaps the new list in and reports the
 * outcome to listener. The listener must be assigned before any filter result is published.
 */
package app.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import screen.translator.voice.translate.R

class FlagLanguageAdapter(@JvmField val context: Context, var languagesList: List<String>, @JvmField var selectedPosition: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    Filterable {

    /**
     * Starts as languagesList itself, so every language shows until a filter result replaces it;
     * item count and row positions come from this list.
     */
    @JvmField var filteredList: List<String> = languagesList

    /**
     * Drawable names in array order, paired with languagesList only by index; mutable so init can
     * pad it.
     */
    var flags: MutableList<String> = mutableListOf(*context.resources.getStringArray(R.array.Flags))

    lateinit var listener: OnFlagLanguageListener

    init {
        // One flag short: shift the flags by a placeholder
        if (languagesList.size > flags.size) {
            // With three languages and flags [a, b] this gives [plc, a, b]: language 0 gets the
            // placeholder, and languages 1 and 2 get a and b. Only one entry is inserted, however
            // large the gap.
            flags.add(0, "plc")
        }
    }

    inner class FlagLanguageViewHolder(itemView: View, val context: Context) : RecyclerView.ViewHolder(itemView) {
        lateinit var tvLanguage: TextView
        lateinit var parent: LinearLayout
        lateinit var imgIcon: AppCompatImageView

        init {
            tvLanguage = itemView.findViewById(R.id.tv_layoutlanguage_lang)
            parent = itemView.findViewById(R.id.ll_layoutlanguage_parent)
            imgIcon = itemView.findViewById(R.id.img_layoutlanguage_flag)
        }

        /**
         * getIdentifier yields 0 for an unknown name, and getDrawable then throws, so the caller's
         * catch falls back to the placeholder.
         */
        fun loadFlag(id: String): Drawable? {
            val adapterContext = this@FlagLanguageAdapter.context
            return AppCompatResources.getDrawable(adapterContext, adapterContext.resources.getIdentifier(id, "drawable", this@FlagLanguageAdapter.context.packageName))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.layout_language, parent, false)
        val vh = FlagLanguageViewHolder(v, context)
        vh.parent.setOnClickListener(FlagLanguageClickListener(this, vh))
        return vh
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as FlagLanguageViewHolder


        val selectedItem = filteredList[position]

        try {
            // indexOf returns the first match, or -1 when absent; -1 or an index past the end of
            // flags throws into the catch. Example: languages [English, French], filtered
            // [French], row 0 maps to index 1 and so to flags[1].
            vh.imgIcon.setImageDrawable(vh.loadFlag(flags[languagesList.indexOf(filteredList[position])]))
        } catch (ex: Exception) {
            vh.imgIcon.setImageDrawable(vh.loadFlag("plc"))
            ex.printStackTrace()
        }


        // selectedPosition indexes languagesList, so the highlight follows the item, not its row.
        if (selectedPosition == languagesList.indexOf(filteredList[position])) {
            vh.parent.setBackgroundColor(vh.context.resources.getColor(R.color.colorSelectedPosition))
        } else {
            vh.parent.setBackgroundColor(vh.context.resources.getColor(R.color.colorWhite))
        }
        vh.tvLanguage.text = selectedItem
    }

    override fun getFilter(): Filter {
        return FlagLanguageFilter()
    }

    override fun getItemCount(): Int {
        return filteredList.size
    }

    inner class FlagLanguageFilter : Filter() {

        /**
         * Both sides are lowercased with the default locale before the containment test, so "en"
         * in [English, French, German] keeps English and French.
         */
        override fun performFiltering(constraint: CharSequence): FilterResults {

            val searchString = constraint.toString()

            val filtered = if (searchString.isEmpty()) {
                languagesList
            } else {
                val list = ArrayList<String>()
                for (language in languagesList) {
                    if (language.toLowerCase().contains(searchString.toLowerCase()))
                        list.add(language)
                }
                list
            }
            if (filtered.isNotEmpty()) {
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            } else {
                return FilterResults()
            }
        }

        override fun publishResults(charSequence: CharSequence, results: FilterResults) {

            val filterResults = results.values

            // A null value means no match: the old filteredList stays on screen and the listener
            // gets false.
            if (filterResults != null) {
                filteredList = filterResults as ArrayList<String>
                notifyDataSetChanged()
                listener.onFilterComplete(true)
            } else {
                listener.onFilterComplete(false)
            }
        }
    }


    interface OnFlagLanguageListener {
        fun onLanguageSelected(language: String)
        fun onFilterComplete(isSuccess: Boolean)
    }
}
