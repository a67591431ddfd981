/*
 * Shows a translation screen, usually reached with text passed in an intent. A source string may
 * arrive with or without a translated one; without it, the screen starts a network translation
 * request. The translated text can be spoken, copied, shared, bookmarked, resized or handed to the
 * full translator screen. Speaking goes through showAdOrTranslate, which first shows a loaded
 * interstitial ad if there is one; otherwise it calls speakOrPlay. speakOrPlay uses the on-device
 * speech engine when it supports the locale, and otherwise streams audio through a MediaPlayer.
 * The fields loading, speakIndex and translateState carry state between these steps.
 */
package screen.translator.voice.translate.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.StateListDrawable
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import app.ads.nativead.OverlayAdCallback
import app.ads.nativead.OverlayBannerAdListener
import app.ads.nativead.TranslateCallback
import app.data.translation.TranslationDatabase
import app.model.BookmarkEntry
import app.network.TranslateRequest
import app.util.Prefs

import java.net.URLEncoder
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import screen.translator.voice.translate.R
import screen.translator.voice.translate.utils.MyApplication
import screen.translator.voice.translate.utils.ParentActivity

class OverlayActivity : ParentActivity(), View.OnClickListener,
    TextToSpeech.OnInitListener {
    //Declaration of Globally used variables
    lateinit var context: Context
    /**
     * Player for streamed speech; playTtsAudio assigns a new one on each call, and it is released
     * by stopPlayback, onBackPressed or onDestroy.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Last source text sent for translation; handleIntent compares it with the next request so it
     * can skip repeating one that is already shown.
     */
    lateinit var recentWord: String
    /**
     * "Auto" followed by the target language code of the last request, for example "Autoxx" for
     * code "xx"; handleIntent uses it with recentWord to detect a repeated request.
     */
    lateinit var combination: String
    lateinit var listLang: List<String>
    lateinit var listLangCode: List<String>
    lateinit var listAvailLanguages: List<String>
    lateinit var listTTS: List<String>
    /**
     * True while the text views are capped at eight lines by the full-screen button.
     */
    var fullText = false
    /**
     * Whether the current translation is bookmarked; it drives the star's activated and pressed
     * state and is reset when a new translation starts.
     */
    var bookmarked = false

    lateinit var myAppUrl: String
    @JvmField var langIndex = 0
    var textToSpeech: TextToSpeech? = null
    /**
     * Which speak button is active: 0 is the source button and any other value is the target
     * button; playback callbacks use it to choose the icon to change.
     */
    var speakIndex = 1
    lateinit var targetLang: String
    var sourceLang = "auto"
    /**
     * True from a speak request until resetSpeakIcon, so that a second tap cannot start
     * overlapping speech.
     */
    var loading = false
    @JvmField var adFailed = false
    /**
     * 1 means speech of the target text is waiting for showAdOrTranslate; it is cleared to 0 once
     * speech starts.
     */
    @JvmField var translateState = 0

    //Declaration of Components
    lateinit var cv_translator_source: CardView
    lateinit var imgFullScreen: AppCompatImageView
    lateinit var imgShare: AppCompatImageView
    lateinit var imgCopy: AppCompatImageView
    lateinit var btnFav: AppCompatImageView
    lateinit var imgSpeakSource: AppCompatImageView
    lateinit var imgSpeakTarget: AppCompatImageView
    lateinit var tvSourceLang: TextView
    lateinit var tvTargetLang: TextView
    lateinit var etSource: TextView
    lateinit var tvTarget: TextView
    lateinit var showingAd: TextView
    lateinit var relativeProgress: RelativeLayout
    lateinit var relativeLayer: RelativeLayout
    lateinit var relativeTarget: CardView
    lateinit var linearSource: LinearLayout
    lateinit var scrollView: ScrollView

    //parameters for admob ads
    @JvmField var scheduler: ScheduledExecutorService? = null
    @JvmField var adTimerTicks = 0

    //Admob Ads section
    @JvmField var interstitialAd: InterstitialAd? = null

    var adView: AdView? = null
    lateinit var frameLayout: FrameLayout
    var adListener: AdListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_overlay)
        // Stops the app-open ad from appearing over this screen; onDestroy turns it back on.
        if (MyApplication.appOpenManager != null)
            MyApplication.appOpenManager!!.showOnStart = false
        context = this
        // Setup toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        showingAd = findViewById(R.id.showingAd)
        tvSourceLang = findViewById(R.id.tv_text_sourcelang)
        tvTargetLang = findViewById(R.id.tv_text_targetlang)
        tvTarget = findViewById(R.id.tv_translator_targettxt)
        etSource = findViewById(R.id.et_translator_text)
        imgSpeakSource = findViewById(R.id.img_text_speaksource)
        imgSpeakTarget = findViewById(R.id.img_text_speaktarget)
        imgFullScreen = findViewById(R.id.img_text_fulltarget)
        imgShare = findViewById(R.id.img_text_sharetarget)
        imgCopy = findViewById(R.id.img_text_copytarget)
        btnFav = findViewById(R.id.img_text_savedtarget)
        val drawableStar = AppCompatResources.getDrawable(context!!, R.drawable.ic_unsaved1)
        val saveDrawable = AppCompatResources.getDrawable(context!!, R.drawable.ic_saved_white)
        val stateListDrawable = StateListDrawable()
        // A StateListDrawable uses the first state that matches, so the saved icon wins when the
        // star is pressed or activated; the empty state set matches everything and must come last.
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), saveDrawable)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_activated), saveDrawable)
        stateListDrawable.addState(IntArray(0), drawableStar)
        btnFav.setImageDrawable(stateListDrawable)
        cv_translator_source = findViewById(R.id.cv_translator_source)
        relativeTarget = findViewById(R.id.cv_translator_target)
        relativeProgress = findViewById(R.id.rl_text_progress)
        relativeLayer = findViewById(R.id.layout_translator_whole)
        linearSource = findViewById(R.id.ll_translator_src)
        scrollView = findViewById(R.id.sv_translator)
        // On API levels below 23 the icons and cards get extra fixed pixel padding.
        if (Build.VERSION.SDK_INT < 23) {
            imgSpeakSource.setPadding(10, 10, 10, 10)
            imgSpeakTarget.setPadding(10, 20, 0, 0)
            imgFullScreen.setPadding(10, 10, 10, 10)
            imgShare.setPadding(10, 10, 10, 10)
            imgCopy.setPadding(10, 10, 10, 10)
            btnFav.setPadding(10, 10, 10, 10)
            relativeTarget.setPadding(10, 10, 10, 10)
            linearSource.setPadding(10, 5, 10, 5)
        }
        frameLayout = findViewById(R.id.adView)
        myAppUrl =
            "\n\nView more\nhttps://play.google.com/store/apps/details?id=screen.translator.voice.translate\n\n"
        recentWord = ""
        combination = ""
        // When the preference is unset, index 85 is used. The same index reads listLang and
        // listLangCode, so those arrays must be aligned.
        langIndex = Prefs.getInt2(context, "serviceTargetLanguage", 85)
        listTTS = listOf(*context!!.resources.getStringArray(R.array.TTS))
        listLang = listOf(*context!!.resources.getStringArray(R.array.LanguageTrimmedValue))
        listLangCode = listOf(*context!!.resources.getStringArray(R.array.LanguageKey))
        listAvailLanguages =
            listOf(*context!!.resources.getStringArray(R.array.speakLangValue))
        tvSourceLang.text = "Auto"
        tvTargetLang.text = listLang[langIndex]
        imgSpeakSource.isEnabled = false
        imgSpeakSource.alpha = 0.3f
        // The target speak button is enabled only when the TTS resource list contains the target
        // language code; otherwise it is dimmed to 30 percent.
        if (listTTS!!.contains(listLangCode!![langIndex])) {
            imgSpeakTarget.isEnabled = true
            imgSpeakTarget.alpha = 1.0f
        } else {
            imgSpeakTarget.isEnabled = false
            imgSpeakTarget.alpha = 0.3f
        }
        tvSourceLang.setOnClickListener(this)
        tvTargetLang.setOnClickListener(this)
        imgSpeakSource.setOnClickListener(this)
        imgSpeakTarget.setOnClickListener(this)
        imgFullScreen.setOnClickListener(this)
        imgShare.setOnClickListener(this)
        imgCopy.setOnClickListener(this)
        btnFav.setOnClickListener(this)
        cv_translator_source.setOnClickListener(this)
        // Ads load only after the application has initialised the ad SDK; without it, no
        // interstitial or banner is created.
        if (MyApplication.adsInitialized) {
            loadInterstitialAd()
            adListener = OverlayBannerAdListener(this)
            adView = AdView(this)
            adView!!.setAdUnitId(getString(R.string.banner_admob_text_speak))
            frameLayout.addView(adView)
            val adRequest = AdRequest.Builder().build()
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            // The adaptive banner width is in density-independent pixels, so the screen width is
            // divided by density, for example 1080 px / 3.0 = 360.
            val widthPixels = outMetrics.widthPixels.toFloat()
            val density = outMetrics.density
            val adWidth = (widthPixels / density).toInt()
            val adSize: AdSize =
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
            adView!!.setAdSize(adSize)
            adView!!.setAdListener(adListener)
            adView!!.loadAd(adRequest)
        }
        handleIntent(intent)
    }

    /**
     * Handles an intent with a "SOURCE" extra. With a non-empty "TARGET", it shows that text and
     * asks for speech. Without one, it sends a translation request for the trimmed source text to
     * the target language at langIndex, with sourceLang left at "auto". Intents without "SOURCE"
     * are ignored.
     */
    fun handleIntent(intent: Intent?) {
        if (intent != null && intent.hasExtra("SOURCE")) {
            etSource.text = intent.getStringExtra("SOURCE")
            if (intent.getStringExtra("TARGET") != null && intent.getStringExtra("TARGET") != "") {
                showTarget(intent.getStringExtra("TARGET"))
                if (isNetworkAvailable(context)) {
                    // loading stops a second request while speech is being prepared;
                    // translateState 1 marks speech as pending for showAdOrTranslate.
                    if (!loading) {
                        relativeProgress.visibility = View.VISIBLE
                        relativeLayer.visibility = View.VISIBLE
                        loading = !loading
                        translateState = 1
                        showAdOrTranslate()
                    }
                } else {
                    Toast.makeText(context, "Check your internet connection", Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                val isConnected = isNetworkAvailable(context)
                if (isConnected) {
                    // Trimming removes every character up to and including space, so
                    // whitespace-only input sends no request.
                    val sourceText = etSource.text.toString().trim { it <= ' ' }
                    if (sourceText.isNotEmpty()) {
                        val source = etSource.text.toString().trim { it <= ' ' }
                        val combinationToCompare = "Auto" + listLangCode!![langIndex]
                        // Returns early when the same text and target language were already
                        // translated and the result card is still showing.
                        if (!tvTarget.text.toString().isEmpty() && source == recentWord &&
                            combinationToCompare == combination && relativeTarget.visibility != View.GONE
                        ) {
                            return
                        }
                        relativeProgress.visibility = View.VISIBLE
                        //save the current source text for reference
                        recentWord = source
                        combination = combinationToCompare
                        // A new translation starts unbookmarked, so the star goes back to its
                        // unsaved state.
                        if (bookmarked) {
                            bookmarked = !bookmarked
                        }
                        targetLang = listLangCode!![langIndex]
                        val urlToPost = resources.getString(R.string.req)
                        // The request is posted to the URL held in the "req" string resource;
                        // TranslateCallback receives the result with a reference to this activity.
                        TranslateRequest(urlToPost, sourceLang, targetLang, source).execute(
                            TranslateCallback(
                                this
                            )
                        )
                    }
                } else {
                    Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Requests an interstitial for this screen; the result arrives asynchronously in
     * InterstitialLoadCallback, which stores it in interstitialAd.
     */
    fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(this, resources.getString(R.string.interstitial_admob_overlay), adRequest,
            InterstitialLoadCallback(this))
    }

    /**
     * Load callback for the interstitial. On failure it sets adFailed and clears interstitialAd,
     * so showAdOrTranslate goes straight to speech. On success it stores the ad and attaches an
     * OverlayAdCallback built from this callback object.
     */
    class InterstitialLoadCallback(@JvmField val activity: OverlayActivity) : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    activity.adFailed = true
                    activity.interstitialAd = null
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    activity.interstitialAd = ad
                    activity.interstitialAd!!.setFullScreenContentCallback(OverlayAdCallback(this))
                }
    }

    /*
                            Functions for processing target data
                         */
    fun playTtsAudio(translatedString: String, target: String) {
        // Streams speech for text over HTTP. Newlines become spaces, and text longer than 100
        // characters is cut to its first 99; a 150-character string sends 99. The text is
        // URL-encoded with '+' turned into "%20", because URLEncoder encodes spaces as '+'.
        var translatedString = translatedString
        translatedString = translatedString.replace("\n", " ")
        if (translatedString.length > 100) {
            translatedString = translatedString.substring(0, 99)
        }
        translatedString = URLEncoder.encode(translatedString, "UTF-8").replace("+", "%20")
        val audioString = "https://translate.google.com/translate_tts" +
                "?ie=UTF-8&q=" + translatedString +
                "&tl=" + target + "&client=tw-ob"
        mediaPlayer = MediaPlayer()
        try {
            mediaPlayer!!.setDataSource(audioString)
            // Preparation is asynchronous; the prepared listener hides the progress overlay, shows
            // the speaking icon on the active button and starts playback.
            mediaPlayer?.prepareAsync()
            mediaPlayer?.isLooping = false
            // Returning true marks the error as handled, so the completion listener is not called
            // after stopPlayback has already run.
            mediaPlayer?.setOnErrorListener { mediaPlayer: MediaPlayer?, _: Int, _: Int ->
                stopPlayback(mediaPlayer, "Error")
                true
            }
            mediaPlayer?.setOnCompletionListener { mediaPlayer: MediaPlayer? ->
                stopPlayback(mediaPlayer, "Completed")
            }
            mediaPlayer?.setOnPreparedListener { mp: MediaPlayer? ->
                relativeProgress.visibility = View.GONE
                val speakImg = if (speakIndex == 0) imgSpeakSource else imgSpeakTarget
                speakImg.setImageDrawable(
                    AppCompatResources.getDrawable(
                        context!!,
                        R.drawable.ic_speak_on
                    )
                )
                mediaPlayer?.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            stopPlayback(mediaPlayer, "Error")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 with CHECK_VOICE_DATA_PASS is the only place the on-device engine is
        // created; onInit then runs on its own.
        if (requestCode == 0 && resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
            textToSpeech = TextToSpeech(context, this)
        }
    }

    override fun onInit(status: Int) {
        // UK English is set only when isLanguageAvailable returns exactly LANG_AVAILABLE;
        // speakOrPlay sets the needed locale again before each utterance.
        if (status == TextToSpeech.SUCCESS) {
            if (textToSpeech != null) {
                if (textToSpeech!!.isLanguageAvailable(Locale.UK) == TextToSpeech.LANG_AVAILABLE) {
                    textToSpeech!!.language = Locale.UK
                }
            }
            // Utterance callbacks may arrive off the main thread, so each view change is posted
            // with runOnUiThread.
            textToSpeech?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                @Suppress("deprecation")
                override fun onStart(utteranceId: String) {
                    runOnUiThread {
                        relativeProgress.visibility = View.GONE
                        val speakImg = if (speakIndex == 0) imgSpeakSource else imgSpeakTarget
                        speakImg.setImageDrawable(
                            AppCompatResources.getDrawable(
                                context, R.drawable.ic_speak_on
                            )
                        )
                    }
                }

                override fun onDone(utteranceId: String) {
                    runOnUiThread { resetSpeakIcon() }
                }

                @Deprecated("Deprecated in Java")
                override fun onError(utteranceId: String) {
                    runOnUiThread { resetSpeakIcon() }
                }
            })
        } else if (status == TextToSpeech.ERROR) {
            Toast.makeText(this, "Sorry! Word Speech failed...", Toast.LENGTH_LONG).show()
        }
    }

    override fun onBackPressed() {
        // After the default back handling, a playing stream is stopped and released; calls on a
        // player in the wrong state throw IllegalStateException, which is caught and logged.
        super.onBackPressed()
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.stop()
                }
                mediaPlayer!!.release()
                mediaPlayer = null
            }

        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Toggles the bookmark. Most buttons call showAdOrTranslate first; with translateState
            // at 0, that only shows an interstitial if one is loaded.
            R.id.img_text_savedtarget -> {
                showAdOrTranslate()
                bookmarked = !bookmarked
                val sourceText = etSource.text.toString().trim { it <= ' ' }
                val targetText = tvTarget.text.toString().trim { it <= ' ' }
                val targetCode: String = listLangCode!![langIndex]
                val entry = BookmarkEntry(sourceText, targetText, "auto", targetCode)
                @Suppress("DEPRECATION") if (bookmarked) {
                    // Only entries whose text is 80 characters or shorter are saved; a return
                    // value of 1 from saveBookmark means the entry was already there.
                    if (entry.text.length <= 80) {
                        btnFav.isPressed = bookmarked
                        btnFav.isActivated = bookmarked
                        val db = TranslationDatabase.getInstance(context)
                        if (db.saveBookmark(
                                context,
                                "bookmarks_translator",
                                entry
                            ) == 1
                        ) {
                            Toast.makeText(context, "Already Bookmarked", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, "Bookmarked", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(
                            context,
                            "Long sentences can't be bookmarked",
                            Toast.LENGTH_SHORT
                        ).show()
                        // Puts the flag back so a rejected long text does not leave the star
                        // marked as saved.
                        bookmarked = !bookmarked
                    }
                } else {
                    btnFav.isPressed = bookmarked
                    btnFav.isActivated = bookmarked
                    val db = TranslationDatabase.getInstance(context)
                    // Un-bookmarking deletes the row that matches both the source and target text.
                    db.deleteEntry(context, "bookmarks_translator", sourceText, targetText)
                }
            }
            R.id.img_text_fulltarget -> {
                showAdOrTranslate()
                // The first tap caps both views at eight lines; the next tap sets maxLines to the
                // current line count.
                if (fullText) {
                    fullText = false
                    etSource.maxLines = etSource.lineCount
                    tvTarget.maxLines = tvTarget.lineCount
                } else {
                    fullText = true
                    etSource.maxLines = 8
                    tvTarget.maxLines = 8
                }
            }
            R.id.img_text_copytarget -> {
                showAdOrTranslate()
                if (tvTarget.text.toString().isNotEmpty()) {
                    val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
                    val textToClipboard = ClipData.newPlainText(
                        "Translated Text", tvTarget.text.toString()
                    )
                    clipboard?.setPrimaryClip(textToClipboard)
                    Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.img_text_sharetarget -> {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_TEXT, tvTarget.text.toString() + myAppUrl)
                startActivity(
                    Intent.createChooser(
                        shareIntent, "Sharing Option"
                    )
                )
            }
            // Opens the full text screen with the current texts, -1 as the source language index
            // and langIndex as the target, then closes this screen.
            R.id.cv_translator_source -> {
                val sourceIntent = Intent(context, TextActivity::class.java)
                    .putExtra("SOURCE", etSource.text.toString().trim { it <= ' ' })
                    .putExtra("TARGET", tvTarget.text.toString().trim { it <= ' ' })
                    .putExtra("SOURCE_LANG", -1)
                    .putExtra("TARGET_LANG", langIndex)
                startActivity(sourceIntent)

                finish()
            }
            R.id.img_text_speaktarget -> {
                val dataAvailable =
                    isNetworkAvailable(context)
                if (dataAvailable) {
                    // The same guarded start as in handleIntent, with speakIndex 1 so playback
                    // callbacks change the target button's icon.
                    if (!loading) {
                        relativeProgress.visibility = View.VISIBLE
                        relativeLayer.visibility = View.VISIBLE
                        loading = !loading
                        speakIndex = 1
                        translateState = 1
                        showAdOrTranslate()
                    }
                } else {
                    Toast.makeText(context, "Check your internet connection", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    /**
     * Hides the progress overlay, shows the result card with the text and scrolls to it; a null
     * argument leaves the earlier text in place. It also syncs the star with bookmarked.
     */
    fun showTarget(translatedString: String?) {
        relativeProgress.visibility = View.GONE
        relativeTarget.visibility = View.VISIBLE
        if (translatedString != null) {
            tvTarget.text = translatedString
        }
        scrollView.smoothScrollTo(0, relativeTarget.top)
        // For bookmark Star on Activated
        btnFav.isActivated = bookmarked
        btnFav.isPressed = bookmarked
    }

    /**
     * With an interstitial loaded, it shows the "showing ad" label, waits one second on a
     * single-use scheduler thread and then shows the ad on the main thread. translateState is left
     * untouched in that case, so any pending speech stays pending.
     */
    fun showAdOrTranslate() {
        if (interstitialAd != null) {
            showingAd.visibility = View.VISIBLE
            val executor = Executors.newSingleThreadScheduledExecutor()
            // The executor shuts itself down inside its only task, so no thread remains after the
            // delay.
            executor.schedule({
                executor.shutdown()
                val mainExecutor = ContextCompat.getMainExecutor(context)
                mainExecutor.execute {
                    showingAd.visibility = View.GONE
                    if (MyApplication.appOpenManager != null)
                        MyApplication.appOpenManager!!.showOnStart = false
                    interstitialAd?.show(this@OverlayActivity)
                }
            }, 1, TimeUnit.SECONDS)
        } else {
            // Without an ad, pending speech (translateState 1) is cleared and started for the
            // current target text; empty text starts nothing.
            if (translateState == 1) {
                translateState = 0
                if (tvTarget.text.toString().isNotEmpty()) {
                    targetLang = listLangCode!![langIndex]
                    val target = tvTarget.text.toString()
                    speakOrPlay(target, targetLang)
                }
            }
        }
    }

    /**
     * Chooses how to speak: the language code's position in the TTS_text resource picks an entry
     * in speakLangValue. That entry is split at its first and last hyphen into language and
     * country, so "ab-CD" gives Locale("ab", "CD"). Codes not in TTS_text use streamed audio.
     */
    fun speakOrPlay(target: String, targetLang: String) {
        listLangCode = listOf(*context!!.resources.getStringArray(R.array.LanguageKey))
        listAvailLanguages =
            listOf(*context!!.resources.getStringArray(R.array.speakLangValue))
        val langTTS = Arrays.asList(
            *context!!.resources.getStringArray(R.array.TTS_text)
        )
        if (langTTS.contains(targetLang)) {
            val index = langTTS.indexOf(targetLang)
            val holdLangTTS =
                listAvailLanguages!![index]
            val language = holdLangTTS.substring(0, holdLangTTS.indexOf("-"))
            val place = holdLangTTS.substring(holdLangTTS.lastIndexOf("-") + 1)
            val loc = Locale(language, place)
            // The on-device engine is used when it has the language (with or without the country).
            // Any other answer, or a null engine because onActivityResult never created one, falls
            // back to streamed audio.
            if (textToSpeech != null && textToSpeech!!.isLanguageAvailable(loc) >= TextToSpeech.LANG_AVAILABLE) {
                textToSpeech?.language = loc
                // QUEUE_FLUSH drops any utterance still queued; the value passed as the utterance
                // id is not read by the progress listener.
                textToSpeech?.speak(
                    target,
                    TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED
                )
            } else {
                // Uses the targetLang field, which showAdOrTranslate has just set to the same code
                // as the parameter.
                playTtsAudio(target, this@OverlayActivity.targetLang)
            }
        } else {
            playTtsAudio(target, this@OverlayActivity.targetLang)
        }
    }

    /**
     * Returns the screen to idle: hides both overlays, clears loading so speech can be requested
     * again, and restores the idle icon on whichever speak button was active.
     */
    fun resetSpeakIcon() {
        relativeProgress.visibility = View.GONE
        relativeLayer.visibility = View.GONE
        loading = false
        if (speakIndex == 0) {
            imgSpeakSource.setImageDrawable(
                AppCompatResources.getDrawable(context!!, R.drawable.ic_speak_primary)
            )
        } else {
            imgSpeakTarget.setImageDrawable(
                AppCompatResources.getDrawable(context!!, R.drawable.ic_speak_blue)
            )
        }
    }

    @Suppress("SameParameterValue")
    fun stopPlayback(mp: MediaPlayer?, typeStatus: String) {
        resetSpeakIcon()
        if (typeStatus == "Error") {
            Toast.makeText(
                context, "Try again later, failed to load audio.", Toast.LENGTH_SHORT
            ).show()
        }
        mp?.release()
    }

    // Reports whether a cellular, Wi-Fi or VPN connection is active
    private fun isNetworkAvailable(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                ?: return false
        // On API 23 and above, only cellular, Wi-Fi or VPN transports count, so Ethernet alone
        // reports false; older versions use the connected state of the active NetworkInfo.
        return if (Build.VERSION.SDK_INT >= 23) {
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            networkCapabilities != null &&
                    (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
        } else {
            try {
                val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
                activeNetworkInfo != null && activeNetworkInfo.isConnected
            } catch (e: Exception) {
                // Any exception from the older API is logged and treated as no connection.
                Log.i("update_status", "" + e.message)
                false
            }
        }
    }

    /**
     * An intent delivered to an existing instance goes through the same path as the one from
     * onCreate.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (adView != null) {
            adView?.destroy()
        }
        // The scheduler field is shut down only when it is set and still running.
        if (scheduler != null && !scheduler!!.isShutdown) {
            scheduler!!.shutdown()
        }
        // Streamed audio stops with the screen, however it finishes (e.g. by the source card).
        mediaPlayer?.release()
        if (MyApplication.appOpenManager != null)
            // Turns the app-open ad back on, undoing the suppression from onCreate and
            // showAdOrTranslate.
            MyApplication.appOpenManager!!.showOnStart = true
    }

    override fun onPause() {
        // The banner is paused and resumed with the activity so it does not refresh while the
        // screen is hidden.
        adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    companion object {
        @JvmStatic fun getActivityContext(activity: OverlayActivity): Context = activity.context
        @JvmStatic fun getTargetView(activity: OverlayActivity): TextView = activity.tvTarget
        @JvmStatic fun getShowingAdView(activity: OverlayActivity): TextView = activity.showingAd
    }
}
