/*
 * Guides the user through granting the overlay and accessibility permissions that rapid
 * translation needs, and records the outcome in Prefs flags. Try Now picks a settings screen from
 * the current permission state. Both screens are launched for a result, and onActivityResult
 * re-checks the permission, then enables the feature or shows a toast. A granted overlay
 * permission chains into enableRapidTranslate, which opens accessibility settings if that service
 * is still off. There a full-screen guide overlay may cover the screen until it is touched or
 * until the result removes it.
 */
package screen.translator.voice.translate.activities

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import app.util.Prefs

import pl.droidsonroids.gif.GifImageView

import screen.translator.voice.translate.R
import screen.translator.voice.translate.service.MyServiceAccessibility
import screen.translator.voice.translate.utils.ParentActivity

class CopyActivityQ : ParentActivity() {

    /**
     * Set to this in onCreate; because it is lateinit, any use before that throws.
     */
    private lateinit var context: Context
    /**
     * The two request codes let onActivityResult tell the overlay settings result apart from the
     * accessibility settings result.
     */
    private val overlayRequestCode = 1333
    private val accessibilityRequestCode = 1222
    /**
     * removeOverlay nulls this after detaching, and addAccessibilityOverlay fetches it again; the
     * inflated overlayView is kept and reused.
     */
    private var windowManager: WindowManager? = null
    private var overlayView: View? = null
    private var checkCount = 1

    fun removeOverlay() {
        if (windowManager != null && overlayView != null) {
            if (overlayView!!.isAttachedToWindow) {
                windowManager!!.removeView(overlayView)
                overlayView!!.invalidate()
                windowManager = null
            }
        }
    }

    fun enableRapidTranslate() {
        // rapidTranslate is stored as true before the accessibility check, even when the user is
        // then sent to settings.
        Prefs.putBoolean2(context, "rapidTranslate", true)
        if (isAccessibilityServiceEnabled(context)) {
            Toast.makeText(context, "Accessibility permission granted", Toast.LENGTH_SHORT).show()
            Prefs.putBoolean2(context, "rapidOverlay", true)
            Prefs.putBoolean2(context, "stoppedByUser", false)
        } else {
            // The outcome arrives in onActivityResult under accessibilityRequestCode, which sets
            // the same flags as the branch above.
            openAccessibilitySettings()
        }
    }

    fun openAccessibilitySettings() {
        var intent: Intent
        // On Samsung devices a vendor intent is tried first, falling back to the standard
        // accessibility settings action when no activity resolves it.
        if (Build.MANUFACTURER.equals("samsung", ignoreCase = true)) {
            intent = Intent("com.samsung.accessibility.installed_service")
            if (intent.resolveActivity(context.packageManager) == null) {
                intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
            }
            val bundle = Bundle()
            val service = context.packageName + "/" + MyServiceAccessibility::class.java.name
            bundle.putString(":settings:fragment_args_key", service)
            intent.putExtra(":settings:fragment_args_key", service)
            intent.putExtra(":settings:show_fragment_args", bundle)
            try {
                startActivityForResult(intent, accessibilityRequestCode)
                // Returning here means the Samsung path adds no guide overlay; only a failed
                // launch falls through to the standard intent and the overlay.
                return
            } catch (e: Exception) {
                intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
            }
        } else {
            intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
        }
        startActivityForResult(intent, accessibilityRequestCode)
        addAccessibilityOverlay()
    }

    fun addAccessibilityOverlay() {
        // Any exception while building or adding the window is printed and swallowed, so the
        // settings screen still opens, just without the guide.
        try {
            if (windowManager == null) {
                windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            }
            if (overlayView == null) {
                overlayView = LayoutInflater.from(this).inflate(R.layout.accessibility_overlay, null, false)
            }
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else WindowManager.LayoutParams.TYPE_PHONE
            // Not focusable, so key input still goes to the window beneath while this full-screen
            // view covers it.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            layoutParams.format = PixelFormat.TRANSLUCENT
            layoutParams.gravity = Gravity.TOP or Gravity.START
            layoutParams.x = 0
            layoutParams.y = 0
            val parentLayout = overlayView!!.findViewById<RelativeLayout>(R.id.parentAccessOverlay)
            val imageView = overlayView!!.findViewById<GifImageView>(R.id.vwAccessOverlay)
            windowManager!!.addView(overlayView, layoutParams)
            // Returning true consumes the touch, so the first touch on the image removes the
            // overlay and goes no further.
            imageView.setOnTouchListener { v: View?, event: MotionEvent? ->
                removeOverlay()
                true
            }
            parentLayout.setOnClickListener { removeOverlay() }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (overlayRequestCode == requestCode) {
            removeOverlay()
            // On Huawei with API 26 or 27 the permission is polled once a second rather than
            // checked once.
            if (Build.MANUFACTURER.equals("huawei", ignoreCase = true) &&
                (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1)
            ) {
                val handler = Handler()
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        // Starting from checkCount 1, the ticks at counts 1 to 4 each check and
                        // repost; the tick that sees 5 stops after four checks.
                        if (checkCount == 5) {
                            checkCount = 0
                            handler.removeCallbacksAndMessages(null)
                        } else {
                            if (hasOverlayPermission(context)) {
                                checkCount = 0
                                handler.removeCallbacksAndMessages(null)
                                enableRapidTranslate()
                            } else {
                                handler.postDelayed(this, 1000)
                            }
                            checkCount++
                        }
                    }
                }, 1000)
            } else {
                // Other devices check once right away; a denial only shows a toast and leaves the
                // Prefs flags unchanged.
                if (hasOverlayPermission(context)) {
                    enableRapidTranslate()
                } else {
                    Toast.makeText(context, "Overlay permission denied, please allow it first", Toast.LENGTH_SHORT).show()
                }
            }
        } else if (accessibilityRequestCode == requestCode) {
            removeOverlay()
            if (isAccessibilityServiceEnabled(context)) {
                Toast.makeText(context, "Accessibility permission granted", Toast.LENGTH_SHORT).show()
                Prefs.putBoolean2(context, "rapidOverlay", true)
                Prefs.putBoolean2(context, "stoppedByUser", false)
            } else {
                Toast.makeText(context, "Accessibility permission denied, please allow it to get " + "translated text", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_copy_q)
        context = this
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowTitleEnabled(false)
        }
        toolbar.setNavigationOnClickListener { finish() }
        // If both are on, rapidOverlay is turned on or reported as already on. If only
        // accessibility is on, overlay is requested; if only overlay is on, accessibility is
        // requested. If neither is on, overlay is requested first, and its result then chains to
        // accessibility.
        findViewById<View>(R.id.tvTryNow).setOnClickListener {
            if (isAccessibilityServiceEnabled(context)) {
                if (hasOverlayPermission(context)) {
                    if (!Prefs.getBoolean2(context, "rapidOverlay", false)) {
                        Prefs.putBoolean2(context, "rapidOverlay", true)
                        Prefs.putBoolean2(context, "stoppedByUser", false)
                    } else {
                        Toast.makeText(context, "Already On", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    openOverlaySettings()
                }
            } else if (hasOverlayPermission(context)) {
                openAccessibilitySettings()
            } else {
                openOverlaySettings()
            }
        }
    }

    private fun openOverlaySettings() {
        // The package URI opens this app's overlay permission page; the result returns under
        // overlayRequestCode.
        val intent = Intent()
        intent.action = Settings.ACTION_MANAGE_OVERLAY_PERMISSION
        intent.data = Uri.fromParts("package", packageName, null)
        startActivityForResult(intent, overlayRequestCode)
    }
}
