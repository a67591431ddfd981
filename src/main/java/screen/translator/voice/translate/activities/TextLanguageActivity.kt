/*
 * Shows a language picker that serves either as the source list (when the TITLE extra contains
 * "From") or as the target list, and writes the choice to Prefs instead of returning it in the
 * result intent. In source mode an "Auto" row is put at position 0, so the index saved in Prefs
 * and in the recent lists is one less than the list position, with -1 meaning Auto. onCreate loads
 * the list and up to three recent choices, and the adapter calls back into onLanguageSelected and
 * onFilterComplete. The recent buttons and the toolbar search view also drive the screen, and
 * every path that makes a choice ends with RESULT_OK and finish().
 */
package screen.translator.voice.translate.activities

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.FlagLanguageAdapter
import app.util.KeyboardHider
import app.util.LanguageList
import app.util.Prefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import screen.translator.voice.translate.R
import screen.translator.voice.translate.utils.ParentActivity

/**
 * Listens both to clicks on the three recent-language buttons and to selection and filter
 * callbacks from FlagLanguageAdapter.
 */
class TextLanguageActivity : ParentActivity(), View.OnClickListener, FlagLanguageAdapter.OnFlagLanguageListener {

    private lateinit var context: Context

    private lateinit var toolbar: Toolbar

    private lateinit var emptyView: TextView
    private lateinit var titleView: TextView
    private lateinit var recentTitleView: TextView
    private lateinit var recentView1: TextView
    private lateinit var recentView2: TextView
    private lateinit var recentView3: TextView

    private lateinit var languageRecycler: RecyclerView
    private lateinit var parentLayout: RelativeLayout
    private lateinit var languageScroll: HorizontalScrollView
    private lateinit var adapter: FlagLanguageAdapter

    /**
     * Holds the full language list as shown, including the leading "Auto" in source mode, so
     * positions in it are adapter positions.
     */
    private lateinit var languages: ArrayList<String>
    private lateinit var title: String
    /**
     * Holds an adapter position while onCreate runs, but after a pick it holds the stored index
     * (position minus one in source mode, -1 for Auto).
     */
    private var selectedIndex = 0

    /**
     * Parsed recent list of stored indices as strings, newest first; it stays empty when no
     * recents are saved, which updateRecentVisibility uses to hide the recent row.
     */
    var recentData: ArrayList<String> = ArrayList()

    /**
     * Gson needs a TypeToken subclass to keep the generic List<String> type at runtime; Gson
     * builds an ArrayList for it.
     */
    private class RecentListTypeToken : TypeToken<List<String>>()

