/*
 * Shows a searchable list of languages for choosing either a source or a target language, above a
 * row of up to three recently chosen languages kept in preferences. onCreate reads the title and
 * current selection from the intent, loads the recent row for the side chosen by the title, and
 * builds a LanguageAdapter whose item clicks go to ServiceLanguagePicker. Each recent list is
 * stored as a JSON array of language indices written as strings, most recent first. Tapping a
 * recent chip reorders that list and finishes with RESULT_OK, and saveRecentLanguage pushes
 * selectedLanguage to the front of a list capped at three.
 */
package screen.translator.voice.translate.activities

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.LanguageAdapter
import app.ads.nativead.ServiceLanguageCloseListener
import app.ads.nativead.ServiceLanguagePicker
import app.util.KeyboardHider
import app.util.LanguageList
import app.util.Prefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import screen.translator.voice.translate.R
import screen.translator.voice.translate.utils.ParentActivity

class ServiceLanguageActivity : ParentActivity(), View.OnClickListener {

    /**
     * Index into languages for the current choice; it starts from the intent's "SERVICE" extra
     * (default 0), is replaced when a recent chip is tapped and is the value saveRecentLanguage
     * records.
     */
    @JvmField var selectedLanguage: Int = 0
    /**
     * If it contains "From", the source preference keys are used throughout; any other value
     * selects the target keys.
     */
    internal lateinit var title: String
    lateinit var context: Context
    private lateinit var toolbar: Toolbar

    private lateinit var listener: LanguageAdapter.OnLanguageClickListener

    private lateinit var emptyText: TextView
    private lateinit var titleText: TextView
    private lateinit var recentTitleText: TextView
    private lateinit var recentText1: TextView
    private lateinit var recentText2: TextView
    private lateinit var recentText3: TextView

    private lateinit var languageList: RecyclerView
    private lateinit var parentLayout: RelativeLayout
    private lateinit var languageScroll: HorizontalScrollView

    lateinit var languages: ArrayList<String>
    private lateinit var adapter: LanguageAdapter

