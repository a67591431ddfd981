/*
 * Backs a filterable RecyclerView of language names, each row showing a flag drawable and tinted
 * when it is the selected language. Flags come from the Flags array at the language's index in the
 * full languagesList, found again at every bind, so a filtered row still gets the right flag.
 * LanguageFilter keeps the names containing the search text, replaces filteredList and tells
 * listener whether anything matched. The listener has to be set before a filter publishes.
 */
package app.adapter

import android.content.Context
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

class LanguageAdapter(@JvmField val context: Context, var languagesList: List<String>, @JvmField var selectedPosition: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    Filterable {

    @JvmField var filteredList: List<String> = languagesList

    /**
     * Not padded: any language whose index reaches past the end of this list throws at bind time
     * and shows the placeholder instead.
     */
    var flags: List<String> = mutableListOf(*context.resources.getStringArray(R.array.Flags))

    /**
     * lateinit: if a filter result arrives before this is assigned, publishResults throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: OnLanguageClickListener

    inner class LanguageViewHolder(itemView: View, val context: Context) : RecyclerView.ViewHolder(itemView) {
        lateinit var tvLanguage: TextView
        lateinit var parent: LinearLayout
        lateinit var imgIcon: AppCompatImageView

        init {
            tvLanguage = itemView.findViewById(R.id.tv_layoutlanguage_lang)
            parent = itemView.findViewById(R.id.ll_layoutlanguage_parent)
            imgIcon = itemView.findViewById(R.id.img_layoutlanguage_flag)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.layout_language, parent, false)
        val vh = LanguageViewHolder(v, context)
        vh.parent.setOnClickListener(LanguageClickListener(this, vh))
        return vh
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as LanguageViewHolder


        val selectedItem = filteredList[position]

        try {
            // The drawable name is resolved to an id through getIdentifier; a name with no
            // drawable gives id 0, which makes getDrawable throw into the catch below.
            vh.imgIcon.setImageDrawable(AppCompatResources.getDrawable(vh.context, vh.context.resources.getIdentifier(flags[languagesList.indexOf(filteredList[position])], "drawable", vh.context.packageName)))
        } catch (ex: Exception) {
            vh.imgIcon.setImageDrawable(AppCompatResources.getDrawable(vh.context, vh.context.resources.getIdentifier("plc", "drawable", vh.context.packageName)))
            ex.printStackTrace()
        }


        // selectedPosition indexes languagesList, so the highlight is matched against the item's
        // index there, not its filtered position.
        if (selectedPosition == languagesList.indexOf(filteredList[position])) {
            vh.parent.setBackgroundColor(vh.context.resources.getColor(R.color.colorSelectedPosition))
        } else {
            vh.parent.setBackgroundColor(vh.context.resources.getColor(R.color.colorWhite))
        }
        vh.tvLanguage.text = selectedItem
    }

    override fun getFilter(): Filter {
        return LanguageFilter()
    }

    override fun getItemCount(): Int {
        return filteredList.size
    }

    inner class LanguageFilter : Filter() {

        /**
         * Runs on a worker thread. An empty search returns the whole languagesList; otherwise the
         * match is a case-insensitive substring test, so "ger" keeps German.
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
            // When nothing matches, values is left null, which is how publishResults tells failure
            // from success.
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

            if (filterResults != null) {
                // On success the list is replaced and every row rebound before the listener is
                // told true.
                filteredList = filterResults as ArrayList<String>
                notifyDataSetChanged()
                listener.onFilterComplete(true)
            } else {
                listener.onFilterComplete(false)
            }
        }
    }


    interface OnLanguageClickListener {
        fun onLanguageSelected(language: String)
        fun onFilterComplete(isSuccess: Boolean)
    }
}