    private class StringListTypeToken : TypeToken<List<String>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.text_language_activity)
        context = this
        toolbar = findViewById(R.id.toolbar_servlangauge)
        toolbar.overflowIcon = AppCompatResources.getDrawable(applicationContext, R.drawable.ic_more_vert_white)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
        parentLayout = findViewById(R.id.rl_servlangauge_parent)
        titleView = findViewById(R.id.tv_servlangauge_title)
        emptyView = findViewById(R.id.tv_textlanguage_empty)
        recentTitleView = findViewById(R.id.tv_servlangauge_rectitle)
        recentView1 = findViewById(R.id.tv_language_recent1)
        recentView2 = findViewById(R.id.tv_language_recent2)
        recentView3 = findViewById(R.id.tv_language_recent3)
        languageScroll = findViewById(R.id.hs_servlangauge)
        languageRecycler = findViewById(R.id.rv_servlangauge)
        languageRecycler.layoutManager = LinearLayoutManager(context)
        languageRecycler.setHasFixedSize(true)
        KeyboardHider.companion.attachHideKeyboard(parentLayout, context)
        if (intent != null) {
            // The empty-string concatenation turns a missing extra into the text "null", which
            // contains no "From" and so selects target mode.
            title = "" + intent.getStringExtra("TITLE")
            titleView.text = title
            selectedIndex = intent.getIntExtra("INDEX", 0)
            // Shifts the saved index past the "Auto" row that is inserted below; for example INDEX
            // 3 becomes position 4, while -1 (Auto) is left as it is.
            if (title.contains("From") && selectedIndex >= 0) {
                selectedIndex++
            }
        }
        // The "Auto" row must be added before the adapter is built, or the shifted selectedIndex
        // would point one row too far.
        languages = LanguageList.getLanguages()
        if (title.contains("From")) {
            languages.add(0, "Auto")
            if (Prefs.getString(context, "listRecentSource", "").length > 0) {
                loadRecentLanguages("listRecentSource", 1)
            }
        } else {
            if (Prefs.getString(context, "listRecentTarget", "").length > 0) {
                loadRecentLanguages("listRecentTarget", 0)
            }
        }
        adapter = FlagLanguageAdapter(context, languages, selectedIndex)
        adapter.listener = this
        // A -1 selection has no row of its own, so the list starts scrolled to the top.
        languageRecycler.scrollToPosition(if (selectedIndex != -1) selectedIndex else 0)
        languageRecycler.adapter = adapter
        recentView1.setOnClickListener(this)
        recentView2.setOnClickListener(this)
        recentView3.setOnClickListener(this)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    // plus skips the leading "Auto" entry when the list is the source list
    private fun loadRecentLanguages(key: String, plus: Int) {
        recentData = Gson().fromJson(Prefs.getString(context, key, ""), RecentListTypeToken().type)
        if (recentData.isNotEmpty()) {
            // A stored -1 shows languages[0] in full; any other entry shows only the first word of
            // languages[index + plus], so stored "2" in source mode reads position 3.
            for (i in recentData.indices) {
                when (i) {
                    0 -> {
                        recentView1.text =
                            if (recentData[i].toInt() == -1) languages[0] else languages[recentData[i].toInt() + plus].split(" ")
                                .toTypedArray()[0]
                        recentView1.visibility = View.VISIBLE
                    }
                    1 -> {
                        recentView2.text =
                            if (recentData[i].toInt() == -1) languages[0] else languages[recentData[i].toInt() + plus].split(" ")
                                .toTypedArray()[0]
                        recentView2.visibility = View.VISIBLE
                    }
                    2 -> {
                        recentView3.text =
                            if (recentData[i].toInt() == -1) languages[0] else languages[recentData[i].toInt() + plus].split(" ")
                                .toTypedArray()[0]
                        recentView3.visibility = View.VISIBLE
                    }
                }
            }
            // The recent row stays hidden unless at least one entry was parsed.
            languageScroll.visibility = View.VISIBLE
            recentTitleView.visibility = View.VISIBLE
        }
    }

    /**
     * Keeps a most-recent-first list of at most three distinct indices; for example ["5","2","7"]
     * plus 9 gives ["9","5","2"], and plus 2 gives ["2","5","7"].
     */
    private fun saveRecentLanguage(key: String) {
        var listRecentData = ArrayList<String>()
        val gson = Gson()
        if (Prefs.getString(context, key, "").length > 0) {
            listRecentData = gson.fromJson(Prefs.getString(context, key, ""), StringListTypeToken().type)
            if (listRecentData.size < 3) {
                // Removing an existing copy first keeps each index in the list only once.
                if (listRecentData.contains(selectedIndex.toString())) {
                    listRecentData.remove(selectedIndex.toString())
                }
                listRecentData.add(0, selectedIndex.toString())
            } else {
                // When the list is full, either the duplicate or the oldest entry (index 2) is
                // dropped, so the size stays at three.
                if (listRecentData.contains(selectedIndex.toString())) {
                    listRecentData.remove(selectedIndex.toString())
                } else {
                    listRecentData.removeAt(2)
                }
                listRecentData.add(0, selectedIndex.toString())
            }
            Prefs.putString(context, key, gson.toJson(listRecentData))
        } else {
            listRecentData.add(selectedIndex.toString())
            Prefs.putString(context, key, gson.toJson(listRecentData))
        }
    }

    /**
     * Turns the tapped language back into its list position and saves it, then the recent list;
     * the caller is expected to read the choice from Prefs.
     */
    override fun onLanguageSelected(language: String) {
        var key: String
        selectedIndex = languages.indexOf(language)
        if (title.contains("From")) {
            key = "listRecentSource"
            // In source mode position 0 ("Auto") and a not-found result (-1) both store -1, and
            // every other position drops by one, so position 4 stores 3.
            if (selectedIndex > 0) {
                selectedIndex--
            } else {
                selectedIndex = -1
            }
            Prefs.putInt(context, "indexSourceLanguage", selectedIndex)
        } else {
            key = "listRecentTarget"
            Prefs.putInt(context, "indexTargetLanguage", selectedIndex)
        }
        saveRecentLanguage(key)
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * The adapter reports whether the filter matched anything, and the list or the empty message
     * is shown to match.
     */
    override fun onFilterComplete(filtered: Boolean) {
        if (filtered) {
            emptyView.visibility = View.GONE
            languageRecycler.visibility = View.VISIBLE
            return
        }
        emptyView.visibility = View.VISIBLE
        languageRecycler.visibility = View.GONE
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The first recent entry already heads the list, so a tap on it only closes the screen
            // with RESULT_OK and writes nothing.
            R.id.tv_language_recent1 -> {}
            R.id.tv_language_recent2 -> {
                // Moves the highlight to the tapped button before closing.
                recentView1.setBackgroundResource(R.drawable.shape_recent)
                recentView1.setTextColor(context.resources.getColor(R.color.color_grey))
                recentView2.setBackgroundResource(R.drawable.shape_recents_fill)
                recentView2.setTextColor(context.resources.getColor(R.color.colorWhite))
                if (title.contains("From")) {
                    // Recent entries already hold stored indices, so no Auto offset is applied
                    // here; moving entry 1 to the front turns ["3","8","1"] into ["8","3","1"].
                    selectedIndex = recentData[1].toInt()
                    Prefs.putInt(context, "indexSourceLanguage", selectedIndex)
                    recentData.removeAt(1)
                    recentData.add(0, selectedIndex.toString())
                    Prefs.putString(context, "listRecentSource", Gson().toJson(recentData))
                } else {
                    selectedIndex = recentData[1].toInt()
                    Prefs.putInt(context, "indexTargetLanguage", selectedIndex)
                    recentData.removeAt(1)
                    recentData.add(0, selectedIndex.toString())
                    Prefs.putString(context, "listRecentTarget", Gson().toJson(recentData))
                }
            }
            R.id.tv_language_recent3 -> {
                recentView1.setBackgroundResource(R.drawable.shape_recent)
                recentView1.setTextColor(context.resources.getColor(R.color.color_grey))
                recentView3.setBackgroundResource(R.drawable.shape_recents_fill)
                recentView3.setTextColor(context.resources.getColor(R.color.colorWhite))
                if (title.contains("From")) {
                    // Same as the second button but for entry 2, so ["3","8","1"] becomes
                    // ["1","3","8"].
                    selectedIndex = recentData[2].toInt()
                    Prefs.putInt(context, "indexSourceLanguage", selectedIndex)
                    recentData.removeAt(2)
                    recentData.add(0, selectedIndex.toString())
                    Prefs.putString(context, "listRecentSource", Gson().toJson(recentData))
                } else {
                    selectedIndex = recentData[2].toInt()
                    Prefs.putInt(context, "indexTargetLanguage", selectedIndex)
                    recentData.removeAt(2)
                    recentData.add(0, selectedIndex.toString())
                    Prefs.putString(context, "listRecentTarget", Gson().toJson(recentData))
                }
            }
            else -> return
        }
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        val item: MenuItem = menu.findItem(R.id.action_search)
        val searchView = item.actionView as SearchView
        // Hides the title while the search field is expanded and restores it when the field
        // closes.
        searchView.setOnSearchClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                titleView.visibility = View.GONE
            }
        })
        searchView.setOnCloseListener(object : SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                titleView.visibility = View.VISIBLE
                return false
            }
        })
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(newText: String): Boolean {
                var text: String = newText.trim { it <= ' ' }
                // The length test uses the untrimmed text, so input of only spaces still runs the
                // filter, with an empty string.
                if (newText.length > 0) {
                    updateRecentVisibility(this@TextLanguageActivity)
                    adapter.filter!!.filter(text)
                    return false
                }
                updateRecentVisibility(this@TextLanguageActivity)
                // Clearing the query puts the full list back directly and shows the list again
                // without waiting for a filter callback.
                adapter.filteredList = adapter.languagesList
                adapter.notifyDataSetChanged()
                emptyView.visibility = View.GONE
                languageRecycler.visibility = View.VISIBLE
                return false
            }

            // Filters on each keystroke and returns true to mark the change handled, while submit
            // returns false and leaves the default action to SearchView.
            override fun onQueryTextChange(newText: String): Boolean {
                var text: String = newText.trim { it <= ' ' }
                if (newText.length > 0) {
                    updateRecentVisibility(this@TextLanguageActivity)
                    adapter.filter!!.filter(text)
                    return true
                }
                updateRecentVisibility(this@TextLanguageActivity)
                adapter.filteredList = adapter.languagesList
                adapter.notifyDataSetChanged()
                emptyView.visibility = View.GONE
                languageRecycler.visibility = View.VISIBLE
                return true
            }
        })
        return super.onCreateOptionsMenu(menu)
    }

    companion object {

        /**
         * Lives in the companion but can still reach the activity's private views because it is
         * declared inside the class; it shows the recent row only when recentData has entries.
         */
        private fun updateRecentVisibility(activity: TextLanguageActivity) {
            if (activity.recentData.isEmpty()) {
                activity.languageScroll.setVisibility(View.GONE)
                activity.recentTitleView.setVisibility(View.GONE)
                return
            }
            activity.languageScroll.setVisibility(View.VISIBLE)
            activity.recentTitleView.setVisibility(View.VISIBLE)
        }
    }
}
