/*
 * Runs a two-way voice conversation screen. A tap on one of two microphone buttons starts the
 * speech recognizer, and its result comes back in onActivityResult. translateAndSpeak sends the
 * recognized text to a translation request, and the reply is added to the list, saved in the
 * "speech" table of the bookmarks_translator database and spoken aloud. Speech goes through the
 * device TextToSpeech engine when it supports the locale; otherwise audio is streamed from an
 * online text-to-speech URL through MediaPlayer. The speaking flag, the enabled state of the mic
 * buttons and the progress layout are kept in step by the engine and player callbacks. Language
 * indices come from Prefs at start and again after the language picker returns.
 */
package screen.translator.voice.translate.activities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ConversationAdapter
import app.data.translation.TranslationDatabase
import app.ads.nativead.SpeakAdListener
import app.ads.nativead.SpeakTouchListener
import app.model.BookmarkEntry
import app.network.TranslateRequest
import app.util.Prefs
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder
import java.util.Locale
import screen.translator.voice.translate.R
import screen.translator.voice.translate.utils.MyApplication
import screen.translator.voice.translate.utils.ParentActivity

/**
 * Also serves as the click handler for the two language labels and the two mic buttons, and
 * receives onSpeak taps from ConversationAdapter rows.
 */
class SpeakActivity : ParentActivity(), View.OnClickListener,
    ConversationAdapter.ConversationListener {
    private lateinit var conversationAdapter: ConversationAdapter

    /**
     * Public so ClearConversationListener can check whether there is anything to clear. It is
     * replaced with a fresh database result whenever the language pair changes.
     */
    lateinit var conversationList: MutableList<BookmarkEntry>
    /**
     * languageKeys and languageValues are parallel. The same index gives a display name from
     * languageKeys and a hyphenated code from languageValues, which is used for the recognizer,
     * the Locale and the database queries.
     */
    private lateinit var languageKeys: List<String>
    private lateinit var languageValues: List<String>
    private lateinit var layoutProgress: RelativeLayout
    private lateinit var layoutLanguages: RelativeLayout
    private lateinit var context: Context
    private lateinit var recyclerView: RecyclerView
    /**
     * The two request codes let onActivityResult tell a language-picker result from a
     * speech-recognizer result.
     */
    private val languageRequestCode = 44
    private val voiceRequestCode = 101
    private lateinit var adView: AdView
    /**
     * Counts mic taps and row speak taps. When speech ends, an interstitial is tried if the count
     * is exactly 2 or a multiple of 6, for example at 2, 6, 12 and 18.
     */
    private var clickCount = 0

    /**
     * Counts language-picker openings. A picker result shows an ad only when the count is even, so
     * the first opening (count 1) shows none and the second (count 2) does.
     */
    private var actionCount = 0

    @JvmField var finishing: Boolean = false
    private lateinit var sourceLanguage: String
    private lateinit var targetLanguage: String
    private lateinit var tvSpeakFrom: TextView
    private lateinit var tvSpeakSource: TextView
    private lateinit var tvStartChat: TextView
    private lateinit var tvSpeakTo: TextView
    private lateinit var tvSpeakTarget: TextView
    lateinit var tvTitle: TextView
    /**
     * Stays null until a load succeeds and is reset to null when a load fails; showInterstitialAd
     * returns false while it is null.
     */
    @JvmField var interstitialAd: InterstitialAd? = null
    /**
     * Used only by the online fallback; playGoogleTts creates a new player on every call.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var textToSpeech: TextToSpeech? = null
    /**
     * 0 means the user spoke the source language and 1 the target language. It decides the
     * translation direction, the entry's index and which locale speaks the reply.
     */
    private var speakDirection = 0
    private var sourceIndex = 0
    private var targetIndex = 0
    /**
     * rowWord, rowLanguage, rowIndex and rowView keep the arguments of the last onSpeak call and
     * are passed to the online fallback.
     */
    private lateinit var rowWord: String
    private lateinit var rowLanguage: String
    private var rowIndex: Int = 0
    private var rowView: AppCompatImageView? = null
    /**
     * True while audio plays. onClick and the clear-menu item ignore taps while it is set.
     */
    private var speaking = false
    /**
     * Loading is asynchronous: the loaded ad is stored in interstitialAd, and SpeakAdListener is
     * attached as its full-screen callback.
     */
    fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(
            this,
            getString(R.string.interstitial_admob_speak),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    this@SpeakActivity.interstitialAd = ad
                    ad.fullScreenContentCallback = SpeakAdListener(this@SpeakActivity)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    this@SpeakActivity.interstitialAd = null
                }
            }
        )
    }
    /**
     * Returns whether an ad was actually shown. onBackPressed uses a false result to finish at
     * once. The app open manager's showOnStart flag is cleared before the interstitial is shown.
     */
    fun showInterstitialAd(): Boolean {
        val currentAd = interstitialAd ?: return false

        val appOpenManager = MyApplication.appOpenManager
        appOpenManager?.showOnStart = false
        currentAd.show(this)
        return true
    }

    /**
     * Both mic buttons are toggled together. They are disabled during recognition, translation and
     * speech, and re-enabled on each path that ends those steps.
     */
    private fun setInputEnabled(enabled: Boolean) {
        tvSpeakSource.isEnabled = enabled
        tvSpeakTarget.isEnabled = enabled
    }

    private fun showListOrHint() {
        if (conversationList.isNotEmpty()) {
            recyclerView.visibility = View.VISIBLE
            tvStartChat.visibility = View.GONE
        } else {
            recyclerView.visibility = View.GONE
            tvStartChat.visibility = View.VISIBLE
        }
    }

    /**
     * Replaces newlines with spaces, shortens and URL-encodes the text, and then prepares a
     * MediaPlayer asynchronously on the built URL. Playback starts in the prepared callback.
     * Completion, playback errors and setup exceptions all go through onAudioFinished, which
     * releases the player.
     */
    fun playGoogleTts(
        text: String?,
        languageCode: String?,
        index: Int,
        view: AppCompatImageView?
    ) {
        conversationAdapter.isPlaying = true

        var query = java.util.regex.Pattern.compile("\n")
            .matcher(text).replaceAll(" ") // Remove newlines

        // substring's end index is exclusive, so a 150-character text keeps its first 99
        // characters, while a text of exactly 100 characters is kept whole.
        if (query.length > 100) {
            query = query.substring(0, 99)
        }

        // URLEncoder writes spaces as '+', which is swapped for %20, so "good morning" becomes
        // "good%20morning".
        query = java.net.URLEncoder.encode(query, "UTF-8").replace("+", "%20")

        val url =
            "https://translate.google.com/translate_tts?ie=UTF-8&q=${query}&tl=${languageCode}&client=tw-ob"
        mediaPlayer = MediaPlayer()

        view?.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_speak_on))

        try {
            mediaPlayer?.setDataSource(url)
            mediaPlayer?.prepareAsync()
            mediaPlayer?.isLooping = false

            mediaPlayer?.setOnErrorListener { mp, what, extra ->
                onAudioFinished(mp, "Error", index, view)
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and onAudioFinished runs once.
                true
            }
            mediaPlayer?.setOnCompletionListener { mp ->
                onAudioFinished(mp, "Completed", index, view)
            }
            // Playback starts only after asynchronous preparation ends; this is also the point
            // where speaking becomes true and the progress spinner is hidden.
            mediaPlayer?.setOnPreparedListener {
                speaking = true
                layoutProgress.visibility = View.GONE
                mediaPlayer?.start()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            onAudioFinished(mediaPlayer, "Error", index, view)
        }
    }

    /**
     * The common end path for completed, failed and unstarted online playback. It re-enables
     * input, may show an ad, hides the spinner, shows a toast on "Error", restores the row icon
     * and releases the player.
     */
    private fun onAudioFinished(
        mp: MediaPlayer?,
        status: String,
        index: Int,
        view: AppCompatImageView?
    ) {
        setInputEnabled(true)
        if (clickCount == 2 || clickCount % 6 == 0) {
            this.showInterstitialAd()
        }
        layoutProgress.visibility = View.GONE
        conversationAdapter.isPlaying = false
        if (status == "Error")
            Toast.makeText(
                context,
                "Try again later, failed to load audio.",
                Toast.LENGTH_SHORT
            ).show()
        speaking = false
        if (view != null)
            // Row direction 0 gets the primary speaker icon back; any other index gets the blue
            // one.
            view.setImageDrawable(
                AppCompatResources.getDrawable(
                    context,
                    if (index == 0) R.drawable.ic_speak_primary else R.drawable.ic_speak_blue
                )
            )
        mp?.release()
        // The field is cleared only if it still points at this player, so a player created by a
        // later call is not dropped.
        if (mp === mediaPlayer) mediaPlayer = null
    }

    /**
     * Takes the text before the first hyphen as the language and the text after the last hyphen as
     * the region, so "ab-CD" gives Locale("ab", "CD"). A value with no hyphen makes substring
     * throw.
     */
    private fun languageLocale(index: Int): Locale {
        val value = languageValues[index]
        val lang = value.substring(0, value.indexOf("-"))
        val region = value.substring(value.lastIndexOf("-") + 1)
        return Locale(lang, region)
    }

    /**
     * On API 23 and up, an active network counts only if it has Wi-Fi, cellular or VPN transport,
     * so other transports report false. Older versions rely on activeNetworkInfo.isConnected, and
     * any exception counts as offline.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return false

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork
            val caps = connectivityManager.getNetworkCapabilities(network)
            caps != null && (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
        } else {
            try {
                val networkInfo = connectivityManager.activeNetworkInfo
                networkInfo?.isConnected ?: false
            } catch (e: Exception) {
                Log.i("update_status", "" + e.message)
                false
            }
        }
    }

    /**
     * Called when a row's speaker is tapped. A direction-0 row holds a translation into the target
     * language, so it is spoken with the target locale; other rows use the source locale. The
     * online fallback uses the language passed in by the adapter.
     */
    override fun onSpeak(word: String, language: String, index: Int, view: AppCompatImageView?) {
        clickCount++
        rowWord = word
        rowLanguage = language
        rowIndex = index
        rowView = view

        val locale = if (index == 0)
            languageLocale(targetIndex)
        else
            languageLocale(sourceIndex)

        // The device engine speaks when it has the language (with or without the country); else
        // the online service does. QUEUE_FLUSH cuts off whatever is being spoken.
        if ((textToSpeech?.isLanguageAvailable(locale) ?: TextToSpeech.LANG_NOT_SUPPORTED) >= TextToSpeech.LANG_AVAILABLE) {
            textToSpeech?.language = locale
            // The fourth argument is the utterance id that the progress listener installed in
            // onCreate receives; that listener ignores it.
            textToSpeech?.speak(
                word,
                TextToSpeech.QUEUE_FLUSH,
                null,
                TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED
            )
        } else {
            // Without a network only a toast is shown; input was never disabled on this path, so
            // nothing needs restoring.
            if (isNetworkAvailable()) {
                layoutProgress.visibility = View.VISIBLE
                playGoogleTts(rowWord, rowLanguage, rowIndex, rowView)
            } else {
                Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT)
                    .show()
            }
        }

    }

    /**
     * Language-picker results reload the conversation when the pair changed. Recognizer results
     * start a translation in the current direction.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == languageRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (actionCount % 2 == 0) {
                    this.showInterstitialAd()
                }
                // The new choice is read from Prefs, not from the result intent, using the same
                // keys and defaults as onCreate.
                sourceIndex = Prefs.getInt2(context, "rowSourceVoice", 12)
                targetIndex = Prefs.getInt2(context, "rowTargetVoice", 13)

                // The comparison is ordered, so swapping the two languages also counts as a change
                // and reloads the rows for the new order.
                if (!(sourceLanguage == languageValues[sourceIndex] && targetLanguage == languageValues[targetIndex])) {
                    if (conversationList.isNotEmpty()) {
                        conversationList.clear()
                    }
                    val dataSource = TranslationDatabase.getInstance(context)

                    conversationList = dataSource.searchEntries(
                        context,
                        "bookmarks_translator",
                        "speech",
                        languageValues[sourceIndex],
                        languageValues[targetIndex]
                    )
                    conversationAdapter.setLanguages(
                        languageValues[sourceIndex],
                        languageValues[targetIndex]
                    )

                    // The adapter's old items are cleared and announced before the new list is
                    // assigned, then the new list is announced again.
                    if (conversationAdapter.items.isNotEmpty()) {
                        conversationAdapter.items.clear()
                        conversationAdapter.notifyDataSetChanged()
                    }
                    conversationAdapter.items = conversationList
                    // The view scrolls to the last entry only when there are more than two
                    // entries.
                    if (conversationList.size > 2)
                        conversationAdapter.recyclerView.scrollToPosition(conversationAdapter.items.size - 1)
                    conversationAdapter.notifyDataSetChanged()
                    showListOrHint()
                }
                // Stored codes and labels are refreshed on every successful result, even when the
                // pair is unchanged.
                sourceLanguage = languageValues[sourceIndex]
                targetLanguage = languageValues[targetIndex]
                tvSpeakFrom.text = languageKeys[sourceIndex]
                tvSpeakSource.text = languageKeys[sourceIndex]
                tvSpeakTo.text = languageKeys[targetIndex]
                tvSpeakTarget.text = languageKeys[targetIndex]
            }
        } else if (requestCode == voiceRequestCode) {
            // A cancelled or failed recognition only re-enables the mic buttons.
            if (resultCode != Activity.RESULT_OK) {
                setInputEnabled(true)
                return
            }
            if (data == null) {
                setInputEnabled(true)
                Toast.makeText(context, "no matches", Toast.LENGTH_SHORT).show()
                return
            }
            val matches = data
                .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            if (matches != null) {
                layoutProgress.visibility = View.VISIBLE
                // Only the first match is translated. Input stays disabled until translation or
                // speech ends.
                val text = matches[0]
                if (speakDirection == 0)
                    translateAndSpeak(text, sourceLanguage, targetLanguage)
                else
                    translateAndSpeak(text, targetLanguage, sourceLanguage)

            } else {
                setInputEnabled(true)
            }
        }
    }

    /**
     * Stops and releases the player and the speech engine before leaving. The screen finishes here
     * only when no ad is shown; otherwise RESULT_OK and the finishing flag are set before the ad
     * appears.
     */
    override fun onBackPressed() {
        try {
            mediaPlayer?.apply {
                if (isPlaying)
                    mediaPlayer?.stop()
                release()
                mediaPlayer = null
            }
            textToSpeech?.apply {
                stop()
                shutdown()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        finishing = true
        setResult(RESULT_OK)
        if (!this.showInterstitialAd()) super.onBackPressed()
    }


    /**
     * Both language labels open the same picker with a title and the current index. Both mic
     * buttons need a network and two different languages before recognition starts.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvSpeakFrom -> if (!speaking) {
                actionCount++
                val intent = Intent(context, SpeakActivityLanguage::class.java)
                intent.putExtra("TITLE", "Translate From")
                intent.putExtra("INDEX", sourceIndex)
                startActivityForResult(intent, languageRequestCode)
            }
            R.id.tvSpeakTo -> if (!speaking) {
                actionCount++
                val intent = Intent(context, SpeakActivityLanguage::class.java)
                intent.putExtra("TITLE", "Translate To")
                intent.putExtra("INDEX", targetIndex)
                startActivityForResult(intent, languageRequestCode)
            }
            R.id.tvSpeakSource -> if (!speaking) {
                // msg starts as the same-language text and is replaced when offline. The toast
                // below is reached only on failure, since a started recognition returns first.
                var msg = "Source and target language can't be same"
                clickCount++
                if (isNetworkAvailable()) {
                    // This branch disables input before the same-language check and re-enables it
                    // if the check fails; the target branch checks first.
                    setInputEnabled(false)
                    if (sourceIndex != targetIndex) {
                        speakDirection = 0
                        startVoiceRecognition(sourceLanguage)
                        return
                    } else {
                        setInputEnabled(true)
                    }
                } else {
                    msg = "No internet connection"
                }
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            }
            R.id.tvSpeakTarget -> if (!speaking) {
                var msg = "Source and target language can't be same"
                clickCount++

                if (isNetworkAvailable()) {
                    if (sourceIndex != targetIndex) {
                        setInputEnabled(false)
                        speakDirection = 1
                        startVoiceRecognition(targetLanguage)
                        return
                    } else {
                        setInputEnabled(true)
                    }
                } else {
                    msg = "No internet connection"
                }
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            }



        }
    }

    /**
     * The database copy starts before the views are bound, and the languages are read from Prefs
     * before the list is loaded. The adapter is attached before listeners, ads and the speech
     * engine are set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.speak_activity)
        context = this

        val dataSource = TranslationDatabase.getInstance(this)
        // The bundled database is copied into app files in the background only when it is not
        // already there.
        if (dataSource.hasCurrentDatabase(context, "bookmarks_translator").not())
            TranslateSetupTask(dataSource).execute()

        val toolbar = findViewById<Toolbar>(R.id.toolbar_speak)
        val drawable =
            AppCompatResources.getDrawable(applicationContext, R.drawable.ic_more_vert_white)
        toolbar.overflowIcon = drawable
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        layoutProgress = findViewById(R.id.rl_speak_progress)

        layoutLanguages = findViewById<RelativeLayout>(R.id.rl_speak_lang)
        tvStartChat = findViewById<TextView>(R.id.tv_speak_chat)
        tvSpeakSource = findViewById<TextView>(R.id.tvSpeakSource)
        tvSpeakSource.setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(context, R.drawable.ic_mic_white),
            null,
            null,
            null
        )
        tvSpeakTarget = findViewById<TextView>(R.id.tvSpeakTarget)
        tvSpeakTarget.setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(context, R.drawable.ic_mic_white),
            null,
            null,
            null
        )
        tvTitle = findViewById<TextView>(R.id.tv_speak_title)
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(context, R.drawable.ic_back),
            null,
            null,
            null
        )
        tvSpeakFrom = findViewById<TextView>(R.id.tvSpeakFrom)
        tvSpeakFrom.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            AppCompatResources.getDrawable(context, R.drawable.ic_arrow_drop_down),
            null
        )
        tvSpeakTo = findViewById<TextView>(R.id.tvSpeakTo)
        tvSpeakTo.setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(context, R.drawable.ic_arrow_drop_down),
            null,
            null,
            null
        )


        recyclerView = findViewById<RecyclerView>(R.id.rv_speak)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setHasFixedSize(true)


        adView = findViewById<AdView>(R.id.adViewBanner)

        languageValues = context.resources.getStringArray(R.array.speakLangValue).toList()

        languageKeys = context.resources.getStringArray(R.array.speakLangKey).toList()


        sourceIndex = Prefs.getInt2(context, "rowSourceVoice", 12)
        targetIndex = Prefs.getInt2(context, "rowTargetVoice", 13)

        tvSpeakFrom.text = languageKeys[sourceIndex]
        tvSpeakSource.text = languageKeys[sourceIndex]
        tvSpeakTo.text = languageKeys[targetIndex]
        tvSpeakTarget.text = languageKeys[targetIndex]
        sourceLanguage = languageValues[sourceIndex]
        targetLanguage = languageValues[targetIndex]

        // The empty list is replaced at once by the stored entries for the current pair.
        conversationList = ArrayList()
        conversationList = dataSource.searchEntries(
            context,
            "bookmarks_translator",
            "speech",
            sourceLanguage,
            targetLanguage
        )
        conversationAdapter = ConversationAdapter(
            context,
            conversationList,
            sourceLanguage, targetLanguage, recyclerView
        )
        // Routes row speaker taps back to onSpeak.
        conversationAdapter.listener = this
        recyclerView.adapter = conversationAdapter

        showListOrHint()
        // One-time guide pointing at the language selection header
        val builder = BubbleShowCaseBuilder(this)

        builder.title(getString(R.string.txt_guide_lang_speak_title))
        builder.description(getString(R.string.txt_guide_lang_speak_desc))
        builder.showOnce("guideForSpeak")
        builder.backgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
        builder.targetView(layoutLanguages)
        builder.show()
        tvTitle.setOnTouchListener(SpeakTouchListener(this))
        tvSpeakFrom.setOnClickListener(this)
        tvSpeakTo.setOnClickListener(this)
        tvSpeakSource.setOnClickListener(this)
        tvSpeakTarget.setOnClickListener(this)
        // Ads are requested only after the ads SDK has been initialized.
        if (MyApplication.adsInitialized) {
            loadInterstitialAd()
            val adRequest: AdRequest =
                AdRequest.Builder()
                    .build()
            adView.loadAd(adRequest)
        }

        // On success, the engine is set to UK English only when that exact locale reports
        // LANG_AVAILABLE, and a progress listener is installed. The listener's callbacks arrive
        // off the main thread, so each UI change is posted with runOnUiThread.
        val initListener = TextToSpeech.OnInitListener { status ->
            if (status == TextToSpeech.SUCCESS) {
                if (textToSpeech?.isLanguageAvailable(Locale.UK) ==
                    TextToSpeech.LANG_AVAILABLE
                ) {
                    textToSpeech?.language = Locale.UK
                }
                // Set up a listener to handle the completion of speaking
                textToSpeech?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                    override fun onStart(utteranceId: String?) {
                        runOnUiThread {
                            speaking = true
                            conversationAdapter.isPlaying = true
                            setInputEnabled(false)
                            layoutProgress.visibility = View.VISIBLE
                        }
                    }

                    // onDone and onError mirror onAudioFinished for the engine path, including the
                    // same clickCount ad rule.
                    override fun onDone(utteranceId: String?) {
                        runOnUiThread {
                            setInputEnabled(true)
                            layoutProgress.visibility = View.GONE
                            conversationAdapter.isPlaying = false
                            speaking = false
                            if (clickCount == 2 || clickCount % 6 == 0) {
                                this@SpeakActivity.showInterstitialAd()
                            }
                        }
                    }

                    override fun onError(utteranceId: String?) {
                        runOnUiThread {
                            setInputEnabled(true)
                            layoutProgress.visibility = View.GONE
                            conversationAdapter.isPlaying = false
                            speaking = false
                            if (clickCount == 2 || clickCount % 6 == 0) {
                                this@SpeakActivity.showInterstitialAd()
                            }
                        }
                    }
                })
            } else if (status == TextToSpeech.ERROR) {
                Toast.makeText(
                    this,
                    "Sorry! Word Speech failed...",
                    Toast.LENGTH_LONG
                )
                    .show()
            }
        }
        // The engine is created last; until its init callback runs, the progress listener is not
        // yet installed.
        textToSpeech = TextToSpeech(context, initListener)
    }


    /**
     * The clear item is handled here only when nothing is speaking; other items, and the clear
     * item while speaking, go to the default handling. The dialog cannot be cancelled, so only Yes
     * or No closes it.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        return if (menuItem.itemId != R.id.clear_conversation || speaking) {
            super.onOptionsItemSelected(menuItem)
        } else {
            if (conversationAdapter.items.isNotEmpty()) {
                val dialogBuilder = AlertDialog.Builder(context)
                dialogBuilder.setTitle("Clear Conversation")
                dialogBuilder.setMessage("Do you want to clear whole conversation?")
                dialogBuilder.setCancelable(false).setPositiveButton(
                    "Yes",
                    ClearConversationListener(0, this@SpeakActivity)
                )
                dialogBuilder.setNegativeButton(
                    "No",
                    ClearConversationListener(1, this@SpeakActivity)
                )
                dialogBuilder.create().show()
            } else {
                Toast.makeText(context, "No chat history", Toast.LENGTH_SHORT).show()
            }
            true
        }
    }

    /**
     * Both codes are cut at the first hyphen before the request, so "ab-CD" is sent as "ab". The
     * parameters shadow the fields, so stored entries read the fields through this@SpeakActivity.
     */
    fun translateAndSpeak(
        text: String,
        sourceLanguage: String?,
        targetLanguage: String?
    ) {
        val subTarget = targetLanguage?.substring(0, targetLanguage.indexOf('-'))
        val subSource = sourceLanguage?.substring(0, sourceLanguage.indexOf('-'))

        val url =
            resources.getString(R.string.req)
        val request = TranslateRequest(url, "$subSource", "$subTarget", text)
        request.execute(object : TranslateRequest.TranslationCallback {
            override fun onSuccess(str: String) {
                if (recyclerView.visibility == View.GONE) {
                    recyclerView.visibility = View.VISIBLE
                    tvStartChat.visibility = View.GONE

                }
                // An entry's src is always the spoken language. Direction 0 stores (source,
                // target) and direction 1 stores (target, source), which is the order
                // ClearConversationListener's delete matches.
                val entry = if (speakDirection == 0)
                    BookmarkEntry(
                        0, text, str, this@SpeakActivity.sourceLanguage,
                        this@SpeakActivity.targetLanguage
                    )
                else
                    BookmarkEntry(
                        1, text, str, this@SpeakActivity.targetLanguage,
                        this@SpeakActivity.sourceLanguage
                    )

                conversationAdapter.setLanguages(
                    this@SpeakActivity.sourceLanguage,
                    this@SpeakActivity.targetLanguage
                )
                conversationAdapter.addItem(entry)
                val dataSource = TranslationDatabase.getInstance(context)
                // Each translation is saved to the "speech" table right after it is added to the
                // list, so reopening the pair shows it again.
                dataSource.saveRecentToDatabase(
                    context,
                    "bookmarks_translator",
                    "speech",
                    entry
                )

                // The reply is in the target language for direction 0 and in the source language
                // for direction 1.
                val locale = if (speakDirection == 0) languageLocale(targetIndex)
                else languageLocale(sourceIndex)
                if ((textToSpeech?.isLanguageAvailable(locale) ?: TextToSpeech.LANG_NOT_SUPPORTED) >= TextToSpeech.LANG_AVAILABLE) {
                    textToSpeech?.language = locale
                    textToSpeech?.speak(
                        str,
                        TextToSpeech.QUEUE_FLUSH,
                        null,
                        TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED
                    )
                } else {
                    // The targetLanguage parameter already matches the reply's language in both
                    // directions. speakDirection is passed as the index, and a null view leaves
                    // row icons unchanged.
                    playGoogleTts(str, targetLanguage, speakDirection, null)
                }
            }

            // No entry is added on failure; input and the spinner are restored so the user can try
            // again.
            override fun onError(exc: String) {
                setInputEnabled(true)
                layoutProgress.visibility = View.GONE
                Toast.makeText(context, "Please try again later", Toast.LENGTH_SHORT)
                    .show()
            }
        })
    }

    /**
     * Recognition starts only when some activity handles ACTION_RECOGNIZE_SPEECH. It uses the
     * free-form model with the given language tag, and the result arrives in onActivityResult
     * under voiceRequestCode. Each failure re-enables input and shows a toast.
     */
    private fun startVoiceRecognition(language: String?) {
        val pm = context.packageManager
        val activities = pm.queryIntentActivities(
            Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH
            ), 0
        )
        var toastText: String
        if (activities.isNotEmpty()) {
            val intent = Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH
            )
            intent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
            )
            intent.putExtra(
                RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.search_your_word)
            )
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language)
            try {
                startActivityForResult(intent, voiceRequestCode)
                return
            } catch (ace: ActivityNotFoundException) {
                setInputEnabled(true)
                toastText = "Language not recognized"
            }
        } else {
            setInputEnabled(true)
            toastText = "Library not found"
        }
        Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_speak, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Whichever way the screen closes, the player and the speech engine are released.
        mediaPlayer?.release()
        textToSpeech?.shutdown()
    }

    /**
     * Lets ClearConversationListener read this activity's private fields.
     */
    companion object {
        fun getContext(obj: SpeakActivity) = obj.context

        fun getConversationAdapter(obj: SpeakActivity) = obj.conversationAdapter
        fun getLayoutProgress(obj: SpeakActivity) = obj.layoutProgress
        fun getSourceLanguage(obj: SpeakActivity) = obj.sourceLanguage
        fun getTargetLanguage(obj: SpeakActivity) = obj.targetLanguage
        fun getRecyclerView(obj: SpeakActivity) = obj.recyclerView
        fun getTvStartChat(obj: SpeakActivity) = obj.tvStartChat
    }
    /**
     * Copies the raw bookmarks_translator resource into app files off the main thread; a failed
     * copy is only logged.
     */
    inner class TranslateSetupTask constructor(private val dataSource: TranslationDatabase) :
        AsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg voidArr: Void?): Void? {
            try {
                dataSource.copyRawResourceToFiles(
                    context,
                    R.raw.bookmarks_translator,
                    "bookmarks_translator"
                )
                Log.d("bdk", "copied")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
        }
    }
}
