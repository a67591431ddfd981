/*
 * Runs the home screen. It lets the user pick source and target languages, starts the translation
 * foreground service and switches an overlay mode that needs both overlay permission and the
 * accessibility service. Turning that mode on walks through system screens: toggleService or the
 * prompt dialog opens overlay permission settings and then accessibility settings, and
 * onActivityResult moves to the next step and writes rapidOverlay and stoppedByUser. Most state
 * lives in Prefs, so onCreate, onResume and onActivityResult reread it and repaint the switch. The
 * app-open ad is suppressed whenever this screen shows its own interstitial or prompt.
 */
package screen.translator.voice.translate.activities

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.preference.PreferenceManager

import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder
import com.elconfidencial.bubbleshowcase.BubbleShowCaseSequence
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.firebase.analytics.FirebaseAnalytics

import app.ads.nativead.BannerLoadFailListener
import app.ads.nativead.BookmarkDataLoader
import app.ads.nativead.HomeAdCallback
import app.ads.nativead.HomeBannerAdListener
import app.ads.nativead.HomeNativeAdRenderer
import app.data.translation.TranslationDatabase
import app.util.Prefs

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import pl.droidsonroids.gif.GifImageView

import screen.translator.voice.translate.R
import screen.translator.voice.translate.fcm.BlockAppActivity
import screen.translator.voice.translate.fcm.MyMessagingService
import screen.translator.voice.translate.service.InstantService
import screen.translator.voice.translate.service.MyServiceAccessibility
import screen.translator.voice.translate.utils.MyApplication
import screen.translator.voice.translate.utils.ParentActivity

