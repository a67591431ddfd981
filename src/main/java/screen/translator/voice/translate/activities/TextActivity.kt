/*
 * Runs a text translation screen where text is typed, dictated, shared or picked from the
 * text-selection menu, and the source and target languages are chosen by index into parallel
 * resource arrays. Translations go out through TranslateRequest, and addToRecent shows a result
 * and puts it at the front of the recent list. Language indexes, with -1 meaning auto-detect, are
 * saved through Prefs and read back after the language picker returns, on bookmark picks and on
 * resume. On certain tap counts, several buttons go through processPendingAction, where a loaded
 * interstitial takes the place of the numbered pending action.
 */
package screen.translator.voice.translate.activities

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.graphics.Rect
import android.graphics.drawable.StateListDrawable
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.speech.RecognizerIntent
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException

import app.ads.nativead.TextBackListener
import app.ads.nativead.TextAdCallback
import app.ads.nativead.TextNativeAdRenderer
import app.ads.nativead.TextScrollRunnable
import app.ads.nativead.TextWatcherImpl
import app.ads.nativead.TranslationResultCallback
import app.ads.nativead.BookmarkInsertTask
import app.adapter.RecentAdapter
import app.data.translation.TranslationDatabase
import app.util.KeyboardHider
import app.util.Prefs
import app.overlay.ServiceUtils
import app.model.BookmarkEntry
import app.network.TranslateRequest

import java.io.File
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import screen.translator.voice.translate.R
import screen.translator.voice.translate.service.InstantService
import screen.translator.voice.translate.utils.MyApplication
import screen.translator.voice.translate.utils.ParentActivity

/**
 * The activity is both the click listener for every control wired in onCreate and the
 * RecentAdapter listener, so taps on recent rows arrive in onBookmarkChanged and onItemAction.
 */
class TextActivity : ParentActivity(), View.OnClickListener, RecentAdapter.RecentListener {

    private lateinit var imgClear: AppCompatImageView
    private lateinit var imgFullScreen: AppCompatImageView
    private lateinit var imgShare: AppCompatImageView
    private lateinit var btnFav: AppCompatImageView
    private lateinit var imgCopy: AppCompatImageView
    /**
     * Holds the translated text; copy, the target speaker and the swap button each check it for
     * emptiness first.
     */
    lateinit var tvTarget: TextView

    private lateinit var tvTranslate: TextView
    private lateinit var tvSourceLangTitle: TextView
    private lateinit var tvSourceLang: TextView
    private lateinit var tvTargetLang: TextView
    /**
     * The source editor; translate, bookmarking and recent handling read its trimmed text.
     */
    lateinit var etSource: EditText
    lateinit var recyclerViewRecent: RecyclerView
    lateinit var adapterRecent: RecentAdapter
    /**
     * listLang holds display names and listLangCode holds codes at the same positions, so one
     * index gives both the label and the code sent out.
     */
    lateinit var listLang: List<String>
    lateinit var listLangCode: List<String>
    /**
     * Hyphenated speech tags; updateSpeakEnabled matches the part before the first hyphen, and
     * speak reads this list at positions taken from the TTS_text array, so the two arrays must
     * stay in step.
     */
    private lateinit var listAvailLanguages: List<String>
    /**
     * Codes that may be spoken; updateSpeakButtons enables each speaker button only when its
     * side's code is listed here.
     */
    private lateinit var listTTS: List<String>
    /**
     * On the source side -1 stands for auto-detect, which is shown as Auto and sent as auto.
     */
    @JvmField var sourceLangIndex = 0
    @JvmField var targetLangIndex = 0
    /**
     * Mirrors whether the shown translation is bookmarked; it is copied into btnFav's pressed and
     * activated states, which select the saved icon.
     */
    var isFavorite: Boolean = false
    /**
     * Set when back is pressed, just before a loaded interstitial is shown.
     */
    @JvmField var isExiting: Boolean = false
    /**
     * recentWord and combination record the last text and language key that translate sent, so a
     * repeat of that request is skipped while its result is still visible.
     */
    private lateinit var recentWord: String
    private lateinit var combination: String
    /**
     * Codes as sent to the translator and speech: auto or an entry of listLangCode.
     */
    lateinit var sourceLang: String
    lateinit var targetLang: String
    /**
     * Footer appended to shared translations; handleSharedText cuts it off again when such text is
     * shared back in.
     */
    private lateinit var myAppUrl: String
    /**
     * Full speech tag picked by updateSpeakEnabled and passed to the recognizer as its language;
     * it changes only when a match is found.
     */
    private lateinit var speakLanguageKey: String
    lateinit var context: Context
    lateinit var activity: Activity
    private lateinit var recentList: List<BookmarkEntry>

    /**
     * Blocks further speaker taps until resetSpeakIcon clears it on completion or error.
     */
    private var isSpeaking = false
    /**
     * Name of the JPEG file that launchCamera asks the camera app to write.
     */
    private var imageFileName: String? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Tap counters that decide which taps go through processPendingAction; they keep growing for
     * the life of the activity.
     */
    private var speakClickCount = 0
    private var bookmarkMenuCount = 0
    /**
     * 1 speaks the source text and 2 speaks the target text when processPendingAction runs with no
     * ad loaded; 0 means nothing is pending.
     */
    @JvmField var pendingSpeakAction = 0
    private lateinit var relativeParent: RelativeLayout
    private lateinit var relativeProgress: RelativeLayout
    /**
     * 1 opens the camera, 2 opens bookmarks and 3 translates; a non-zero value here is handled
     * before pendingSpeakAction.
     */
    @JvmField var pendingAction = 0
    private lateinit var relativeLayer: RelativeLayout
    /**
     * Tracks the full-screen toggle: true while both text views are capped at eight lines.
     */
    private var isCollapsed = false
    private lateinit var relativeTarget: CardView
    /**
     * Text from the text-selection menu. It stays set until InstantService has been given it, so
     * the overlay-permission result can still use it.
     */
    private var sharedText: CharSequence? = null
    private lateinit var linearSource: LinearLayout
    /**
     * Set by InterstitialLoadCallback when an ad loads and cleared when loading fails; while it is
     * non-null, processPendingAction shows the ad instead of acting.
     */
    @JvmField var interstitialAd: InterstitialAd? = null
    lateinit var scrollView: NestedScrollView
    private var textToSpeech: TextToSpeech? = null
    private lateinit var btnSpeak: AppCompatImageView
    lateinit var nativeAdFrame: FrameLayout

    private lateinit var btnChangeLanguage: AppCompatImageView
    /**
     * Polls for overlay permission once a second after the settings screen returns on the devices
     * checked in onActivityResult.
     */
    private var overlayScheduler: ScheduledExecutorService? = null
    private lateinit var imgSpeakSource: AppCompatImageView
    /**
     * 0 for the source speaker and 1 for the target speaker; the progress and reset code use it to
     * pick which icon to change.
     */
    var speakTargetSide = 0
    private lateinit var imgSpeakTarget: AppCompatImageView
    /**
     * Runtime permissions that the camera path needs; hasPermissions and requestPermissions both
     * walk this array.
     */
    private val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * onActivityResult uses these request codes to tell the recognizer, camera, overlay settings
     * and language picker results apart.
     */
    private val speechRequestCode = 1112
    private val cameraRequestCode = 1122
    private val overlayRequestCode = 1132
    private val languageRequestCode = 124
    /**
     * Tick counter for the overlay poll; it starts at 1, and after each poll ends it is set back
     * to 1.
     */
    private var overlayCheckCount = 1
    /**
     * Ensures the global layout listener in onWindowFocusChanged is added only once.
     */
    private var layoutListenerAdded = false
    private var translateClickCount = 0

    /**
     * Static-style accessors that give outside callers the activity's context and views; they read
     * lateinit fields, so they work only after onCreate has set them.
     */
    companion object {
        @JvmStatic fun getHostContext(activity: TextActivity): Context = activity.context
        @JvmStatic fun getTvTarget(activity: TextActivity): TextView = activity.tvTarget
        @JvmStatic fun getEtSource(activity: TextActivity): EditText = activity.etSource
        @JvmStatic fun scrollView(activity: TextActivity): NestedScrollView = activity.scrollView
    }

