/*
 * Shows a searchable list of speech languages taken from a string array and stores the one the
 * user picks as its index in preferences. A pick can come from a list row, reported by the adapter
 * through onLanguageSelected, or from one of three recent chips, handled in onClick. A title
 * containing "From" makes each step use the source keys; any other title uses the target keys.
 * Recent picks are kept as a JSON list of index strings, newest first, and both saveRecentLanguage
 * and onClick keep it at three entries or fewer. onCreate must run first because it sets every
 * lateinit field, and each pick ends with RESULT_OK and finish().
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
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.nativead.SpeakLanguageCloseListener
import app.adapter.SpeakLanguageAdapter
import app.util.KeyboardHider
import app.util.Prefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Arrays
import screen.translator.voice.translate.R
import screen.translator.voice.translate.utils.ParentActivity

class SpeakActivityLanguage : ParentActivity(), View.OnClickListener,
    SpeakLanguageAdapter.OnSpeakLanguageListener {
    /**
     * Index strings read from preferences by loadRecentLanguages; position 0 is the newest pick,
     * and the chips show positions 0 to 2 in that order.
     */
    private var recentItems = ArrayList<String>()
    private lateinit var recentView1: TextView
    private lateinit var recentView2: TextView
    private lateinit var recentView3: TextView
    private lateinit var recentTitleView: TextView
    private lateinit var adapter: SpeakLanguageAdapter
    /**
     * Position in listLanguages: starts from the INDEX extra (default 0) and is overwritten on
     * each pick before it is saved.
     */
    private var selectedIndex = 0
    /**
     * Saved indexes point into this array order, so reordering the speakLangKey resource changes
     * which language a stored index means.
     */
    private lateinit var listLanguages: List<String>
    private lateinit var titleView: TextView
    private lateinit var emptyView: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var parentLayout: RelativeLayout
    private lateinit var recentScrollView: HorizontalScrollView
    /**
     * Read from the TITLE extra; the "From" substring test on it picks the source or target
     * preference keys everywhere below.
     */
    private lateinit var title: String
    private lateinit var activityContext: Context
    private lateinit var toolbar: Toolbar

    /**
     * Hides the recent row and its heading while recentItems is empty and shows them otherwise;
     * the search listener calls it on every query change.
     */
    private fun updateRecentVisibility(languagesActivity: SpeakActivityLanguage) {
        if (languagesActivity.recentItems.isEmpty()) {
            languagesActivity.recentScrollView.visibility = View.GONE
            languagesActivity.recentTitleView.visibility = View.GONE
        } else {
            languagesActivity.recentScrollView.visibility = View.VISIBLE
            languagesActivity.recentTitleView.visibility = View.VISIBLE
        }
    }

    private fun getAdapter(languagesActivity: SpeakActivityLanguage): SpeakLanguageAdapter {
        return languagesActivity.adapter
    }

    /**
     * Moves selectedIndex to the front of the list stored under listKey. Example: stored
     * ["4","7","2"] and selection 9 gives ["9","4","7"], while selection 7 gives ["7","4","2"].
     */
    fun saveRecentLanguage(listKey: String?) {
        val gson = Gson()
        val list: MutableList<String?>
        // Stored text is parsed; when there is none, a new list holding only the selection is
        // written.
        if (Prefs.getString2(activityContext, listKey, "").length > 0) {
            val typ = LanguageListTypeToken().type
            list = gson.fromJson<Any>(
                Prefs.getString2(activityContext, listKey, ""),
                typ
            ) as MutableList<String?>
            // Below three entries a duplicate is removed first, so the list grows by one only for
            // a new index. Example: ["3","5"] with selection 5 becomes ["5","3"].
            if (list.size < 3) {
                if (list.contains(selectedIndex.toString())) {
                    list.remove(selectedIndex.toString())
                }
                list.add(0, selectedIndex.toString())
            } else {
                // At three entries either the duplicate or the oldest entry is dropped, so the
                // prepend leaves the size at three.
                if (list.contains(selectedIndex.toString())) {
                    list.remove(selectedIndex.toString())
                } else {
                    list.removeAt(2)
                }
                list.add(0, selectedIndex.toString())
            }
        } else {
            list = ArrayList()
            list.add(selectedIndex.toString())
        }
        Prefs.putString2(activityContext, listKey, gson.toJson(list))
    }

    /**
     * Replaces recentItems with the stored list and fills up to three chips; a fourth or later
     * entry is skipped by the continue branch. Both callers first check that the stored text is
     * non-empty.
     */
    fun loadRecentLanguages(listKey: String?) {
        val gson = Gson()
        val typ = RecentListTypeToken()
        recentItems = gson.fromJson<Any>(Prefs.getString2(activityContext, listKey, ""), typ.type) as ArrayList<String>
        if (!recentItems.isEmpty()) {
            val size = recentItems.size
            for (i in 0 until size) {
                val view: TextView = when (i) {
                    0 -> recentView1
                    1 -> recentView2
                    2 -> recentView3
                    else -> continue
                }
                // Each index goes through toInt() into listLanguages, and the chip shows only the
                // first space-separated word of that entry. Example: "English (US)" shows
                // "English".
                view.text = listLanguages[recentItems[i].toInt()].split(" ").toTypedArray()[0]
                view.visibility = View.VISIBLE
            }
            // Shows the row directly, with the same result as updateRecentVisibility for a
            // non-empty list.
            recentScrollView.visibility = View.VISIBLE
            recentTitleView.visibility = View.VISIBLE
        }
    }

    /**
     * Views and listLanguages are bound before loadRecentLanguages runs, because that method
     * writes chip text from both.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.speak_languages_activity)
        activityContext = this@SpeakActivityLanguage

        /* Initiate Components */toolbar = findViewById(R.id.toolbar_servlangauge)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
        parentLayout = findViewById(R.id.rl_spklangauge_parent)
        titleView = findViewById(R.id.tv_servlangauge_title)
        emptyView = findViewById(R.id.tv_language_empty)
        recentTitleView = findViewById(R.id.tv_servlangauge_rectitle)
        recentView1 = findViewById(R.id.tv_language_recent1)
        recentView2 = findViewById(R.id.tv_language_recent2)
        recentView3 = findViewById(R.id.tv_language_recent3)
        recentScrollView = findViewById(R.id.hs_servlangauge)
        recyclerView = findViewById(R.id.rv_servlangauge)
        recyclerView.layoutManager = LinearLayoutManager(activityContext)
        recyclerView.setHasFixedSize(true)
        KeyboardHider.companion.attachHideKeyboard(parentLayout, activityContext)
        // Arrays.asList over the spread copy gives a fixed-size list, which is passed on to the
        // adapter.
        listLanguages = Arrays.asList(*activityContext.resources.getStringArray(R.array.speakLangKey))

        if (intent != null) {
            title = intent.getStringExtra("TITLE").toString()
            titleView.text = title
            // With no INDEX extra, selectedIndex stays 0, the first language.
            selectedIndex = intent.getIntExtra("INDEX", 0)
        }

        // Recent chips load only when the matching key holds text; otherwise the row keeps its
        // layout visibility.
        if (title.contains("From")) {
            if (Prefs.getString2(activityContext, "listSpeakingRecentSource", "").length > 0
            ) {
                loadRecentLanguages("listSpeakingRecentSource")
            }
        } else {
            if (Prefs.getString2(activityContext, "listSpeakingRecentTarget", "").length > 0
            ) {
                loadRecentLanguages("listSpeakingRecentTarget")
            }
        }

        // The adapter receives the full list and the current index; scrollToPosition is requested
        // so the list opens at the current language.
        adapter = SpeakLanguageAdapter(activityContext, listLanguages, selectedIndex)
        adapter.listener = this@SpeakActivityLanguage
        recyclerView.scrollToPosition(selectedIndex)
        recyclerView.adapter = adapter
        recentView1.setOnClickListener(this)
        recentView2.setOnClickListener(this)
        recentView3.setOnClickListener(this)
        toolbar.setNavigationOnClickListener(SpeakLanguageCloseListener(this))
    }

    /**
     * Finds the picked entry's position with indexOf, stores it under the row key and moves it to
     * the front of the recent list. No data Intent is attached, so the pick reaches others only
     * through these preferences.
     */
    override fun onLanguageSelected(language: String) {
        selectedIndex = listLanguages.indexOf(language)
        if (title.contains("From")) {
            Prefs.putInt2(activityContext, "rowSourceVoice", selectedIndex)
            saveRecentLanguage("listSpeakingRecentSource")
        } else {
            Prefs.putInt2(activityContext, "rowTargetVoice", selectedIndex)
            saveRecentLanguage("listSpeakingRecentTarget")
        }
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Called once the adapter's filter finishes; the empty message replaces the list when nothing
     * matches.
     */
    override fun onFilterComplete(hasResult: Boolean) {
        if (hasResult) {
            emptyView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }
    }

    /**
     * Chip 1 already holds the newest pick, so its tap changes nothing but still finishes with
     * RESULT_OK. Chips 2 and 3 get the highlight style, then their index moves to the front and
     * the reordered list is saved. Example: ["4","7","2"] and a tap on chip 3 gives selectedIndex
     * 2 and ["2","4","7"].
     */
    override fun onClick(v: View) {
        val gson = Gson()
        when (v.id) {
            R.id.tv_language_recent1 -> {}
            R.id.tv_language_recent2 -> {
                recentView1.setBackgroundResource(R.drawable.shape_recent)
                recentView1.setTextColor(
                    activityContext.resources
                        .getColor(
                            R.color.color_grey
                        )
                )
                recentView2.setBackgroundResource(R.drawable.shape_recents_fill)
                recentView2.setTextColor(
                    activityContext.resources
                        .getColor(
                            R.color.colorWhite
                        )
                )
                if (title.contains("From")) {
                    // Chip 2 is visible only when recentItems has at least two entries, so index 1
                    // exists on this path.
                    selectedIndex = recentItems[1].toInt()
                    Prefs.putInt2(activityContext, "rowSourceVoice", selectedIndex)
                    recentItems.removeAt(1)
                    recentItems.add(0, selectedIndex.toString())
                    val json = gson.toJson(recentItems)
                    Prefs.putString2(activityContext, "listSpeakingRecentSource", json)
                } else {
                    selectedIndex = recentItems[1].toInt()
                    Prefs.putInt2(activityContext, "rowTargetVoice", selectedIndex)
                    recentItems.removeAt(1)
                    recentItems.add(0, selectedIndex.toString())
                    val json = gson.toJson(recentItems)
                    Prefs.putString2(activityContext, "listSpeakingRecentTarget", json)
                }
            }
            R.id.tv_language_recent3 -> {
                recentView1.setBackgroundResource(R.drawable.shape_recent)
                recentView1.setTextColor(
                    activityContext.resources
                        .getColor(R.color.color_grey)
                )
                recentView3.setBackgroundResource(R.drawable.shape_recents_fill)
                recentView3.setTextColor(
                    activityContext.resources
                        .getColor(R.color.colorWhite)
                )
                if (title.contains("From")) {
                    // Chip 3 is visible only with three entries, so index 2 exists here.
                    selectedIndex = recentItems[2].toInt()
                    Prefs.putInt2(activityContext, "rowSourceVoice", selectedIndex)
                    recentItems.removeAt(2)
                    recentItems.add(0, selectedIndex.toString())
                    val json = gson.toJson(recentItems)
                    Prefs.putString2(activityContext, "listSpeakingRecentSource", json)
                } else {
                    selectedIndex = recentItems[2].toInt()
                    Prefs.putInt2(activityContext, "rowTargetVoice", selectedIndex)
                    recentItems.removeAt(2)
                    recentItems.add(0, selectedIndex.toString())
                    val json = gson.toJson(recentItems)
                    Prefs.putString2(activityContext, "listSpeakingRecentTarget", json)
                }
            }
            else -> return
        }
        // Reached only for the three chip ids; any other view returns above and leaves the screen
        // open.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_search, menu)
        val item = menu.findItem(R.id.action_search)
        val searchView = item.actionView as SearchView
        // The title hides while the search field is open and returns on close. Returning false
        // from the close listener lets SearchView run its own collapse.
        searchView.setOnSearchClickListener {
            titleView.visibility = View.GONE
        }
        searchView.setOnCloseListener(SearchView.OnCloseListener {
            titleView.visibility = View.VISIBLE
            false
        })
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // A non-blank query, trimmed of characters up to space, goes to the adapter's filter,
            // which answers through onFilterComplete. A blank query restores the full list
            // directly, because the filter is never called for it.
            override fun onQueryTextChange(query: String): Boolean {
                if (query.trim { it <= ' ' }.isNotEmpty()) {
                    updateRecentVisibility(this@SpeakActivityLanguage)
                    getAdapter(this@SpeakActivityLanguage).getFilter().filter(query.trim { it <= ' ' })
                } else {
                    updateRecentVisibility(this@SpeakActivityLanguage)
                    getAdapter(this@SpeakActivityLanguage).filteredList = getAdapter(
                        this@SpeakActivityLanguage
                    ).languagesList
                    getAdapter(this@SpeakActivityLanguage).notifyDataSetChanged()
                    emptyView.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                }
                // Returning false leaves the default SearchView handling in place for text
                // changes.
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                if (query.trim { it <= ' ' }.isNotEmpty()) {
                    updateRecentVisibility(this@SpeakActivityLanguage)
                    getAdapter(this@SpeakActivityLanguage).getFilter().filter(query.trim { it <= ' ' })
                } else {
                    updateRecentVisibility(this@SpeakActivityLanguage)
                    // Restores the unfiltered list, and shows it in place of the empty view.
                    getAdapter(this@SpeakActivityLanguage).filteredList = getAdapter(this@SpeakActivityLanguage).languagesList
                    getAdapter(this@SpeakActivityLanguage).notifyDataSetChanged()
                    emptyView.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                }
                // Returning true marks a submit as handled, so SearchView performs no default
                // submit action.
                return true
            }
        })
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Gson needs these tokens to keep the List<String> element type at runtime. Gson builds an
     * ArrayList for a List type, which lets the casts to MutableList and ArrayList succeed. Both
     * tokens are the same, and each is used by one method.
     */
    internal class LanguageListTypeToken : TypeToken<List<String>>()
    internal class RecentListTypeToken : TypeToken<List<String>>()
}