class HomeActivity : ParentActivity(), View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell which
     * settings or picker screen has returned.
     */
    val REQUEST_ACCESSIBILITY = 11
    val REQUEST_OVERLAY = 22
    @JvmField val REQUEST_SETTINGS = 44
    val REQUEST_LANGUAGE = 64
    /**
     * Indices into languageList, read from the serviceSourceLanguage and serviceTargetLanguage
     * prefs; each must stay below languageList.size or setting the labels throws.
     */
    var sourceLanguageIndex = 0
    var targetLanguageIndex = 0
    /**
     * onClick sets this to 1 before settings and 2 before help, just before an interstitial may be
     * shown; JvmField exposes it outside this class.
     */
    @JvmField var nextScreenCode = 0
    /**
     * Background scheduler and counter used only by the REQUEST_OVERLAY polling branch; onDestroy
     * shuts the scheduler down if it is still running.
     */
    var overlayPollExecutor: ScheduledExecutorService? = null
    var overlayPollCount = 1
    var textHomeTo: TextView? = null
    var textHomeFrom: TextView? = null
    var textHomeTxt: TextView? = null
    var textHomeSpk: TextView? = null
    var imgService: AppCompatImageView? = null
    var imgChange: AppCompatImageView? = null
    var imgServiceHelp: AppCompatImageView? = null
    var imgServiceSetting: AppCompatImageView? = null
    var layoutServiceInner: ConstraintLayout? = null
    var layoutHomeTxt: LinearLayout? = null
    var layoutHomeSpk: LinearLayout? = null
    var layoutService: LinearLayout? = null
    var adBanner: AdView? = null
    /**
     * Null until loadInterstitialAd succeeds, and set back to null on a failed load;
     * showInterstitialIfLoaded shows the ad only while this is non-null.
     */
    @JvmField var interstitialAd: InterstitialAd? = null
    /**
     * The window manager and the inflated guide view for the full-screen overlay drawn over the
     * accessibility settings; hideOverlay clears only the manager, so the view is reused.
     */
    var overlayWindowManager: WindowManager? = null
    var overlayView: View? = null
    /**
     * Set to this at the start of onCreate; every Prefs call and every getter below reads it, so
     * touching it before onCreate throws.
     */
    lateinit var hostContext: Context
    lateinit var languageList: List<String>
    lateinit var frameNativeAd: FrameLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_activity)
        hostContext = this
        MyMessagingService.subscribeToTopics()
        FirebaseAnalytics.getInstance(hostContext)

        //blocking feature
        val ctx = applicationContext
        // Reads the native_ad prefs; only an ad_blocked value of "2" launches the blocking screen
        // with ad_url, and onCreate carries on afterwards either way.
        val sharedPreferences = ctx.getSharedPreferences("native_ad", Context.MODE_PRIVATE)
        val adUrl = sharedPreferences?.getString("ad_url","0")
        val adBlocked = sharedPreferences?.getString("ad_blocked","0")
        if (adBlocked != "0"){
            if (adBlocked=="2"){
                val intent = Intent(ctx, BlockAppActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("url",adUrl)
                ctx.startActivity(intent)
            }
        }


        // Fills the bookmarks database on a one-off background thread only when it is missing;
        // shutdown lets the submitted loader finish and then frees the thread.
        val bookmarkDatabase = TranslationDatabase.getInstance(hostContext)
        if (!bookmarkDatabase.hasCurrentDatabase(hostContext, "bookmarks_translator")) {
            val bookmarkExecutor = Executors.newSingleThreadExecutor()
            val bookmarkDataLoader = BookmarkDataLoader(this, bookmarkDatabase)
            bookmarkExecutor.execute(bookmarkDataLoader)
            bookmarkExecutor.shutdown()
        }
        layoutService = findViewById(R.id.linearHomeService)
        layoutServiceInner = findViewById(R.id.linearHomeServiceInner)
        textHomeFrom = findViewById(R.id.tvHomeFrom)
        textHomeFrom!!.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            AppCompatResources.getDrawable(hostContext, R.drawable.ic_arrow_drop_down),
            null
        )
        textHomeTo = findViewById(R.id.tvHomeTo)
        textHomeTo!!.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            AppCompatResources.getDrawable(hostContext, R.drawable.ic_arrow_drop_down),
            null
        )
        layoutHomeTxt = findViewById(R.id.llHomeTxt)
        textHomeTxt = findViewById(R.id.tvHomeTxt)
        textHomeTxt!!.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            AppCompatResources.getDrawable(hostContext, R.drawable.ic_main_text),
            null
        )
        layoutHomeSpk = findViewById(R.id.llHomeSpk)
        textHomeSpk = findViewById(R.id.tvHomeSpk)
        textHomeSpk!!.setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(
                hostContext,
                R.drawable.ic_mic_white
            ), null, null, null
        )
        imgServiceHelp = findViewById(R.id.imgHomeServiceHelp)
        imgServiceSetting = findViewById(R.id.imgHomeServiceSetting)
        imgService = findViewById(R.id.imgHomeService)
        imgChange = findViewById(R.id.imgHomeChange)
        // The switch is drawn as on only with overlay permission, the accessibility service
        // enabled and rapidOverlay true; the service is also started when rapidTranslate is set
        // and it is not already running.
        if (hasOverlayPermission()) {
            if (Prefs.getBoolean(hostContext, "rapidTranslate", false)) {
                if (!isServiceRunning) {
                    val serviceIntent = Intent(hostContext, InstantService::class.java)
                    serviceIntent.action = "startService"
                    ContextCompat.startForegroundService(hostContext, serviceIntent)
                }
            }
            if (isOverlayEnabled) {
                if (Prefs.getBoolean(hostContext, "rapidOverlay", false)) {
                    applyServiceOnStyle()
                } else {
                    applyServiceOffStyle()
                }
            } else {
                applyServiceOffStyle()
            }
        } else {
            applyServiceOffStyle()
        }
        frameNativeAd = findViewById(R.id.frameHomeNative)
        adBanner = findViewById(R.id.adViewBanner)
        // When nothing is stored the default indices 20 and 85 are used, and they index the
        // LanguageTrimmedValue array.
        sourceLanguageIndex = Prefs.getInt(hostContext, "serviceSourceLanguage", 20)
        targetLanguageIndex = Prefs.getInt(hostContext, "serviceTargetLanguage", 85)
        languageList = listOf(
            *hostContext.resources.getStringArray(R.array.LanguageTrimmedValue)
        )
        textHomeFrom!!.text = languageList[sourceLanguageIndex]
        textHomeTo!!.text = languageList[targetLanguageIndex]
        // Chains two showcase bubbles over the language labels; any exception is swallowed so the
        // screen still opens without the guide.
        try {
            val bubbleList = ArrayList<BubbleShowCaseBuilder> ()
            bubbleList.add(
                createGuideBubble(
                    this,
                    getString(R.string.txt_guide_my_lang_title),
                    getString(R.string.txt_guide_my_lang_desc), ContextCompat.getColor(
                        hostContext,
                        R.color.colorPrimary
                    ), textHomeFrom!!, "myLang"
                )
            )
            bubbleList.add(
                createGuideBubble(
                    this,
                    getString(R.string.txt_guide_friend_lang_title),
                    getString(R.string.txt_guide_friend_lang_desc), ContextCompat.getColor(
                        hostContext,
                        R.color.colorPrimary
                    ), textHomeTo!!, "friendLang"
                )
            )
            val sequence = BubbleShowCaseSequence()
            sequence.addShowCases(bubbleList)
            sequence.show()
        } catch (ignored: Exception) {
        }
        textHomeTo!!.setOnClickListener(this)
        textHomeFrom!!.setOnClickListener(this)
        layoutHomeTxt!!.setOnClickListener(this)
        layoutHomeSpk!!.setOnClickListener(this)
        imgChange!!.setOnClickListener(this)
        imgService!!.setOnClickListener(this)
        imgServiceHelp!!.setOnClickListener(this)
        imgServiceSetting!!.setOnClickListener(this)

        // Ads load only after the app has initialised them; an AD_TYPE of "0" requests a muted
        // native ad for frameNativeAd, and any other value loads the banner instead.
        if (MyApplication.adsInitialized) {
            loadInterstitialAd()
            if (Prefs.getString(hostContext, "AD_TYPE", "0") == "0") {
                try {
                    val videoOptions: VideoOptions =
                        VideoOptions.Builder().setStartMuted(true).build()
                    val unitId = hostContext.resources.getString(R.string.native_admob_home)
                    val builder = AdLoader.Builder(hostContext, unitId)
                    builder.forNativeAd(HomeNativeAdRenderer(this))
                    builder.withAdListener(BannerLoadFailListener())
                    builder.withNativeAdOptions(
                        NativeAdOptions.Builder()
                            .setVideoOptions(videoOptions)
                            .setRequestCustomMuteThisAd(true)
                            .build()
                    )
                    builder.build().loadAd(
                        AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build()
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                val adRequest: AdRequest = AdRequest.Builder().build()
                adBanner!!.loadAd(adRequest)
                adBanner!!.setAdListener(HomeBannerAdListener(this))
            }
        }
        // The periodic prompt runs only when the intent has no ON_SCREEN extra, because
        // handleOnScreenIntent has already shown the same dialog in that case.
        if (!handleOnScreenIntent(intent)) {
            // With no stored duration the default is four days ago. The first launch therefore
            // gives a timeDiff of four days, which is over three, so the prompt shows. Storing the
            // current time then holds the prompt back for the next three days.
            val lastShownOldMili =
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)
            val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(hostContext)
            Prefs.setPreferences(sharedPrefs)
            val lastRapidRequestMilli = Prefs.getPreferences()!!.getLong("duration", lastShownOldMili)
            val timeDiff = System.currentTimeMillis() - lastRapidRequestMilli
            if (timeDiff > TimeUnit.DAYS.toMillis(3)) {
                // The prompt shows when the accessibility service is off, or when it is on but
                // rapidOverlay is false; each case stamps the time first.
                if (!isAccessibilityServiceEnabled(hostContext)) {
                    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(hostContext)
                    Prefs.setPreferences(sharedPreferences)
                    val editor = Prefs.getPreferences()!!.edit()
                    Prefs.setEditor(editor)
                    Prefs.getEditor()!!
                        .putLong("duration", System.currentTimeMillis())
                        .apply()
                    showEnableAccessibilityDialog()
                } else if (!Prefs.getBoolean(hostContext, "rapidOverlay", false)) {
                    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(hostContext)
                    Prefs.setPreferences(sharedPreferences)
                    val editor = Prefs.getPreferences()!!.edit()
                    Prefs.setEditor(editor)
                    Prefs.getEditor()!!
                        .putLong("duration", System.currentTimeMillis())
                        .apply()
                    showEnableAccessibilityDialog()
                }
            }
        }

    }

    /**
     * Brings the switch and prefs back in line after the user returns from any settings screen.
     * Without overlay permission rapidTranslate is cleared, and rapidOverlay is cleared whenever
     * the overlay is not fully enabled.
     */
    override fun onResume() {
        super.onResume()
        if (hasOverlayPermission()) {
            if (Prefs.getBoolean(hostContext, "rapidTranslate", false)) {
                if (!isServiceRunning) {
                    val serviceIntent = Intent(hostContext, InstantService::class.java)
                    serviceIntent.action = "startService"
                    ContextCompat.startForegroundService(hostContext, serviceIntent)
                }
            }
            if (isOverlayEnabled) {
                applyServiceOnStyle()
            } else {
                Prefs.putBoolean(hostContext, "rapidOverlay", false)
                applyServiceOffStyle()
            }
        } else {
            Prefs.putBoolean(hostContext, "rapidTranslate", false)
            applyServiceOffStyle()
            if (!isOverlayEnabled) {
                Prefs.putBoolean(hostContext, "rapidOverlay", false)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Both labels open the same picker under REQUEST_LANGUAGE, passing the current index;
            // the result branch rereads both prefs, so it does not need to know which side
            // changed.
            R.id.tvHomeTo -> {
                val intent = Intent(hostContext, ServiceLanguageActivity::class.java)
                intent.putExtra("TITLE", "Translate To")
                intent.putExtra("SERVICE", targetLanguageIndex)
                startActivityForResult(intent, REQUEST_LANGUAGE)
            }
            R.id.tvHomeFrom -> {
                val intent = Intent(hostContext, ServiceLanguageActivity::class.java)
                intent.putExtra("TITLE", "Translate From")
                intent.putExtra("SERVICE", sourceLanguageIndex)
                startActivityForResult(intent, REQUEST_LANGUAGE)
            }
            // The next screen opens directly only when no interstitial is loaded; otherwise the ad
            // is shown and nextScreenCode records where to go.
            R.id.imgHomeServiceHelp -> {
                nextScreenCode = 2
                if (!showInterstitialIfLoaded()) {
                    startActivity(Intent(hostContext, HelpActivity::class.java))
                }
            }
            R.id.imgHomeServiceSetting -> {
                nextScreenCode = 1
                if (!showInterstitialIfLoaded()) {
                    startActivityForResult(
                        Intent(
                            hostContext,
                            SettingActivity::class.java
                        ), REQUEST_SETTINGS
                    )
                }
            }
            R.id.imgHomeService -> {
                toggleService()
            }
            R.id.imgHomeChange -> {
                // The swap reads the stored prefs rather than the fields and writes them back
                // exchanged. For example, source 20 and target 85 become source 85 and target 20,
                // while the label texts are swapped directly.
                val temp = textHomeFrom!!.text.toString()
                textHomeFrom!!.text = textHomeTo!!.text
                textHomeTo!!.text = temp
                sourceLanguageIndex = Prefs.getInt(hostContext, "serviceTargetLanguage", 85)
                targetLanguageIndex = Prefs.getInt(hostContext, "serviceSourceLanguage", 20)
                Prefs.putInt(hostContext, "serviceSourceLanguage", sourceLanguageIndex)
                Prefs.putInt(hostContext, "serviceTargetLanguage", targetLanguageIndex)
            }
            // Sets IS_FIRST before opening the text translation screen.
            R.id.llHomeTxt -> {
                Prefs.putBoolean(hostContext, "IS_FIRST", true)
                startActivity(Intent(hostContext, TextActivity::class.java))
            }
            R.id.llHomeSpk -> startActivity(Intent(hostContext, SpeakActivity::class.java))
        }
    }

    /**
     * True only when the accessibility service is enabled and rapidOverlay is set; either one
     * alone reads as off.
     */
    val isOverlayEnabled: Boolean
        get() = if (!isAccessibilityServiceEnabled(hostContext)) false else Prefs.getBoolean(hostContext, "rapidOverlay", false)
    val isServiceRunning: Boolean
        get() = InstantService.isServiceRunning

    fun hasOverlayPermission(): Boolean {
        return hasOverlayPermission(hostContext)
    }

    /**
     * From API 23 up, the overlay flips only with both overlay permission and accessibility in
     * place, and stoppedByUser records a user switch-off. Otherwise it requests overlay permission
     * first, then accessibility. Below API 23 no permission check is made.
     */
    fun toggleService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // if we don't have overlay permission, request it and don't enable overlay
            if (hasOverlayPermission(hostContext)) {
                if (isAccessibilityServiceEnabled(hostContext)) {
                    if (Prefs.getBoolean(hostContext, "rapidOverlay", false)) {
                        Prefs.putBoolean(hostContext, "stoppedByUser", true)
                        Prefs.putBoolean(hostContext, "rapidOverlay", false)
                        applyServiceOffStyle()
                        showInterstitialIfLoaded()
                    } else {
                        Prefs.putBoolean(hostContext, "stoppedByUser", false)
                        Prefs.putBoolean(hostContext, "rapidOverlay", true)
                        applyServiceOnStyle()
                        showInterstitialIfLoaded()
                    }
                    return
                }
            }
            if (!hasOverlayPermission(hostContext)) {
                requestOverlayPermission()
            } else {
                openAccessibilitySettings()
            }
        } else if (isAccessibilityServiceEnabled(hostContext)) {
            if (!Prefs.getBoolean(hostContext, "rapidOverlay", false)) {
                Prefs.putBoolean(hostContext, "stoppedByUser", false)
                Prefs.putBoolean(hostContext, "rapidOverlay", true)
                applyServiceOnStyle()
            } else {
                Prefs.putBoolean(hostContext, "stoppedByUser", true)
                Prefs.putBoolean(hostContext, "rapidOverlay", false)
                applyServiceOffStyle()
            }
            showInterstitialIfLoaded()
        } else {
            openAccessibilitySettings()
        }
    }

    fun openAccessibilitySettings() {
        var accessibilitySettingIntent: Intent?
        if (Build.MANUFACTURER.equals("samsung", ignoreCase = true)) {
            accessibilitySettingIntent = Intent("com.samsung.accessibility.installed_service")
            if (accessibilitySettingIntent.resolveActivity(hostContext.packageManager) == null) accessibilitySettingIntent =
                Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
            val bundle = Bundle()
            val keyService = (hostContext.packageName + "/"
                    + MyServiceAccessibility::class.java.name)
            bundle.putString(":settings:fragment_args_key", keyService)
            accessibilitySettingIntent.putExtra(":settings:fragment_args_key", keyService)
            accessibilitySettingIntent.putExtra(":settings:show_fragment_args", bundle)
            try {
                startActivityForResult(accessibilitySettingIntent, REQUEST_ACCESSIBILITY)
                // This return skips showOverlay, so the guide overlay appears only after the
                // fallback launch or the standard path below.
                return
            } catch (e: Exception) {
                accessibilitySettingIntent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                startActivityForResult(accessibilitySettingIntent, REQUEST_ACCESSIBILITY)
            }
        } else {
            accessibilitySettingIntent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
            startActivityForResult(accessibilitySettingIntent, REQUEST_ACCESSIBILITY)
        }
        // Draws the guide overlay right after the settings screen is launched; it is removed on
        // touch or in the REQUEST_ACCESSIBILITY result.
        showOverlay()
    }

    fun requestOverlayPermission() {
        val myIntent = Intent()
        myIntent.action = Settings.ACTION_MANAGE_OVERLAY_PERMISSION
        // The package URI makes the system open this app's own overlay permission page rather than
        // the full list.
        myIntent.data = Uri.fromParts("package", packageName, null)
        startActivityForResult(myIntent, REQUEST_OVERLAY)
    }

    fun applyServiceOnStyle() {
        layoutService!!.background = AppCompatResources.getDrawable(hostContext, R.drawable.bg_home_service1)
        layoutServiceInner!!.background = AppCompatResources.getDrawable(hostContext, R.drawable.bg_home_service_inner1)
        imgService!!.background = AppCompatResources.getDrawable(hostContext, R.drawable.bg_home_service_switch1)
        imgService!!.setImageDrawable(AppCompatResources.getDrawable(hostContext, R.drawable.ic_home_service_1))
    }

    fun applyServiceOffStyle() {
        layoutService!!.background = AppCompatResources.getDrawable(hostContext, R.drawable.bg_home_service0)
        layoutServiceInner!!.background = AppCompatResources.getDrawable(hostContext, R.drawable.bg_home_service_inner0)
        imgService!!.background = AppCompatResources.getDrawable(hostContext, R.drawable.bg_home_service_switch0)
        imgService!!.setImageDrawable(AppCompatResources.getDrawable(hostContext, R.drawable.ic_home_service_0))
    }

    /**
     * Adds a full-screen, non-focusable, translucent system overlay, using
     * TYPE_APPLICATION_OVERLAY from API 26 and TYPE_SYSTEM_ALERT before that. This needs overlay
     * permission, and any failure to add the view is only printed.
     */
    fun showOverlay() {
        try {

            if (overlayWindowManager == null)
                overlayWindowManager = getSystemService(WINDOW_SERVICE) as WindowManager
            if (overlayView == null) overlayView =
                LayoutInflater.from(this).inflate(R.layout.accessibility_overlay, null, false)
            val params = WindowManager.LayoutParams()
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) params.type =
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else params.type =
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            params.format = PixelFormat.TRANSLUCENT
            params.gravity = Gravity.TOP or Gravity.START
            params.x = 0
            params.y = 0
            val parent: RelativeLayout? =
                overlayView?.findViewById(R.id.parentAccessOverlay)
            val vwAccessOverlay: GifImageView? =
                overlayView?.findViewById(R.id.vwAccessOverlay)
            overlayWindowManager?.addView(overlayView, params)
            // Touching the animation or clicking the root layout removes the overlay; the touch
            // listener returns true to consume the event.
            vwAccessOverlay?.setOnTouchListener { _, _ ->
                hideOverlay()
                true
            }
            if (parent != null) {
                parent.setOnClickListener {
                    hideOverlay()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hideOverlay() {
        try {
            // Removes the view only while it is attached, so repeated calls do nothing. Nulling
            // the manager makes the next showOverlay fetch it again.
            if (overlayWindowManager != null && overlayView != null && ViewCompat.isAttachedToWindow(
                    overlayView!!
                )) {
                overlayWindowManager?.removeView(overlayView)
                overlayView?.invalidate()
                overlayWindowManager = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Turns off the app-open ad's showOnStart before showing, so returning from the interstitial
     * does not also trigger the app-open ad. Returns true only when an ad was present to show.
     */
    fun showInterstitialIfLoaded(): Boolean {
        if (interstitialAd != null) {
            if (MyApplication.appOpenManager != null) MyApplication.appOpenManager!!.showOnStart = false
            interstitialAd?.show(this)
            return true
        }
        return false
    }

    /**
     * Loads asynchronously. The callback fills or clears interstitialAd and attaches
     * HomeAdCallback to handle the full-screen lifecycle.
     */
    fun loadInterstitialAd() {
        val adRequest: AdRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            resources.getString(R.string.interstitial_admob_speak),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    interstitialAd = null
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                    ad.setFullScreenContentCallback(HomeAdCallback(this@HomeActivity))
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After a language pick the labels are refreshed from prefs, so the picker is expected to
        // have written serviceSourceLanguage or serviceTargetLanguage before returning RESULT_OK.
        if (requestCode == REQUEST_LANGUAGE) {
            if (resultCode == RESULT_OK) {
                showInterstitialIfLoaded()
                sourceLanguageIndex = Prefs.getInt(hostContext, "serviceSourceLanguage", 20)
                targetLanguageIndex = Prefs.getInt(hostContext, "serviceTargetLanguage", 85)
                textHomeFrom!!.text = languageList[sourceLanguageIndex]
                textHomeTo!!.text = languageList[targetLanguageIndex]
            }
        } else if (requestCode == REQUEST_ACCESSIBILITY) {
            // Returning from accessibility settings removes the guide overlay. With the service
            // enabled, overlay permission is requested if it is missing on API 23 and up;
            // otherwise the overlay mode is turned on.
            hideOverlay()
            if (!isAccessibilityServiceEnabled(hostContext)) return
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!hasOverlayPermission(hostContext)) {
                    requestOverlayPermission()
                    return
                } else {
                    Prefs.putBoolean(hostContext, "rapidOverlay", true)
                }
            } else {
                Prefs.putBoolean(hostContext, "rapidOverlay", true)
            }
            Prefs.putBoolean(hostContext, "stoppedByUser", false)
            applyServiceOnStyle()
        } else if (requestCode == REQUEST_OVERLAY) {
            // On devices whose manufacturer matches this string and that run API 26 or 27,
            // permission is polled rather than checked once, reusing the scheduler unless it was
            // shut down.
            if (Build.MANUFACTURER.equals(
                    "huawei",
                    ignoreCase = true
                ) && (Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27)
            ) {
                if (overlayPollExecutor == null || overlayPollExecutor!!.isShutdown) {
                    overlayPollExecutor = Executors.newSingleThreadScheduledExecutor()
                }
                // polls once a second until the overlay permission shows up, giving up after five runs
                val r = Runnable {
                    // Starting from 1, the runs at 0 to 3 seconds check permission and the run at
                    // 4 seconds stops polling. Both exits reset the count to 0, and the trailing
                    // increment leaves it at 1 for the next poll.
                    if (overlayPollCount == 5) {
                        overlayPollCount = 0
                        overlayPollExecutor?.shutdown()
                    } else if (hasOverlayPermission(hostContext)) {
                        overlayPollCount = 0
                        overlayPollExecutor?.shutdown()
                        if (isAccessibilityServiceEnabled(hostContext)) {
                            Prefs.putBoolean(hostContext, "rapidOverlay", true)
                            Prefs.putBoolean(hostContext, "stoppedByUser", false)
                            // The runnable runs on the scheduler thread, so the view change is
                            // posted to the main thread.
                            ContextCompat.getMainExecutor(hostContext)
                                .execute {
                                    applyServiceOnStyle()
                                }
                        } else {
                            openAccessibilitySettings()
                        }
                    }
                    overlayPollCount++
                }
                overlayPollExecutor?.scheduleAtFixedRate(r, 0, 1, TimeUnit.SECONDS)
                return
            }
            // Without permission only a toast is shown. With permission but no accessibility, the
            // accessibility step is opened next. When both are present the overlay mode is turned
            // on.
            if (!hasOverlayPermission(hostContext)) {
                Toast.makeText(
                    hostContext,
                    "Overlay permission denied, please allow it first",
                    Toast.LENGTH_SHORT
                ).show()
                return
            } else if (!isAccessibilityServiceEnabled(hostContext)) {
                openAccessibilitySettings()
                return
            } else {
                Prefs.putBoolean(hostContext, "rapidOverlay", true)
                Prefs.putBoolean(hostContext, "stoppedByUser", false)
            }
            applyServiceOnStyle()
        } else if (requestCode == REQUEST_SETTINGS) {
            // After settings returns OK, the switch is repainted from the current permission and
            // overlay state.
            if (resultCode == RESULT_OK) {
                if (!hasOverlayPermission() || !isOverlayEnabled) {
                    applyServiceOffStyle()
                } else {
                    if (hasOverlayPermission() && isOverlayEnabled) {
                        applyServiceOnStyle()
                    }
                }
            }
        }
    }

    fun showEnableAccessibilityDialog() {
        val builder = AlertDialog.Builder(
            hostContext,
            R.style.MyDialogTheme
        )
        builder.setTitle("Screen Translator")
        builder.setMessage("Seems like Screen Translation is disabled, do you want to turn it on?")
        // Yes runs toggleService through choice 0 and No records FROM_SHOWN through choice 1.
        // Dismissal in either case turns the app-open ad flag back on through
        // OverlayDismissListener.
        builder.setPositiveButton(
            "Yes",
            DialogClickListener(0, this)
        )
        builder.setNegativeButton(
            "No",
            DialogClickListener(1, this)
        )
        builder.setOnDismissListener(OverlayDismissListener)
        val alert: Dialog = builder.create()
        alert.show()
    }

    /**
     * An ON_SCREEN extra suppresses the app-open ad and shows the enable prompt. The true result
     * tells onCreate to skip the timed prompt.
     */
    fun handleOnScreenIntent(intent: Intent?): Boolean {
        if (intent != null && intent.hasExtra("ON_SCREEN")) {
            if (MyApplication.appOpenManager != null) MyApplication.appOpenManager!!.showOnStart = false
            showEnableAccessibilityDialog()
            return true
        }
        return false
    }

    /**
     * Handles the same extra when the activity is already running and receives a new intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleOnScreenIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (overlayPollExecutor != null && !overlayPollExecutor!!.isShutdown) overlayPollExecutor!!.shutdown()
    }

    /**
     * showOnce is keyed by id, so the library can skip bubbles already shown for that id on later
     * launches.
     */
    fun createGuideBubble(
        activity: Activity,
        title: String,
        desc: String,
        color: Int,
        view: View,
        id: String
    ): BubbleShowCaseBuilder {
        val builder = BubbleShowCaseBuilder(activity)
        builder.title(title)
        builder.description(desc)
        builder.backgroundColor(color)
        builder.showOnce(id)
        builder.targetView(view)
        return builder
    }

    companion object {
        const val ZERO_INDEX = 0

        /**
         * Static accessor for hostContext, so Java callers can reach it.
         */
        @JvmStatic fun getHostContext(activity: HomeActivity): Context = activity.hostContext
    }
}
