/*
 * Runs a three-step onboarding screen that loops a raw video for each step and walks the user
 * through granting overlay access and then accessibility access before opening HomeActivity. The
 * step index moves through demoSteps from 0 to 2 and picks the clip. Button 2 advances the intro,
 * button 1 opens overlay settings, and a later button-2 tap opens accessibility settings with a
 * full-screen guide window over them. Results return through onActivityResult, keyed by the two
 * request codes, which reshape buttons and texts. Leaving shows the interstitial when one is held,
 * otherwise it calls goToHome.
 */
package screen.translator.voice.translate.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import app.ads.nativead.DemoLoadCallback
import app.util.Prefs
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import pl.droidsonroids.gif.GifImageView
import screen.translator.voice.translate.R
import screen.translator.voice.translate.service.MyServiceAccessibility
import screen.translator.voice.translate.utils.MyApplication
import screen.translator.voice.translate.utils.ParentActivity

class DemoActivity : ParentActivity(), View.OnClickListener {

    private lateinit var videoView: VideoView
    private lateinit var skipText: TextView
    private lateinit var textDemo1: TextView
    private lateinit var textDemo2: TextView


    private lateinit var buttonDemo1: Button
    private lateinit var buttonDemo2: Button
    private lateinit var context: Context

    /**
     * Clip names under res/raw, indexed by step; step never goes above 2, so the index stays in
     * bounds.
     */
    private val demoSteps = arrayOf("demo", "overlay", "accessibility")
    private val overlayRequestCode = 13
    private val accessibilityRequestCode = 14
    private var step = 0
    private var windowManager: WindowManager? = null
    private var accessibilityOverlay: View? = null
    private var scheduler: ScheduledExecutorService? = null
    /**
     * Tick counter for the overlay polling: starting at 1, checks run at counts 1 to 4 and the
     * fifth tick stops the scheduler, after which the reset to 0 plus the trailing increment
     * leaves it at 1.
     */
    private var overlayCheckCount = 1
    /**
     * Public so code outside this class can hold a loaded ad; here it is only read, and when null
     * the skip and finish paths go straight to goToHome.
     */
    @JvmField var interstitialAd: InterstitialAd? = null
    /**
     * Set on the first accessibility request so later button-2 taps finish the demo instead of
     * asking again, even if the service stayed off.
     */
    private var accessibilityRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo)


        // Keeps the app-open ad off while the demo runs; onDestroy turns it back on.
        MyApplication.appOpenManager?.showOnStart = false


        context = this

        if (MyApplication.adsInitialized) {
            loadAdMobInterstitial()
        }

        videoView = findViewById(R.id.videoView1)
        skipText = findViewById(R.id.tvDemoSkip)
        skipText.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            AppCompatResources.getDrawable(context, R.drawable.ic_skip),
            null
        )
        textDemo1 = findViewById(R.id.tvDemo1)
        textDemo2 = findViewById(R.id.tvDemo2)
        buttonDemo1 = findViewById(R.id.btnDemo1)
        buttonDemo2 = findViewById(R.id.btnDemo2)
        buttonDemo1.setOnClickListener(this)
        buttonDemo2.setOnClickListener(this)
        skipText.setOnClickListener(this)

        playVideo(demoSteps[step])
    }

    override fun onDestroy() {
        super.onDestroy()
        MyApplication.appOpenManager?.showOnStart = true


        // Stops any overlay polling still scheduled so it cannot post back into a destroyed
        // activity.
        if (scheduler != null && !scheduler!!.isShutdown)
            scheduler!!.shutdownNow()
        // The guide window goes with the screen that put it up.
        removeOverlay()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnDemo1 -> {
                // Without overlay permission, the system page for this package opens and the
                // result returns under overlayRequestCode; below API 23 the tap then does nothing.
                // With permission already held, the demo moves straight to the accessibility step.
                if (!hasOverlayPermission(context)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val intent = Intent()
                        intent.action = Settings.ACTION_MANAGE_OVERLAY_PERMISSION
                        intent.data = Uri.fromParts("package", packageName, null)
                        try {
                            startActivityForResult(intent, overlayRequestCode)
                        } catch (e: Exception) {
                            Toast.makeText(
                                context,
                                "Cannot perform action, please try later",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            e.printStackTrace()
                        }

                    }
                } else
                    showAccessibilityStep()
            }

            R.id.btnDemo2 -> {
                // At step 0 the intro ends: button 1 appears for the overlay request and step
                // becomes 1 to play the overlay clip. Button 2 stays disabled until
                // showAccessibilityStep enables it at step 2.
                if (step == 0) {
                    buttonDemo2.text = "Accessibility"
                    buttonDemo2.background =
                        AppCompatResources.getDrawable(context, R.drawable.bg_demo_btns0)
                    buttonDemo2.isEnabled = false
                    buttonDemo1.visibility = View.VISIBLE
                    textDemo1.visibility = View.GONE

                    textDemo2.text = getString(R.string.txt_demo_overlay)
                    step++
                    playVideo(demoSteps[step])
                } else {
                    // The first tap with the service off puts up the guide window and opens
                    // settings; any later tap, or a tap with the service already on, finishes the
                    // demo.
                    if (!accessibilityRequested && !isAccessibilityServiceEnabled(context)) {
                        accessibilityRequested = true
                        addAccessibilityOverlay()
                        try {
                            openAccessibilitySettings()
                        } catch (e: Exception) {
                            Toast.makeText(
                                context,
                                "Cannot perform action, please try later",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            e.printStackTrace()
                        }
                    } else {
                        if (interstitialAd != null) {
                            interstitialAd!!.show(this)
                        } else {
                            goToHome()
                        }
                    }
                }

            }

            R.id.tvDemoSkip -> {
                if (interstitialAd != null) {
                    interstitialAd!!.show(this)
                } else {
                    goToHome()
                }
            }
        }
    }

    /**
     * Final state after the accessibility result: button 2 becomes an enabled Next, and the
     * overlay button, hint text and skip link are hidden.
     */
    private fun showNextStep() {

        buttonDemo2.background = AppCompatResources.getDrawable(context, R.drawable.bg_demo_btns1)
        buttonDemo2.setText(R.string.next_text)
        buttonDemo2.isEnabled = true
        buttonDemo1.visibility = View.GONE
        textDemo2.visibility = View.GONE
        skipText.visibility = View.GONE
    }

    /**
     * Reached once overlay permission is held. The step < 2 cap makes a repeat call replay the
     * accessibility clip instead of indexing past the last name.
     */
    private fun showAccessibilityStep() {
        skipText.visibility = View.VISIBLE
        buttonDemo1.background = AppCompatResources.getDrawable(context, R.drawable.bg_demo_btns0)
        buttonDemo1.isEnabled = false

        buttonDemo2.background = AppCompatResources.getDrawable(context, R.drawable.bg_demo_btns1)
        buttonDemo2.isEnabled = true
        textDemo2.text = getString(R.string.txt_demo_accessibility)
        if (step < 2) {
            step++
        }
        playVideo(demoSteps[step])
    }

    private fun playVideo(name: String) {
        val uri: Uri? = Uri.parse("android.resource://" + packageName + "/raw/" + name)
        videoView.setVideoURI(uri)
        videoView.setBackgroundColor(Color.WHITE)
        videoView.setOnPreparedListener { mp ->
            mp.isLooping = true
            videoView.start()
            videoView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * On the matching manufacturer, a vendor intent is tried first and swapped for the standard
     * accessibility action if nothing resolves it. The service's package/class name is attached as
     * the settings fragment argument, and the method returns after a successful launch; a launch
     * that throws falls back to the standard action below. Only the standard path reaches the
     * final addAccessibilityOverlay.
     */
    private fun openAccessibilitySettings() {

        var intent = if (Build.MANUFACTURER.equals("samsung", ignoreCase = true)) {
            Intent("com.samsung.accessibility.installed_service")
        } else Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
        if (Build.MANUFACTURER.equals("samsung", ignoreCase = true)) {
            if (intent.resolveActivity(context.packageManager) == null)
                intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
            val bundle = Bundle()
            val showArgs =
                context.packageName + "/" + MyServiceAccessibility::class.java.name
            bundle.putString(":settings:fragment_args_key", showArgs).apply {
                intent.putExtra(":settings:fragment_args_key", showArgs)
                intent.putExtra(":settings:show_fragment_args", bundle)
            }
            try {
                startActivityForResult(intent, accessibilityRequestCode)
                return
            } catch (e: Exception) {
                intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
            }
        }

        startActivityForResult(intent, accessibilityRequestCode)
        addAccessibilityOverlay()
    }


    /**
     * Lays the guide layout over the whole screen as a system window, which needs the overlay
     * permission from the earlier step. The inflated view is reused across calls. Any failure,
     * such as addView rejecting the window, is only printed and logged.
     */
    private fun addAccessibilityOverlay() {
        try {
            if (windowManager == null) {
                windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            }

            if (accessibilityOverlay == null)
                accessibilityOverlay = LayoutInflater.from(this)
                    .inflate(R.layout.accessibility_overlay, null, false)

            val lp = WindowManager.LayoutParams()
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else
                lp.type = WindowManager.LayoutParams.TYPE_PHONE
            // Not focusable, so key input keeps going to the settings screen underneath.
            lp.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            lp.format = PixelFormat.TRANSLUCENT
            lp.gravity = Gravity.TOP or Gravity.START
            lp.x = 0
            lp.y = 0

            val rlRoot =
                accessibilityOverlay!!.findViewById<RelativeLayout>(R.id.parentAccessOverlay)

            val overlayImage =
                accessibilityOverlay!!.findViewById<GifImageView>(R.id.vwAccessOverlay)
            windowManager!!.addView(accessibilityOverlay, lp)

            // Touching the animation or tapping the root removes the window, letting the user
            // reach the settings below.
            overlayImage.setOnTouchListener { _, _ ->
                removeOverlay()
                true
            }
            rlRoot.setOnClickListener {
                removeOverlay()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("sdd", "catch : $e")
        }
    }

    /**
     * Acts only while the window is attached, so calls from both onActivityResult and onDestroy do
     * nothing the second time. Clearing windowManager makes the next add fetch it again.
     */
    private fun removeOverlay() {
        if (windowManager != null && accessibilityOverlay != null && accessibilityOverlay!!.isAttachedToWindow) {
            windowManager?.removeView(accessibilityOverlay)
            accessibilityOverlay?.invalidate()
            windowManager = null
        }
    }


    fun goToHome() {
        val intent = Intent(context, HomeActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == overlayRequestCode) {
            // On Huawei with Android 8.x the overlay permission is polled once a second for a few seconds.
            if (Build.MANUFACTURER.equals("huawei", ignoreCase = true) && (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1)) {
                if (scheduler == null)
                    scheduler = Executors.newSingleThreadScheduledExecutor()
                // Runs at once and then every second on the background thread; a positive check
                // hands showAccessibilityStep to the main thread, since views may only be touched
                // there.
                scheduler?.scheduleAtFixedRate({
                    if (overlayCheckCount == 5) {
                        overlayCheckCount = 0
                        scheduler?.shutdown()
                    } else {
                        if (hasOverlayPermission(context)) {
                            overlayCheckCount = 0
                            scheduler?.shutdown()
                            ContextCompat.getMainExecutor(context).execute {
                                showAccessibilityStep()
                            }
                        }
                    }
                    overlayCheckCount++
                }, 0, 1, TimeUnit.SECONDS)
            } else {
                // Elsewhere the permission is checked once on return; if it is still denied, the
                // user stays on the overlay step.
                if (hasOverlayPermission(context)) {
                    showAccessibilityStep()
                } else {
                    Toast.makeText(
                        context,
                        "Overlay permission denied, please allow it first",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else if (requestCode == accessibilityRequestCode) {
            // Both outcomes call showNextStep, so the demo ends either way; only a granted service
            // stores the rapidOverlay flag in Prefs.
            removeOverlay()
            val isEnabled = isAccessibilityServiceEnabled(context)
            if (isEnabled) {
                Toast.makeText(context, "Accessibility permission granted", Toast.LENGTH_SHORT)
                    .show()

                Prefs.putBoolean(context, "rapidOverlay", true)

                showNextStep()
            } else {
                showNextStep()
                Toast.makeText(context, "Accessibility permission denied", Toast.LENGTH_SHORT).show()
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun loadAdMobInterstitial() {
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(this,
            resources.getString(R.string.interstitial_admob_demo),
            adRequest, DemoLoadCallback(this))
    }

    /**
     * Replaces the view that addAccessibilityOverlay adds; null makes the next add inflate the
     * layout again.
     */
    fun setViewAccessibility(view: View?) {
        accessibilityOverlay = view
    }

}