    /**
     * Language indices as strings, most recent first; it stays empty unless loadRecentLanguages
     * parses a stored list, and updateRecentVisibility shows or hides the recent row from it.
     */
    private var recentList: ArrayList<String> = ArrayList()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_service_language)
        context = this
        toolbar = findViewById(R.id.toolbar_servlangauge)
        val drawable = AppCompatResources.getDrawable(applicationContext, R.drawable.ic_more_vert_white)
        toolbar.overflowIcon = drawable

        toolbar.setNavigationIcon(R.drawable.ic_back)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }

        parentLayout = findViewById(R.id.rl_servlangauge_parent)
        titleText = findViewById(R.id.tv_servlangauge_title)
        emptyText = findViewById(R.id.tv_servlangauge_empty)
        recentTitleText = findViewById(R.id.tv_servlangauge_rectitle)
        recentText1 = findViewById(R.id.tv_language_recent1)
        recentText2 = findViewById(R.id.tv_language_recent2)
        recentText3 = findViewById(R.id.tv_language_recent3)
        languageScroll = findViewById(R.id.hs_servlangauge)

        languageList = findViewById(R.id.rv_servlangauge)
        languageList.layoutManager = LinearLayoutManager(context)
        // The list's own size does not depend on its contents, so item changes need not trigger a
        // new layout of the RecyclerView.
        languageList.setHasFixedSize(true)

        KeyboardHider.companion.attachHideKeyboard(parentLayout, context)

        listener = ServiceLanguagePicker(this)
        if (intent != null) {
            // Kotlin's toString on a null extra yields "null", which contains no "From", so a
            // missing title falls through to the target keys.
            title = intent.getStringExtra("TITLE").toString()
            titleText.text = title
            selectedLanguage = intent.getIntExtra("SERVICE", 0)
        }

        // Must be loaded before loadRecentLanguages, which indexes into it.
        languages = LanguageList.getLanguages()

        if (title.contains("From")) {
            if (Prefs.getString2(context,"listServiceRecentSource", "").isNotEmpty()) {
                loadRecentLanguages("listServiceRecentSource")
            }
        } else {
            if (Prefs.getString2(context,"listServiceRecentTarget", "").isNotEmpty()) {
                loadRecentLanguages("listServiceRecentTarget")
            }
        }

        adapter = LanguageAdapter(context, languages, selectedLanguage)
        adapter.listener = listener
        // The scroll request is made before the adapter is attached, so the selected language is
        // meant to open in view.
        languageList.scrollToPosition(selectedLanguage)
        languageList.adapter = adapter

        recentText1.setOnClickListener(this)
        recentText2.setOnClickListener(this)
        recentText3.setOnClickListener(this)

        toolbar.setNavigationOnClickListener(ServiceLanguageCloseListener(this))
    }

    /**
     * Fills the chips in order from the stored list, each showing the first space-separated word
     * of languages at that index; for a stored ["5","0"], chip 1 gets languages[5], chip 2 gets
     * languages[0], chip 3 is untouched, and entries after the third are ignored.
     */
    private fun loadRecentLanguages(key: String) {
        val gson = Gson()
        val json: String = Prefs.getString2(context,key, "")

        val type = object : TypeToken<List<String>>() {

        }.type

        try {
            // Gson builds an ArrayList for a List type, so the cast holds for valid JSON; bad
            // JSON, a non-numeric entry or an out-of-range index jumps to the catch, leaving any
            // chips already filled visible but the row container hidden.
            recentList = gson.fromJson<Any>(json, type) as ArrayList<String>

            if (recentList.isEmpty()) {
                return
            }

            for (i in recentList.indices) {
                when (i) {
                    0 -> {
                        recentText1.text = languages[recentList[i].toInt()].split(" ").toTypedArray()[0]
                        recentText1.visibility = View.VISIBLE
                    }
                    1 -> {
                        recentText2.text = languages[recentList[i].toInt()].split(" ").toTypedArray()[0]
                        recentText2.visibility = View.VISIBLE
                    }
                    2 -> {
                        recentText3.text = languages[recentList[i].toInt()].split(" ").toTypedArray()[0]
                        recentText3.visibility = View.VISIBLE
                    }
                }
            }

            // Reached only when every stored entry was shown without an exception.
            languageScroll.visibility = View.VISIBLE
            recentTitleText.visibility = View.VISIBLE
        } catch (e: Exception) {
            // A malformed stored list leaves the recent row as it is
        }

    }

    /**
     * Chip 1 finishes at once because its language is already first; chips 2 and 3 move their
     * language to the front of the recent list, store it as the chosen source or target language
     * and then finish.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_language_recent1 -> {
                // Nothing is written to preferences here, so the stored language stays as it was.
                setResult(Activity.RESULT_OK)
                finish()
            }


            R.id.tv_language_recent2 -> {
                // The highlight is applied just before finish, so it is only briefly visible.
                recentText1.setBackgroundResource(R.drawable.shape_recent)
                recentText1.setTextColor(ContextCompat.getColor(context, R.color.color_grey))
                recentText2.setBackgroundResource(R.drawable.shape_recents_fill)
                recentText2.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                var s : String
                if (title.contains("From")) {
                    // For a recent list ["4","9","2"], tapping chip 2 selects 9 and saves
                    // ["9","4","2"].
                    selectedLanguage = recentList[1].toInt()
                    Prefs.putInt2(context, "serviceSourceLanguage", selectedLanguage)
                    recentList.removeAt(1)
                    recentList.add(0, selectedLanguage.toString())
                    val gson = Gson()
                    s = gson.toJson(recentList)
                    Prefs.putString2(context, "listServiceRecentSource", s)
                } else {
                    selectedLanguage = recentList[1].toInt()
                    Prefs.putInt2(context, "serviceTargetLanguage", selectedLanguage)
                    recentList.removeAt(1)
                    recentList.add(0, selectedLanguage.toString())
                    val gson = Gson()
                    s = gson.toJson(recentList)
                    Prefs.putString2(context, "listServiceRecentTarget", s)
                }
                setResult(Activity.RESULT_OK)
                finish()
            }
            R.id.tv_language_recent3 -> {
                recentText1.setBackgroundResource(R.drawable.shape_recent)
                recentText1.setTextColor(ContextCompat.getColor(context, R.color.color_grey))
                recentText3.setBackgroundResource(R.drawable.shape_recents_fill)
                recentText3.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                var s : String
                if (title.contains("From")) {
                    // For ["4","9","2"], tapping chip 3 selects 2 and saves ["2","4","9"].
                    selectedLanguage = recentList[2].toInt()
                    Prefs.putInt2(context, "serviceSourceLanguage", selectedLanguage)
                    recentList.removeAt(2)
                    recentList.add(0, selectedLanguage.toString())
                    val gson = Gson()
                    s = gson.toJson(recentList)
                    Prefs.putString2(context, "listServiceRecentSource", s)
                } else {
                    selectedLanguage = recentList[2].toInt()
                    Prefs.putInt2(context, "serviceTargetLanguage", selectedLanguage)
                    recentList.removeAt(2)
                    recentList.add(0, selectedLanguage.toString())
                    val gson = Gson()
                    s = gson.toJson(recentList)
                    Prefs.putString2(context, "listServiceRecentTarget", s)
                }
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

    }

    /**
     * Adds a search action that filters the adapter and hides the title while the search field is
     * open.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)

        val searchItem = menu.findItem(R.id.action_search)

        val searchView = searchItem.actionView as SearchView

        searchView.setOnSearchClickListener { titleText.visibility = View.GONE }

        // Returning false leaves the SearchView's own close handling in place.
        searchView.setOnCloseListener {
            titleText.visibility = View.VISIBLE
            false
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(query: String): Boolean {

                if (query.isNotEmpty()) {
                    // Reapplies the recent row's visibility from recentList each time the query
                    // changes.
                    updateRecentVisibility()
                    // The trim removes leading and trailing spaces and control characters;
                    // filtering goes through the adapter's Filter.
                    adapter.filter.filter(query.trim { it <= ' ' })
                } else {
                    updateRecentVisibility()
                    // An empty query restores the full list by pointing the filtered list back at
                    // the unfiltered one and showing the list instead of the empty message.
                    adapter.filteredList = adapter.languagesList
                    adapter.notifyDataSetChanged()
                    emptyText.visibility = View.GONE
                    languageList.visibility = View.VISIBLE
                }

                // Returning false leaves further handling of the change to the SearchView.
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {

                if (query.isNotEmpty()) {
                    updateRecentVisibility()
                    adapter.filter.filter(query.trim { it <= ' ' })
                } else {
                    updateRecentVisibility()
                    adapter.filteredList = adapter.languagesList
                    adapter.notifyDataSetChanged()
                    emptyText.visibility = View.GONE
                    languageList.visibility = View.VISIBLE
                    return true
                }

                // Returning true marks the submit as handled.
                return true
            }
        })
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Keeps at most three entries, newest first and without duplicates: nothing stored gives ["7"]
     * for 7; ["3","5"] with 5 gives ["5","3"]; ["1","2","3"] with 2 gives ["2","1","3"];
     * ["1","2","3"] with 4 drops "3" and gives ["4","1","2"].
     */
    fun saveRecentLanguage(key: String) {
        val gson = Gson()
        val json: String

        if (Prefs.getString2(context,key, "").isNotEmpty()) {
            val type = object : TypeToken<List<String>>() {

            }.type
            // Unlike loadRecentLanguages, this parse is not wrapped in a try, so malformed stored
            // JSON throws to the caller.
            val list = gson.fromJson<Any>(Prefs.getString2(context,key, ""), type) as List<String>
            if (list.size < 3) {
                val newList = ArrayList(list)
                if (newList.contains(selectedLanguage.toString())) {
                    newList.remove(selectedLanguage.toString())
                }

                newList.add(0, selectedLanguage.toString())
                json = gson.toJson(newList)
            } else {
                val newList = ArrayList(list)
                if (newList.contains(selectedLanguage.toString())) {
                    newList.remove(selectedLanguage.toString())
                } else {
                    // When the list is full and the language is new, the oldest entry at index 2
                    // is dropped to make room.
                    newList.removeAt(2)
                }

                newList.add(0, selectedLanguage.toString())
                json = gson.toJson(newList)
            }
        } else {
            val newList = ArrayList<String>()
            newList.add(selectedLanguage.toString())
            json = gson.toJson(newList)
        }

        Prefs.putString2(context,key, json)
    }

    /**
     * Shows the recent row and its heading only while recentList holds at least one entry.
     */
    private fun updateRecentVisibility() {
        if (recentList.isEmpty()) {
            languageScroll.visibility = View.GONE
            recentTitleText.visibility = View.GONE
        } else {
            languageScroll.visibility = View.VISIBLE
            recentTitleText.visibility = View.VISIBLE
        }
    }

    /**
     * Give code outside the class access to the private empty-text view and language list, and to
     * saveRecentLanguage.
     */
    companion object {
        @JvmStatic fun getEmptyText(activity: ServiceLanguageActivity): TextView = activity.emptyText
        @JvmStatic fun getLanguageList(activity: ServiceLanguageActivity): RecyclerView = activity.languageList
        @JvmStatic fun saveRecentLanguage(activity: ServiceLanguageActivity, key: String) = activity.saveRecentLanguage(key)
    }
}