    /**
     * Builds a time-stamped JPEG name in a camera folder under the external cache and gives the
     * camera app a FileProvider URI for it, so the photo is written to that file. Nothing starts
     * when no app can handle the capture intent.
     */
    fun launchCamera() {
        imageFileName = System.currentTimeMillis().toString() + ".jpg"
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val file = File(externalCacheDir, "camera")
        if (!file.exists()) {
            file.mkdirs()
        }
        val imageFile = File(file, imageFileName)
        // FileProvider resolves the file only if an authority named after the package plus
        // .provider covers this cache path.
        val uri = FileProvider.getUriForFile(context, "$packageName.provider", imageFile)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        if (intent.resolveActivity(packageManager) != null) startActivityForResult(
            intent,
            cameraRequestCode
        )
    }

    /**
     * The load is asynchronous; its result arrives in InterstitialLoadCallback, which stores or
     * clears interstitialAd.
     */
    fun loadInterstitialAd() {
        val builder = AdRequest.Builder()
        InterstitialAd.load(
            this, resources.getString(R.string.interstitial_admob_text), builder.build(),
            InterstitialLoadCallback(this))
    }

    /**
     * Keeps a loaded ad on the activity so that later counted taps can show it, and sets it to
     * null on failure so those taps act directly.
     */
    class InterstitialLoadCallback(@JvmField val activity: TextActivity) : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    activity.interstitialAd = interstitialAd
                    interstitialAd.fullScreenContentCallback = TextAdCallback(this)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    activity.interstitialAd = null
                }
    }

    /**
     * Runs only on API 23 and above, reading text chosen through the system text-selection menu;
     * blank text is ignored. With overlay permission the text goes to InstantService through its
     * static fields and this screen closes. Without it, a dialog sends the user to the overlay
     * settings and sharedText stays set for onActivityResult.
     */
    private fun handleProcessText() {
        if (SDK_INT >= 23) {
            sharedText = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT)
            if (sharedText != null && sharedText.toString().trim { it <= ' ' } != "") {

                if (hasOverlayPermission(context)) {
                    InstantService.showPendingText = true
                    InstantService.pendingText = sharedText.toString()
                    // A running service is stopped first; the new start shows the pending text.
                    if (InstantService.isServiceRunning) {
                        stopService(Intent(context, InstantService::class.java))
                    }
                    val serviceIntent = Intent(context, InstantService::class.java)
                    serviceIntent.action = "startService"
                    // Below API 26 a plain service start is used; from API 26 on, the service is
                    // started as a foreground service.
                    if (SDK_INT < 26) {
                        context.startService(serviceIntent)
                    } else {
                        ContextCompat.startForegroundService(context, serviceIntent)
                    }
                    // Clearing sharedText here keeps applyPendingText, called later in onCreate,
                    // from also putting the text into the editor.
                    sharedText = null
                    finish()
                } else {
                    AlertDialog.Builder(context)
                        .setTitle("Permission required")
                        .setMessage("Please grant draw over other apps permission to continue")
                        .setCancelable(false)
                        .setPositiveButton(
                            "Ok"
                        ) { dialog, _ ->
                            val intent = Intent()
                            // The settings screen opens on this app's own entry, and its return is
                            // handled in the overlay branch of onActivityResult.
                            intent.action = Settings.ACTION_MANAGE_OVERLAY_PERMISSION
                            intent.data = Uri.fromParts("package", packageName, null)
                            startActivityForResult(intent, overlayRequestCode)
                            dialog.dismiss()
                        }
                        .setNegativeButton(
                            "Cancel", DismissListener
                        )
                        .create().show()
                }
            }
        }
    }

    /**
     * Asks only for the entries of permissions that are not yet granted, using request code 1.
     */
    fun requestPermissions() {
        val arrayList = ArrayList<String>()
        for (str in permissions) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    str
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                arrayList.add(str)
            }
        }
        ActivityCompat.requestPermissions(activity, arrayList.toTypedArray(), 1)
    }

    /* Shows the interstitial if one is loaded, otherwise runs the pending action */
    private fun processPendingAction() {
        // While the ad shows, the app-open manager's showOnStart is turned off and both pending
        // codes are left as they are.
        interstitialAd?.let {
            MyApplication.appOpenManager?.showOnStart = false
            it.show(this)
        } ?: run {
            // Each branch sets its code back to 0 before acting, so the action runs once per
            // request.
            when (pendingAction) {
                1 -> {
                    pendingAction = 0
                    // From API 23 on, the camera needs runtime grants; if any is missing the user
                    // is asked, and the camera does not open in this call.
                    if (SDK_INT >= 23) {
                        if (!hasPermissions()) {
                            requestPermissions()
                        } else {
                            launchCamera()
                        }
                    } else {
                        launchCamera()
                    }
                }
                2 -> {
                    pendingAction = 0
                    startActivity(Intent(context, BookmarkActivity::class.java))
                }
                3 -> {
                    pendingAction = 0
                    translate()
                }
                else -> when (pendingSpeakAction) {
                    1 -> {
                        pendingSpeakAction = 0
                        if (etSource!!.text.toString().length > 0) {
                            sourceLang = listLangCode!![sourceLangIndex]
                            speak(etSource!!.text.toString(), sourceLang)
                        }
                    }
                    2 -> {
                        pendingSpeakAction = 0
                        if (tvTarget!!.text.toString().length > 0) {
                            targetLang = listLangCode!![targetLangIndex]
                            speak(tvTarget!!.text.toString(), targetLang)
                        }
                    }
                }
            }
        }
    }

    /**
     * Streams the text as audio from a web text-to-speech URL through a new MediaPlayer. Newlines
     * become spaces and long text is shortened before encoding. Preparation is asynchronous: the
     * prepared listener hides the progress, switches the current side's icon to the speaking one
     * and starts playback. Completion and errors go to onSpeechFinished, which resets the UI and
     * releases the player.
     */
    private fun speakOnline(text: String, languageCode: String) {
        var speechText = text
        speechText = speechText.replace("\n", " ")
        if (speechText.length > 100) {
            speechText = speechText.substring(0, 99)
        }
        // Encoding keeps spaces and symbols in the text from breaking the query string.
        speechText = Uri.encode(speechText)
        val url =
            "https://translate.google.com/translate_tts?ie=UTF-8&q=" + speechText + "&tl=" + languageCode + "&client=tw-ob"
        mediaPlayer = MediaPlayer()
        try {
            mediaPlayer!!.setDataSource(url)
            mediaPlayer?.prepareAsync()
            mediaPlayer?.isLooping = false
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            mediaPlayer?.setOnErrorListener { mp, what, extra ->
                onSpeechFinished(mp, "Error")
                true
            }
            mediaPlayer?.setOnCompletionListener { mp -> onSpeechFinished(mp, "Completed") }
            mediaPlayer?.setOnPreparedListener {
                relativeProgress!!.visibility = View.GONE
                val iv =
                    if (speakTargetSide == 0) imgSpeakSource else imgSpeakTarget
                iv.setImageDrawable(
                    AppCompatResources.getDrawable(
                        context,
                        R.drawable.ic_speak_on
                    )
                )
                mediaPlayer?.start()
            }
        } catch (e: Exception) {
            // A failing setDataSource also resets the speaking UI and releases the player through
            // onSpeechFinished.
            e.printStackTrace()
            onSpeechFinished(mediaPlayer, "Error")
        }
    }

    /**
     * Needs a network, non-blank text and two different language indexes; blank text does nothing,
     * and the other failures show a toast. The language key joins the source and target codes, or
     * is just auto when the source is auto-detect. Otherwise the busy layer is shown and
     * TranslateRequest is run with TranslationResultCallback.
     */
    fun translate() {
        if (isOnlineNow) {
            val text = etSource!!.text.toString().trim { it <= ' ' }
            if (text != "") {
                if (sourceLangIndex != targetLangIndex) {
                    val langKey = if (sourceLangIndex == -1) {
                        "auto"
                    } else {
                        listLangCode!![sourceLangIndex] + listLangCode!![targetLangIndex]
                    }
                    // Skips a repeat: text hi with key abcd, sent again while the target card is
                    // visible and non-empty, returns here without a request.
                    if (!(tvTarget!!.text.toString().length == 0 || text != recentWord ||
                                langKey != combination || relativeTarget!!.visibility == View.GONE)
                    ) return
                    // The busy layer stays up until hideLayer runs, which addToRecent does first.
                    relativeLayer!!.visibility = View.VISIBLE
                    recentWord = text
                    combination = langKey
                    // A new translation starts out unbookmarked.
                    if (isFavorite) isFavorite = false
                    sourceLang = if (sourceLangIndex == -1
                    ) "auto"
                    else listLangCode!![sourceLangIndex] // -1 for Auto Detect
                    targetLang = listLangCode!![targetLangIndex]
                    val request = TranslateRequest(
                        resources.getString(R.string.req),
                        sourceLang,
                        targetLang,
                        text
                    )
                    request.execute(
                        TranslationResultCallback(this)
                    )
                } else {
                    Toast.makeText(
                        context, "Source and target language can't be same",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else {
            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows a translation in the target card, scrolls a second later, syncs the bookmark icon, and
     * adds the pair as the newest recent row. The entry is also handed to BookmarkInsertTask on a
     * single-thread executor.
     */
    fun addToRecent(target: String?) {
        hideLayer()
        recyclerViewRecent!!.visibility = View.GONE
        relativeTarget!!.visibility = View.VISIBLE
        // A null target keeps whatever text the card already holds.
        target?.let { tvTarget!!.text = it }
        try {
            // The scroll runs one second later, and any exception from posting it is ignored.
            scrollView!!.postDelayed(
                TextScrollRunnable(this),
                1000
            )
        } catch (e: Exception) {
        }
        btnFav!!.isActivated = isFavorite
        btnFav!!.isPressed = isFavorite
        val textTarget = tvTarget!!.text.toString().trim { it <= ' ' }
        val obj = BookmarkEntry(
            recentWord, textTarget,
            sourceLang!!, targetLang!!, false
        )
        // When recentList has at most ten entries, the first row with the same word and meaning is
        // removed, so the new copy moves to the front. If none matched and the list holds exactly
        // ten, index 9 is dropped instead. For example, ten entries plus a new word still give
        // ten, with the new word at index 0.
        var isSame = false
        if (recentList!!.size <= 10) {
            for (i in recentList!!.indices) {
                if (recentList!![i].word == recentWord) {
                    if (recentList!![i].meaning == textTarget) {
                        adapterRecent!!.items.removeAt(i)
                        isSame = true
                        break
                    }
                }
            }
        }
        if (recentList!!.size == 10 && !isSame) adapterRecent!!.items.removeAt(9)
        adapterRecent!!.items.add(0, obj)
        adapterRecent!!.notifyDataSetChanged()
        if (adapterRecent!!.itemCount < 0) recyclerViewRecent!!.visibility = View.VISIBLE
        // Shutting the executor down right after submitting still lets the submitted task finish.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute(BookmarkInsertTask(this, obj))
        executor.shutdown()
    }

    /**
     * Handles three results: the language picker, the speech recognizer and the overlay settings
     * screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // After a language pick, a loaded interstitial is shown and any bookmark mark is cleared.
        // Both indexes are then read back from Prefs with defaults 20 and 85, the labels are
        // refreshed, the old result card is hidden and the speak controls are checked again.
        if (requestCode == languageRequestCode) {
            if (resultCode == RESULT_OK) {
                interstitialAd?.show(this)
                if (isFavorite) {
                    isFavorite = false
                    btnFav!!.isPressed = isFavorite
                    btnFav!!.isActivated = isFavorite
                }
                sourceLangIndex =
                    Prefs.getInt2(
                        context,
                        "indexSourceLanguage",
                        20
                    )
                targetLangIndex =
                    Prefs.getInt2(
                        context,
                        "indexTargetLanguage",
                        85
                    )
                tvSourceLang!!.text =
                    if (sourceLangIndex == -1
                    ) "Auto"
                    else listLang!![sourceLangIndex]
                tvTargetLang!!.text = listLang!![targetLangIndex]
                tvSourceLangTitle!!.text = tvSourceLang!!.text.toString()
                relativeTarget!!.visibility = View.GONE
                val currentSpeakLang =
                    if (sourceLangIndex == -1
                    ) "auto"
                    else listLangCode!![sourceLangIndex]
                updateSpeakEnabled(currentSpeakLang)
                updateSpeakButtons()
            }
        } else if (requestCode == speechRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    /* Voice to text search */
                    val result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                    // The first recognizer result is used. The editor is cleared and switched to
                    // search mode before the text is set, and the cursor goes to the end.
                    if (result != null) {
                        etSource!!.setText("")
                        val words = result[0]
                        showSearchMode()
                        etSource!!.setText(words)
                        etSource!!.setSelection(etSource!!.text.length)
                    }
                } else {
                    Toast.makeText(context, "Language not recognized", Toast.LENGTH_SHORT).show()
                }
            }
        } else if (requestCode == overlayRequestCode) {

            // On the manufacturer checked here at API 26 or 27, permission is polled once a second
            // rather than read once. The first tick runs at once with the counter at 1. Ticks 1 to
            // 4 check the permission and count up. At tick 5 the poll gives up, puts sharedText
            // into the editor and shuts down. Either ending sets the counter to 0 and then
            // increments it, so it is back at 1.
            if (Build.MANUFACTURER.equals("huawei", ignoreCase = true)
                && (SDK_INT == 26 || SDK_INT == 27)
            ) {
                if (overlayScheduler == null) overlayScheduler =
                    Executors.newSingleThreadScheduledExecutor()
                overlayScheduler?.scheduleAtFixedRate({
                    if (overlayCheckCount == 5) {
                        overlayCheckCount = 0
                        applyPendingText()
                        overlayScheduler?.shutdown()
                    } else if (hasOverlayPermission(context)) {
                        overlayCheckCount = 0
                        overlayScheduler?.shutdown()
                        // The tick runs on the scheduler's thread, so starting the service and
                        // finishing the activity are posted to the main thread.
                        ContextCompat.getMainExecutor(context).execute {
                            if (sharedText != null && sharedText.toString()
                                    .trim { it <= ' ' } != ""
                            ) {
                                ServiceUtils.startInstantService(
                                    context,
                                    !InstantService.isServiceRunning,
                                    "startService"
                                )
                                InstantService.showPendingText = true
                                InstantService.pendingText = sharedText.toString()
                                if (InstantService.isServiceRunning) {
                                    stopService(
                                        Intent(
                                            context,
                                            InstantService::class.java
                                        )
                                    )
                                    ServiceUtils.startInstantService(
                                        context,
                                        true,
                                        "startService"
                                    )
                                } else {
                                    ServiceUtils.startInstantService(
                                        context,
                                        true,
                                        "startService"
                                    )
                                }
                                sharedText = null
                                finish()
                            }
                        }
                    }
                    overlayCheckCount++
                }, 0, 1, TimeUnit.SECONDS)
            } else {
                // Elsewhere the permission is read once. If granted, non-blank sharedText goes to
                // InstantService and the activity finishes. If denied, the text is left in the
                // editor and a toast is shown.
                if (hasOverlayPermission(context)) {
                    if (sharedText != null && sharedText.toString()
                            .trim { it <= ' ' } != ""
                    ) {
                        InstantService.showPendingText = true
                        InstantService.pendingText = sharedText.toString()
                        if (InstantService.isServiceRunning) {
                            stopService(Intent(context, InstantService::class.java))
                        }
                        val serviceIntent = Intent(context, InstantService::class.java)
                        serviceIntent.action = "startService"
                        if (SDK_INT < 26) {
                            context.startService(serviceIntent)
                        } else {
                            ContextCompat.startForegroundService(context, serviceIntent)
                        }
                        sharedText = null
                        finish()
                    }
                } else {
                    applyPendingText()
                    Toast.makeText(
                        context,
                        "Overlay permission denied, please allow it first",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Stops and releases the streaming player and shuts down the speech engine, catching an
     * IllegalStateException from a player in the wrong state. It then reports RESULT_OK, sets
     * isExiting and shows any loaded interstitial.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer!!.isPlaying) mediaPlayer?.stop()
                mediaPlayer?.release()
                mediaPlayer = null
            }
            if (textToSpeech != null) {
                textToSpeech?.stop()
                textToSpeech?.shutdown()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        setResult(Activity.RESULT_OK)
        isExiting = true
        interstitialAd?.show(this)
    }

    /**
     * Dispatches every control click in the screen by view id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.img_text_clear -> clearInput()
            // Copy does nothing when there is no translation, and the toast appears only when the
            // clipboard service exists.
            R.id.img_text_copytarget -> {
                if (tvTarget!!.text.toString().length == 0
                ) return
                val clipboard =
                    getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
                val clip =
                    ClipData.newPlainText(
                        "Translated Text",
                        tvTarget!!.text.toString()
                    )
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show()
                }
            }
            // Switches between capping both text views at eight lines and letting them grow to
            // their current line count.
            R.id.img_text_fulltarget -> if (isCollapsed) {
                isCollapsed = false
                etSource!!.maxLines = etSource!!.lineCount
                tvTarget!!.maxLines = tvTarget!!.lineCount
            } else {
                isCollapsed = true
                etSource!!.maxLines = 8
                tvTarget!!.maxLines = 8
            }
            // Toggles the bookmark for the current pair. Words over 80 characters are refused and
            // the toggle is undone, so an 81-character word shows the toast and stays
            // unbookmarked. A saveBookmark result of 1 shows Already Bookmarked. Turning the mark
            // off deletes the bookmark by word and meaning.
            R.id.img_text_savedtarget -> {
                isFavorite = !isFavorite
                val obj = BookmarkEntry(
                    etSource!!.text.toString().trim { it <= ' ' },
                    tvTarget!!.text.toString().trim { it <= ' ' },
                    if (sourceLangIndex == -1
                    ) "auto"
                    else listLangCode!![sourceLangIndex],
                    listLangCode!![targetLangIndex]
                )
                if (isFavorite) {
                    if (obj.word.length > 80) {
                        Toast.makeText(
                            context, "Long sentences can't be bookmarked",
                            Toast.LENGTH_SHORT
                        ).show()
                        isFavorite = !isFavorite
                    } else {
                        btnFav!!.isPressed = isFavorite
                        btnFav!!.isActivated = isFavorite
                        val db = TranslationDatabase.getInstance(context)
                        val result = db.saveBookmark(
                            context,
                            "bookmarks_translator", obj
                        )
                        if (result == 1) Toast.makeText(
                            context, "Already Bookmarked",
                            Toast.LENGTH_SHORT
                        ).show() else {
                            Toast.makeText(context, "Bookmarked", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    btnFav!!.isPressed = isFavorite
                    btnFav!!.isActivated = isFavorite
                    val db = TranslationDatabase.getInstance(context)
                    db.deleteEntry(
                        context, "bookmarks_translator",
                        obj.word, obj.meaning
                    )
                }
                adapterRecent!!.notifyDataSetChanged()
            }
            // Shares the translation followed by the myAppUrl footer.
            R.id.img_text_sharetarget -> {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, tvTarget!!.text.toString() + myAppUrl)
                startActivity(Intent.createChooser(intent, "Sharing Option"))
            }
            // Voice input starts only when some activity handles speech recognition. It asks for
            // free-form speech in speakLanguageKey, and the result returns through
            // speechRequestCode.
            R.id.img_text_speak -> {
                /*Recognizers*/
                val packageManager = context.packageManager
                val activities = packageManager.queryIntentActivities(
                    Intent(
                        RecognizerIntent.ACTION_RECOGNIZE_SPEECH
                    ), 0
                )
                if (activities.size != 0) {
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
                    intent.putExtra(
                        RecognizerIntent.EXTRA_LANGUAGE,
                        speakLanguageKey
                    )
                    try {
                        startActivityForResult(
                            intent,
                            speechRequestCode
                        )
                    } catch (activityNotFound: ActivityNotFoundException) {
                        Toast.makeText(
                            context, "Voice not recognized",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        context, "Library not found",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // The first tap and every fourth one (1, 4, 8, 12) go through processPendingAction, so
            // a loaded ad shows first; other taps speak right away. A tap while speaking does
            // nothing, offline taps only show a toast, and this counter grows even on those taps.
            R.id.img_text_speaksource -> {
                /*Speaking source language*/
                speakClickCount++
                if (isOnlineNow) {
                    if (!isSpeaking) {
                        relativeProgress!!.visibility = View.VISIBLE
                        relativeLayer!!.visibility = View.VISIBLE
                        // isSpeaking is now true until resetSpeakIcon clears it.
                        isSpeaking = !isSpeaking
                        speakTargetSide = 0
                        if (speakClickCount == 1 || speakClickCount % 4 == 0) {
                            Log.d("spk", "add")
                            pendingSpeakAction = 1
                            processPendingAction()
                        } else {
                            if (etSource!!.text.toString().length > 0) {
                                Log.d("spk", "speaking")
                                sourceLang = if (sourceLangIndex == -1
                                ) "auto"
                                else listLangCode!![sourceLangIndex]
                                speak(etSource!!.text.toString(), sourceLang)
                            }
                        }
                    }
                } else Toast.makeText(
                    context, "Check your internet connection",
                    Toast.LENGTH_SHORT
                ).show()
            }
            R.id.img_text_speaktarget -> {
                /*Speaking target language*/
                if (isOnlineNow) {
                    if (!isSpeaking) {
                        relativeProgress!!.visibility = View.VISIBLE
                        relativeLayer!!.visibility = View.VISIBLE
                        // The target speaker shares speakClickCount with the source speaker, but
                        // here it counts only taps that passed the online and speaking checks.
                        speakClickCount++
                        isSpeaking = !isSpeaking
                        speakTargetSide = 1
                        if (speakClickCount == 1 || speakClickCount % 4 == 0) {
                            Log.d("spk", "add")
                            pendingSpeakAction = 2
                            processPendingAction()
                        } else {
                            if (tvTarget!!.text.toString().length > 0) {
                                Log.d("spk", "speaking")
                                targetLang = listLangCode!![targetLangIndex]
                                speak(tvTarget!!.text.toString(), targetLang)
                            }
                        }
                    }
                } else Toast.makeText(
                    context, "Check your internet connection",
                    Toast.LENGTH_SHORT
                ).show()
            }
            // Both language pickers are given a title and the current index and return through
            // languageRequestCode, after which the chosen indexes are read back from Prefs.
            R.id.tv_text_sourcelang -> {
                //Starting language activity for source selection
                val intent = Intent(
                    context,
                    TextLanguageActivity::class.java
                )
                intent.putExtra("TITLE", "Translate From")
                intent.putExtra("INDEX", sourceLangIndex)
                startActivityForResult(intent, languageRequestCode)
            }
            // Swap taps share speakClickCount with the speakers, and counted taps also go through
            // processPendingAction before swapping.
            R.id.btn_change_lang -> {
                // After a swap, any translation becomes the new source text, both indexes are
                // saved to Prefs and the speak controls are checked again.
                speakClickCount++
                if (speakClickCount == 1 || speakClickCount % 4 == 0) processPendingAction()
                if (sourceLangIndex != -1) {
                    /* Auto detect will not be target */
                    val temp = targetLangIndex
                    targetLangIndex = sourceLangIndex
                    sourceLangIndex = temp
                    tvSourceLang!!.text = listLang!![sourceLangIndex]
                    tvTargetLang!!.text = listLang!![targetLangIndex]
                    tvSourceLangTitle!!.text = tvSourceLang!!.text.toString()
                    if (tvTarget!!.text.toString().length > 0) {
                        etSource!!.setText(tvTarget!!.text.toString())
                        etSource!!.setSelection(etSource!!.text.length)
                    }
                    Prefs.putInt2(
                        context,
                        "indexSourceLanguage",
                        sourceLangIndex
                    )
                    Prefs.putInt2(
                        context,
                        "indexTargetLanguage",
                        targetLangIndex
                    )
                    val speakLangCode =
                        if (sourceLangIndex == -1
                        ) "auto"
                        else listLangCode!![sourceLangIndex]
                    updateSpeakEnabled(speakLangCode)
                    updateSpeakButtons()
                }
            }
            R.id.tv_text_targetlang -> {
                //Starting language activity for target selection
                val intent = Intent(
                    context,
                    TextLanguageActivity::class.java
                )
                intent.putExtra("TITLE", "Translate To")
                intent.putExtra("INDEX", targetLangIndex)
                startActivityForResult(intent, languageRequestCode)
            }
            // The first tap and every third one (3, 6, 9) go through processPendingAction with
            // code 3, so translate runs there when no ad is loaded.
            R.id.tv_text_translate -> {
                translateClickCount++
                if (translateClickCount == 1 || translateClickCount % 3 == 0) {
                    pendingAction = 3
                    processPendingAction()
                } else translate()
            }
        }
    }

    /**
     * True on API 23 and above when the active network has a cellular, Wi-Fi or Ethernet
     * transport, or below that when the old network info reports connected. It reflects only a
     * local connection, not whether a server can be reached.
     */
    private val isOnlineNow: Boolean
        get() {
            var isNetworkAvailable = false
            val cm = context
                .getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager?
                ?: return false
            if (SDK_INT >= 23) {
                val nw = cm.activeNetwork
                if (nw != null) {
                    val networkCapabilities = cm.getNetworkCapabilities(nw)
                    isNetworkAvailable = if (networkCapabilities != null) networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_CELLULAR
                    ) || networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_WIFI
                    ) || networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_ETHERNET
                    ) else false
                }
            } else {
                try {
                    if (cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected) {
                        isNetworkAvailable = true
                    }
                } catch (e: Exception) {
                    isNetworkAvailable = false
                    Log.i("update_status", "" + e.message)
                }
            }
            return isNetworkAvailable
        }

    /**
     * Order matters here. context and activity are set before handleProcessText, which uses
     * context. myAppUrl and the language arrays are filled before the SOURCE extra and
     * handleSharedText, which read them. applyPendingText runs after handleSharedText, so process
     * text replaces shared text in the editor.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.text_activity)
        context = this
        activity = this
        handleProcessText()
        /*Setting up toolbar*/
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.overflowIcon =
            AppCompatResources.getDrawable(applicationContext, R.drawable.ic_more_vert_white)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
        // The toolbar's navigation tap is handled by TextBackListener.
        toolbar.setNavigationOnClickListener(TextBackListener(this))

        tvSourceLang = findViewById(R.id.tv_text_sourcelang)
        tvTargetLang = findViewById(R.id.tv_text_targetlang)
        tvSourceLang.setCompoundDrawablesWithIntrinsicBounds(
            null, null,
            AppCompatResources.getDrawable(context, R.drawable.ic_arrow_drop_down), null
        )
        tvTargetLang.setCompoundDrawablesWithIntrinsicBounds(
            null, null,
            AppCompatResources.getDrawable(context, R.drawable.ic_arrow_drop_down), null
        )
        tvSourceLangTitle = findViewById(R.id.tv_translator_srclan)
        tvTarget = findViewById(R.id.tv_translator_targettxt)
        tvTranslate = findViewById(R.id.tv_text_translate)
        tvTranslate.setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(context, R.drawable.ic_translate_translator),
            null, null, null
        )
        btnSpeak = findViewById(R.id.img_text_speak)
        etSource = findViewById(R.id.et_translator_text)
        btnChangeLanguage = findViewById(R.id.btn_change_lang)
        imgSpeakSource = findViewById(R.id.img_text_speaksource)
        imgSpeakTarget = findViewById(R.id.img_text_speaktarget)
        imgClear = findViewById(R.id.img_text_clear)
        imgFullScreen = findViewById(R.id.img_text_fulltarget)
        imgShare = findViewById(R.id.img_text_sharetarget)
        imgCopy = findViewById(R.id.img_text_copytarget)
        btnFav = findViewById(R.id.img_text_savedtarget)

        //Actionbar icons
        val savedDrawable =
            AppCompatResources.getDrawable(context, R.drawable.ic_saved_white)
        val unSavedDrawable =
            AppCompatResources.getDrawable(context, R.drawable.ic_unsaved1)
        // btnFav shows the saved icon when pressed or activated and the unsaved one otherwise. The
        // empty state set is added last because StateListDrawable picks the first state that
        // matches.
        val states = StateListDrawable()
        states.addState(
            intArrayOf(
                android.R.attr.state_pressed
            ), savedDrawable)
        states.addState(
            intArrayOf(
                android.R.attr.state_activated
            ), savedDrawable)
        states.addState(intArrayOf(), unSavedDrawable)
        btnFav!!.setImageDrawable(states)

        relativeTarget = findViewById(R.id.cv_translator_target)
        relativeProgress = findViewById(R.id.rl_text_progress)
        relativeLayer = findViewById(R.id.layout_translator_whole)
        linearSource = findViewById(R.id.ll_translator_src)
        relativeParent = findViewById(R.id.layout_translator_parent)
        scrollView = findViewById(R.id.sv_translator)

        //Adding padding
        if (SDK_INT < 23) {
            // Extra padding is applied only below API 23.
            imgSpeakSource!!.setPadding(10, 10, 10, 10)
            imgSpeakTarget!!.setPadding(10, 20, 0, 0)
            btnChangeLanguage!!.setPadding(10, 10, 10, 10)
            imgClear!!.setPadding(10, 10, 10, 10)
            imgFullScreen!!.setPadding(10, 10, 10, 10)
            imgShare!!.setPadding(10, 10, 10, 10)
            imgCopy!!.setPadding(10, 10, 10, 10)
            btnFav!!.setPadding(10, 10, 10, 10)
            relativeTarget!!.setPadding(10, 10, 10, 10)
            linearSource!!.setPadding(10, 5, 10, 5)
        }

        //Recycler view related things
        recyclerViewRecent = findViewById(R.id.rv_translator_recent)
        recyclerViewRecent!!.layoutManager = LinearLayoutManager(context)
        recyclerViewRecent!!.setHasFixedSize(true)
        recyclerViewRecent!!.isFocusable = false
        recyclerViewRecent!!.isNestedScrollingEnabled = false
        nativeAdFrame = findViewById(R.id.cv_translator_native)
        // KeyboardHider is attached to the root layout with this context.
        KeyboardHider.companion.attachHideKeyboard(relativeParent, context)

        //Dynamic variable init
        myAppUrl =
            "\n\nView more\nhttps://play.google.com/store/apps/details?id=screen.translator.voice.translate\n\n"
        recentWord = ""
        combination = ""

        // Loading the recent translations from the local database
        val db = TranslationDatabase.getInstance(context)
        val recentEntries = ArrayList<BookmarkEntry>()
        val path = context.filesDir.absolutePath + File.separator + "bookmarks_translator"
        var database: SQLiteDatabase? = null
        try {
            database = db.openDatabase(path)
            Log.d("svd", "recent get ")
            val cursor = database!!.query(
                "recent",
                arrayOf("id", "word", "meaning", "src", "tgt"), null, null, null,
                null, "id DESC"
            )
            Log.d("svd", "recent count " + cursor.count)
            if (cursor.moveToFirst()) {
                do {
                    val entry = BookmarkEntry()
                    cursor.getInt(cursor.getColumnIndexOrThrow("id"))
                    entry.word = cursor.getString(cursor.getColumnIndexOrThrow("word"))
                    entry.meaning = cursor.getString(cursor.getColumnIndexOrThrow("meaning"))
                    entry.source = cursor.getString(cursor.getColumnIndexOrThrow("src"))
                    entry.target = cursor.getString(cursor.getColumnIndexOrThrow("tgt"))
                    recentEntries.add(entry)
                } while (cursor.moveToNext())
            }
            if (!cursor.isClosed) {
                cursor.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("svd", "recent list $e")
        } finally {
            if (database != null && database.isOpen) {
                database.close()
            }
        }
        // recentList refers to the loaded list, and that same list is passed to the adapter.
        recentList = recentEntries

        //Setting up objects
        adapterRecent = RecentAdapter(
            context, recentEntries
        )
        adapterRecent!!.listener = this
        recyclerViewRecent!!.adapter = adapterRecent
        // The recent list is shown only when rows were loaded.
        if (adapterRecent!!.itemCount > 0) {
            recyclerViewRecent!!.visibility = View.VISIBLE
        }
        // Saved indexes, defaulting to 20 and 85, choose the languages; the label and code lists
        // are loaded right after and used below.
        sourceLangIndex = Prefs.getInt2(context, "indexSourceLanguage", 20)
        targetLangIndex = Prefs.getInt2(context, "indexTargetLanguage", 85)
        listTTS =
            context.resources.getStringArray(R.array.TTS).asList()
        listLang =
            context.resources.getStringArray(R.array.LanguageTrimmedValue).asList()
        listLangCode =
            context.resources.getStringArray(R.array.LanguageKey).asList()
        listAvailLanguages =
            context.resources.getStringArray(R.array.speakLangValue).asList()
        tvSourceLang!!.text =
            if (sourceLangIndex == -1
            ) "Auto"
            else listLang!![sourceLangIndex]
        tvTargetLang!!.text = listLang!![targetLangIndex]
        tvSourceLangTitle!!.text = tvSourceLang!!.text.toString()
        val speakLangCode =
            if (sourceLangIndex == -1
            ) "auto"
            else listLangCode!![sourceLangIndex]
        updateSpeakEnabled(speakLangCode)
        updateSpeakButtons()

        //Click event listeners
        imgClear!!.setOnClickListener(this)
        btnChangeLanguage!!.setOnClickListener(this)
        btnSpeak!!.setOnClickListener(this)
        tvSourceLang!!.setOnClickListener(this)
        tvTargetLang!!.setOnClickListener(this)
        imgSpeakSource!!.setOnClickListener(this)
        imgSpeakTarget!!.setOnClickListener(this)
        imgClear!!.setOnClickListener(this)
        imgFullScreen!!.setOnClickListener(this)
        imgShare!!.setOnClickListener(this)
        imgCopy!!.setOnClickListener(this)
        btnFav!!.setOnClickListener(this)
        tvTranslate!!.setOnClickListener(this)
        etSource!!.addTextChangedListener(TextWatcherImpl(this))
        // Ads load only once MyApplication reports them initialised. The native ad starts muted
        // and is handed to TextNativeAdRenderer.
        if (MyApplication.adsInitialized) {
            loadInterstitialAd()
            val videoOptions = VideoOptions.Builder()
                .setStartMuted(true)
                .build()
            val adOptions = NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build()
            val adLoader =
                AdLoader.Builder(this, resources.getString(R.string.native_admob_text))
                    .forNativeAd(TextNativeAdRenderer(this))
                    .withNativeAdOptions(adOptions)
                    .build()
            adLoader.loadAd(AdRequest.Builder().build())
        }

        // A SOURCE extra fills the editor. loadIntentExtras then applies languages and a TARGET
        // translation when they are present.
        if (intent.getStringExtra("SOURCE") != null) {
            etSource!!.setText(intent.getStringExtra("SOURCE"))
            etSource!!.setSelection(etSource!!.text.length)
            sourceLang = if (sourceLangIndex == -1
            ) "auto"
            else listLangCode!![sourceLangIndex]
            targetLang = listLangCode!![targetLangIndex]
            loadIntentExtras(intent)
        }

        // If called from share intent
        handleSharedText(this.intent)
        applyPendingText()
        // The engine starts up asynchronously. On success it uses UK English when that is
        // available. Progress callbacks arrive off the main thread, so each one moves its UI work
        // there with runOnUiThread.
        textToSpeech = TextToSpeech(
            context, TextToSpeech.OnInitListener { status ->
                if (status == TextToSpeech.SUCCESS) {
                    if (textToSpeech != null && textToSpeech!!.isLanguageAvailable(Locale.UK) == TextToSpeech.LANG_AVAILABLE) {
                        textToSpeech?.language = Locale.UK
                    }
                    textToSpeech?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                        override fun onDone(utteranceId: String) {
                            runOnUiThread { resetSpeakIcon() }
                        }

                        override fun onError(utteranceId: String) {
                            runOnUiThread { resetSpeakIcon() }
                        }

                        // Speech has begun, so the progress is hidden and the current side's icon
                        // switches to speaking.
                        override fun onStart(utteranceId: String) {
                            runOnUiThread {
                                relativeProgress!!.visibility = View.GONE
                                val iv =
                                    if (speakTargetSide == 0) imgSpeakSource else imgSpeakTarget
                                iv.setImageDrawable(
                                    AppCompatResources.getDrawable(
                                        context,
                                        R.drawable.ic_speak_on
                                    )
                                )
                            }
                        }
                    })
                } else {
                    if (status == TextToSpeech.ERROR) {
                        Toast.makeText(
                            this,
                            "Sorry! Word Speech failed...",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_text, menu)
        return true
    }

    /* Menu items */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handles the bookmarks and clear-recents menu items; any other item is passed to the
        // superclass.
        val id = item.itemId
        when (id) {
            // The first tap and every third one go through processPendingAction with code 2; other
            // taps open bookmarks directly.
            R.id.bookmarks -> {
                bookmarkMenuCount++
                if (bookmarkMenuCount == 1 || bookmarkMenuCount % 3 == 0) {
                    pendingAction = 2
                    processPendingAction()
                } else startActivity(Intent(context, BookmarkActivity::class.java))
            }
            // The confirmation appears only when recentList has entries, with DialogActionListener
            // given 0 for Yes and 1 for No.
            R.id.clear_recents -> if (!recentList!!.isEmpty()) {
                val dialog = AlertDialog.Builder(
                    context
                )
                    .setTitle("Clear Recent")
                    .setMessage("Do you want to clear all recent?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", DialogActionListener(0, this))
                    .setNegativeButton("No", DialogActionListener(1, this))
                    .create()
                dialog.show()
            } else Toast.makeText(context, "No Recent", Toast.LENGTH_SHORT).show()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * An unfinished overlay poll is stopped at once, and the busy layer is hidden.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (overlayScheduler != null) {
            if (!overlayScheduler!!.isShutdown) overlayScheduler?.shutdownNow()
        }
        // However the screen closes, the player and the speech engine are let go.
        mediaPlayer?.release()
        textToSpeech?.shutdown()
        hideLayer()
    }

    /**
     * Reuses the open screen for a new intent. Shared text and SOURCE fill the editor, and
     * languages and TARGET are applied only when TARGET is non-empty. A null intent instead reads
     * process text again from the activity's current intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // If called from share intent
            handleSharedText(intent)
            if (intent.getStringExtra("SOURCE") != null) {
                etSource!!.setText(intent.getStringExtra("SOURCE"))
                etSource!!.setSelection(etSource!!.text.length)
                if (!TextUtils.isEmpty(intent.getStringExtra("TARGET"))) {
                    sourceLang = if (sourceLangIndex == -1) "auto" else listLangCode!![sourceLangIndex]
                    targetLang = listLangCode!![targetLangIndex]
                    loadIntentExtras(intent)
                }
            }
        } else {
            handleProcessText()
            applyPendingText()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The listener lasts as long as the window, so the first focus change adds it once.
        if (layoutListenerAdded) return
        layoutListenerAdded = true
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            window.decorView.getWindowVisibleDisplayFrame(r)
            val screenHeight = window.decorView.rootView.height

// r.bottom is the position above soft keypad or device button.
// if keypad is shown, the r.bottom is smaller than that before.
            val keypadHeight: Int = screenHeight - r.bottom
            if (keypadHeight < screenHeight * 0.15) {
                // keyboard is hidden
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            }
        }
    }

    /**
     * Loads a recent row back into the screen after showing any loaded interstitial. An unknown
     * target code gives -1 and the lookup throws, so Not fetched is shown and no field changes. An
     * unknown source code gives -1 and becomes auto-detect.
     */
    override fun onBookmarkChanged(obj: BookmarkEntry, isSelected: Boolean) {
        interstitialAd?.let {
            MyApplication.appOpenManager?.showOnStart = false
            it.show(this)
        }
        try {
            val index = listLangCode!!.indexOf(obj.target.trim { it <= ' ' })
            targetLang = listLangCode!![index]
            sourceLangIndex = listLangCode!!.indexOf(obj.source.trim { it <= ' ' })
            targetLangIndex = index
            sourceLang = if (sourceLangIndex == -1
            ) "auto"
            else listLangCode!![sourceLangIndex]
            tvSourceLang!!.text =
                if (sourceLangIndex == -1
                ) "Auto"
                else listLang!![sourceLangIndex]
            tvTargetLang!!.text = listLang!![targetLangIndex]
        } catch (e: ArrayIndexOutOfBoundsException) {
            Toast.makeText(context, "Not fetched", Toast.LENGTH_SHORT).show()
            return
        }
        // For a pair that isn't auto-detect, combination uses the same joined-codes form as
        // translate, so translating the loaded pair again while its result is visible is skipped.
        combination = sourceLang + targetLang
        tvSourceLangTitle!!.text = tvSourceLang!!.text.toString()
        recyclerViewRecent!!.visibility = View.GONE
        etSource!!.setText(obj.word)
        etSource!!.setSelection(etSource!!.text.length)
        imgSpeakSource!!.visibility = View.VISIBLE
        imgClear!!.visibility = View.VISIBLE
        tvTarget!!.text = obj.meaning
        relativeTarget!!.visibility = View.VISIBLE
        // The row's bookmark state becomes the screen's bookmark state.
        btnFav!!.isPressed = isSelected
        btnFav!!.isActivated = isSelected
        isFavorite = isSelected
        recentWord = etSource!!.text.toString().trim { it <= ' ' }
        // The loaded languages are saved to Prefs, so they are still chosen the next time the
        // screen opens.
        Prefs.putInt2(context, "indexSourceLanguage", sourceLangIndex)
        Prefs.putInt2(context, "indexTargetLanguage", targetLangIndex)
        updateSpeakEnabled(sourceLang)
        updateSpeakButtons()
    }

    /**
     * Toggles a recent row's bookmark. A selected row is deleted from bookmarks, and an unselected
     * one is saved unless its word is over 80 characters. Returns true only when a save was made.
     */
    override fun onItemAction(index: Int, obj: BookmarkEntry, isSelected: Boolean): Boolean {
        var isChanged = false
        if (isSelected) {
            val db = TranslationDatabase.getInstance(context)
            db.deleteEntry(context, "bookmarks_translator", obj.word, obj.meaning)
        } else {
            if (obj.word.length > 80) {
                Toast.makeText(context, "Long sentences can't be bookmarked", Toast.LENGTH_SHORT).show()
            } else {
                val db = TranslationDatabase.getInstance(context)
                db.saveBookmark(context, "bookmarks_translator", obj)
                isChanged = true
            }
        }
        return isChanged
    }

    /**
     * Applies a bookmark passed in as JSON under the BOOKMARK_OBJ preference. The key is removed
     * after parsing, so the bookmark is applied once. The entry is shown as bookmarked, moved to
     * the front of recents as addToRecent does, and handed to BookmarkInsertTask. Malformed JSON
     * shows a toast, and the adapter is refreshed on every resume.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (Prefs.getString2(context, "BOOKMARK_OBJ", "")!!.length > 0) {
                val gson = GsonBuilder().create()
                val obj = gson.fromJson(
                    Prefs.getString2(context, "BOOKMARK_OBJ", ""),
                    BookmarkEntry::class.java
                )
                val preferences: SharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(context)
                Prefs.setPreferences(preferences)
                val editor = Prefs.getPreferences().edit()
                Prefs.setEditor(editor)
                if (Prefs.getPreferences().contains("BOOKMARK_OBJ")) {
                    Prefs.getEditor().remove("BOOKMARK_OBJ")?.apply()
                }
                // auto maps to -1; other codes are looked up by their position in listLangCode.
                sourceLangIndex =
                    if (obj.source == "auto") -1
                    else listLangCode!!.indexOf(obj.source)
                targetLangIndex = listLangCode!!.indexOf(obj.target)
                sourceLang = if (sourceLangIndex == -1
                ) "auto"
                else listLangCode!![sourceLangIndex]
                targetLang = listLangCode!![targetLangIndex]
                combination = sourceLang + targetLang
                tvSourceLang!!.text =
                    if (sourceLangIndex == -1
                    ) "Auto"
                    else listLang!![sourceLangIndex]
                tvTargetLang!!.text = listLang!![targetLangIndex]
                tvSourceLangTitle!!.text = tvSourceLang!!.text.toString()
                recyclerViewRecent!!.visibility = View.GONE
                etSource!!.setText(obj.word)
                etSource!!.setSelection(etSource!!.text.length)
                imgSpeakSource!!.visibility = View.VISIBLE
                imgClear!!.visibility = View.VISIBLE
                tvTarget!!.text = obj.meaning
                relativeTarget!!.visibility = View.VISIBLE
                isFavorite = true
                btnFav!!.isPressed = true
                btnFav!!.isActivated = isFavorite
                recentWord = etSource!!.text.toString().trim { it <= ' ' }

                /* Recent section*/
                var isSame = false
                if (recentList!!.size <= 10) {
                    for (i in recentList!!.indices) {
                        if (recentList!![i].word == recentWord) {
                            if (recentList!![i].meaning == obj.meaning) {
                                adapterRecent!!.items.removeAt(i)
                                isSame = true
                                break
                            }
                        }
                    }
                }
                if (recentList!!.size == 10 && !isSame) adapterRecent!!.items.removeAt(9)
                adapterRecent!!.items.add(0, obj)
                adapterRecent!!.notifyDataSetChanged()
                if (adapterRecent!!.itemCount < 0) recyclerViewRecent!!.visibility = View.VISIBLE
                val executor = Executors.newSingleThreadExecutor()
                executor.execute(BookmarkInsertTask(this, obj))
                executor.shutdown()
                updateSpeakEnabled(sourceLang)
                updateSpeakButtons()
            }
            adapterRecent!!.notifyDataSetChanged()
        } catch (e: JsonSyntaxException) {
            Toast.makeText(context, "Restart App$e", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Enables the mic when an entry of listAvailLanguages has the given code before its first
     * hyphen, and keeps that whole entry in speakLanguageKey. For example, code ab matches entry
     * ab-CD, which becomes the recognizer language. Every entry must contain a hyphen, or
     * substring throws. With no match the mic is disabled and dimmed to 30 percent.
     */
    private fun updateSpeakEnabled(currentSpeakLang: String?) {
        var isSupported = false
        for (i in listAvailLanguages.indices) {
            val speakLang = listAvailLanguages[i]
            val langCode = speakLang.substring(0, speakLang.indexOf('-'))
            if (currentSpeakLang == langCode) {
                isSupported = true
                speakLanguageKey = listAvailLanguages[i]
                break
            }
        }
        btnSpeak!!.isEnabled = isSupported
        btnSpeak!!.alpha = if (isSupported) 1.0f else 0.3f
    }

    /**
     * Each speaker is enabled only when its side's code is in listTTS; the source speaker is also
     * disabled for auto-detect. Disabled buttons are dimmed to 30 percent.
     */
    private fun updateSpeakButtons() {
        if (sourceLangIndex != -1
            && listTTS!!.contains(
                listLangCode!![sourceLangIndex]
            )
        ) {
            imgSpeakSource!!.isEnabled = true
            imgSpeakSource!!.alpha = 1.0f
        } else {
            imgSpeakSource!!.isEnabled = false
            imgSpeakSource!!.alpha = 0.3f
        }
        if (listTTS!!.contains(listLangCode!![targetLangIndex])) {
            imgSpeakTarget!!.isEnabled = true
            imgSpeakTarget!!.alpha = 1.0f
        } else {
            imgSpeakTarget!!.isEnabled = false
            imgSpeakTarget!!.alpha = 0.3f
        }
    }

    /**
     * Acts only when the intent has a non-empty TARGET. Indexes come from SOURCE_LANG and
     * TARGET_LANG only when both are present, with defaults -1 and 85. recentWord is read from the
     * editor, so SOURCE must already be there, and TARGET goes to addToRecent.
     */
    private fun loadIntentExtras(intent: Intent) {
        if (!TextUtils.isEmpty(intent.getStringExtra("TARGET"))) {
            if (intent.hasExtra("SOURCE_LANG") && intent.hasExtra("TARGET_LANG")) {
                sourceLangIndex =
                    intent.getIntExtra("SOURCE_LANG", -1)
                targetLangIndex =
                    intent.getIntExtra(
                        "TARGET_LANG",
                        85
                    )
                tvSourceLang!!.text =
                    if (sourceLangIndex == -1
                    ) "Auto"
                    else listLang!![sourceLangIndex]
                tvTargetLang!!.text = listLang!![targetLangIndex]
                tvSourceLangTitle!!.text = tvSourceLang!!.text.toString()
                val speakLangCode =
                    if (sourceLangIndex == -1
                    ) "auto"
                    else listLangCode!![sourceLangIndex]
                sourceLang = speakLangCode
                targetLang = listLangCode!![targetLangIndex]
                updateSpeakEnabled(speakLangCode)
                updateSpeakButtons()
            }
            recentWord = etSource!!.text.toString().trim { it <= ' ' }
            addToRecent(intent.getStringExtra("TARGET"))
        }
    }

    /**
     * Uses only plain-text ACTION_SEND intents. Text containing myAppUrl is cut at its first
     * occurrence and trimmed, so a translation shared from this screen comes back without the
     * footer. A missing EXTRA_TEXT shows a toast.
     */
    private fun handleSharedText(intent: Intent?) {
        if (intent != null
            && intent.action != null
            && intent.type != null
            && Intent.ACTION_SEND == intent.action
            && intent.type == "text/plain"
        ) {
            val sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
            if (sharedText != null) {
                val text: String
                if (sharedText.contains(myAppUrl)) {
                    val endIndex = sharedText.indexOf(myAppUrl)
                    text = sharedText.substring(0, endIndex).trim { it <= ' ' }
                } else {
                    text = sharedText
                }
                etSource!!.setText(text)
                etSource!!.setSelection(etSource!!.text.length)
            } else Toast.makeText(context, "No text", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Shows the recent list again when it holds entries, after the clear-recents dialog.
     */
    fun refreshList() {
        adapterRecent.notifyDataSetChanged()
        recyclerViewRecent.visibility = if (adapterRecent.itemCount > 0) View.VISIBLE else View.GONE
    }

    /**
     * Hides the busy layer that translate and the speaker buttons show while they work.
     */
    fun hideLayer() {
        relativeLayer!!.visibility = View.GONE
    }


    /**
     * Switches to editing mode: the translate button and the clear and source-speaker icons show,
     * while the mic, the recent list and the old result are hidden.
     */
    fun showSearchMode() {
        btnSpeak!!.visibility = View.GONE
        tvTranslate!!.visibility = View.VISIBLE
        recyclerViewRecent!!.visibility = View.GONE
        relativeTarget!!.visibility = View.GONE
        imgClear!!.visibility = View.VISIBLE
        imgSpeakSource!!.visibility = View.VISIBLE
    }

    /**
     * Blank text is left in sharedText untouched. Non-blank text is put into the editor and kept in
     * sharedText, so the overlay-permission result can still hand it to InstantService.
     */
    private fun applyPendingText() {
        if (sharedText != null) {
            if (sharedText.toString().trim { it <= ' ' } != "") {
                etSource!!.setText(sharedText.toString())
                etSource!!.setSelection(etSource!!.text.length)
            }
        }
    }

    /**
     * Returns to the idle view: both texts are emptied and the bookmark marks cleared. The mic
     * shows while translate and the result are hidden, and the recent list shows again when
     * recentList has entries.
     */
    fun clearInput() {
        if (etSource!!.text.toString().length > 0) etSource!!.setText("")
        if (tvTarget!!.text.toString().length > 0) tvTarget!!.text = ""
        if (btnFav!!.isPressed || btnFav!!.isActivated) {
            btnFav!!.isPressed = false
            btnFav!!.isActivated = false
        }
        relativeTarget!!.visibility = View.GONE
        imgClear!!.visibility = View.INVISIBLE
        imgSpeakSource!!.visibility = View.INVISIBLE
        btnSpeak!!.visibility = View.VISIBLE
        if (!recentList!!.isEmpty()) {
            if (relativeTarget!!.visibility == View.VISIBLE) relativeTarget!!.visibility = View.GONE
            recyclerViewRecent!!.visibility = View.VISIBLE
        }
        tvTranslate!!.visibility = View.GONE
    }

    /**
     * Loads the code and speech arrays again on every call. For a code found in TTS_text, the
     * speakLangValue entry at the same position becomes a Locale: the text before the first hyphen
     * is the language and the text after the last hyphen is the country, so ab-CD gives Locale(ab,
     * CD). Codes not in TTS_text are always spoken online.
     */
    fun speak(text: String, languageCode: String) {
        Log.d("spk", "speakFromPhone1")
        listLangCode = context.resources.getStringArray(R.array.LanguageKey).asList()
        Log.d("spk", "speakFromPhone2")
        listAvailLanguages = context.resources.getStringArray(R.array.speakLangValue).asList()
        Log.d("spk", "speakFromPhone3")
        val langOffline = context.resources.getStringArray(R.array.TTS_text).asList()
        Log.d("spk", "speakFromPhone4")
        if (langOffline.contains(languageCode)) {
            Log.d("spk", "if speakFromPhone")
            var value = listAvailLanguages[langOffline.indexOf(languageCode)]
            val ind = value.indexOf("-")
            val lang = value.substring(0, ind)
            value = value.substring(value.lastIndexOf("-") + 1)
            val loc = Locale(lang, value)
            // The device engine is used when it has the language (with or without the country).
            // A missing or unsupported language, or an engine that is not ready yet, falls back to
            // online playback.
            if (textToSpeech != null && textToSpeech!!.isLanguageAvailable(loc) >= TextToSpeech.LANG_AVAILABLE) {
                Log.d("spk", "offline speaking")
                textToSpeech?.language = loc
                // QUEUE_FLUSH drops anything still queued, so this utterance replaces any speech
                // in progress.
                textToSpeech?.speak(
                    text, TextToSpeech.QUEUE_FLUSH, null,
                    TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED
                )
                return
            }
            Log.d("spk", "online speaking")
            speakOnline(text, languageCode)
        } else {
            Log.d("spk", "else speakFromPhone")
            speakOnline(text, languageCode)
        }
    }

    /**
     * Ends the speaking state: hides the progress and the layer, clears isSpeaking, and restores
     * the idle icon, which differs per side, for the side in speakTargetSide.
     */
    private fun resetSpeakIcon() {
        relativeProgress!!.visibility = View.GONE
        relativeLayer!!.visibility = View.GONE
        isSpeaking = false
        val iv: AppCompatImageView
        val resId: Int
        if (speakTargetSide == 0) {
            iv = imgSpeakSource
            resId = R.drawable.ic_speak_primary
        } else {
            iv = imgSpeakTarget
            resId = R.drawable.ic_speak_blue
        }
        iv.setImageDrawable(AppCompatResources.getDrawable(context, resId))
    }

    /**
     * The common end of online playback. Only the Error status shows a toast, and the player
     * passed in is released.
     */
    private fun onSpeechFinished(mp: MediaPlayer?, status: String?) {
        resetSpeakIcon()
        if ("Error" == status) Toast.makeText(
            context, "Try again later, failed to load audio.",
            Toast.LENGTH_SHORT
        ).show()
        mp?.release()
    }

    /**
     * True only when every entry of permissions is granted; the camera path checks it before
     * calling launchCamera.
     */
    fun hasPermissions(): Boolean {
        for (s in permissions) {
            if (ContextCompat.checkSelfPermission(context, s) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

}
