/*
 * Drives a searchable RecyclerView of languages, pairing each name with an icon and tinting the
 * selected one. The icon is the SpeakFlags entry at the language's index in the full
 * languagesList, looked up by text during each bind, so filtering never shifts icons between rows.
 * SpeakLanguageFilter narrows filteredList and reports the result to listener, which must be
 * assigned before results are published. Row clicks go to a SpeakLanguageClickListener attached
 * once per holder.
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

class SpeakLanguageAdapter(@JvmField val context: Context, var languagesList: List<String>, @JvmField var selectedPosition: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    @JvmField var filteredList: List<String> = languagesList

    /**
     * Icon names paired with languagesList by position only; a shorter array leaves the trailing
     * languages to the placeholder.
     */
    var icons: List<String> = mutableListOf(*context.resources.getStringArray(R.array.SpeakFlags))

    lateinit var listener: OnSpeakLanguageListener

    inner class SpeakLanguageViewHolder(itemView: View, val context: Context) : RecyclerView.ViewHolder(itemView) {
        lateinit var tvLanguage: TextView
        lateinit var parent: LinearLayout
        lateinit var imgFlag: AppCompatImageView

        init {
            tvLanguage = itemView.findViewById(R.id.tv_layoutlanguage_lang)
            parent = itemView.findViewById(R.id.ll_layoutlanguage_parent)
            imgFlag = itemView.findViewById(R.id.img_layoutlanguage_flag)
        }

        /**
         * The holder's context is the one onCreateViewHolder passes in, the adapter's own; an
         * unknown name resolves to id 0 and getDrawable throws.
         */
        fun loadFlag(id: String): Drawable? {
            return AppCompatResources.getDrawable(context, context.resources.getIdentifier(id, "drawable", context.packageName))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.layout_language, parent, false)
        val vh = SpeakLanguageViewHolder(v, context)
        vh.parent.setOnClickListener(SpeakLanguageClickListener(this, vh))
        return vh
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as SpeakLanguageViewHolder


        val selectedItem = filteredList[position]

        try {
            // indexOf finds the first equal name; a missing name gives -1, and that or an index
            // beyond icons throws, so the catch shows "plc". Example: full list [Arabic, Hindi],
            // filtered [Hindi], so row 0 maps to icons[1].
            vh.imgFlag.setImageDrawable(vh.loadFlag(icons[languagesList.indexOf(filteredList[position])]))
        } catch (ex: Exception) {
            vh.imgFlag.setImageDrawable(vh.loadFlag("plc"))
            ex.printStackTrace()
        }


        // selectedPosition is compared with the item's index in the full languagesList.
        if (selectedPosition == languagesList.indexOf(filteredList[position])) {
            vh.parent.setBackgroundColor(vh.context.resources.getColor(R.color.colorSelectedPosition))
        } else {
            vh.parent.setBackgroundColor(vh.context.resources.getColor(R.color.colorWhite))
        }
        vh.tvLanguage.text = selectedItem
    }

    override fun getFilter(): Filter {
        return SpeakLanguageFilter()
    }

    override fun getItemCount(): Int {
        return filteredList.size
    }

    inner class SpeakLanguageFilter : Filter() {

        /**
         * Runs off the main thread; search text and names are both lowercased with the default
         * locale before the substring check, and an empty search keeps the full list.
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
            // No match leaves values null, signalling failure to publishResults.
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

            // A null value keeps the previous rows on screen and reports false; otherwise the rows
            // are swapped and rebound, then true is reported.
            if (filterResults != null) {
                filteredList = filterResults as ArrayList<String>
                notifyDataSetChanged()
                listener.onFilterComplete(true)
            } else {
                listener.onFilterComplete(false)
            }
        }
    }


    interface OnSpeakLanguageListener {
        fun onLanguageSelected(language: String)
        fun onFilterComplete(isSuccess: Boolean)
    }
}
