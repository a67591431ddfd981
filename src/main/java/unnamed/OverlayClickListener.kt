/*
 * Responds to taps on the buttons of a floating overlay menu shown by MyServiceAccessibility, with
 * the constructor's action code choosing what each tap does. Every action first removes the menu
 * view from its window manager. Codes 0, 2 and 4 then open HomeActivity, SpeakActivity or
 * SettingActivity marked FROM_OVERLAY and show the floating button again. Code 5 only shows the
 * button, 1 records that the user stopped the rapid overlay, and 3 vibrates and re-adds the
 * floating button itself with a ripple at its saved position. service, overlayWindowManager and
 * overlayView are typed Any and cast at each use, so a value of another type fails with
 * ClassCastException on click.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Vibrator
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.content.res.AppCompatResources

import app.overlay.DragTouchListener
import app.overlay.OverlayRemovalRunnable
import app.util.Prefs

import screen.translator.voice.translate.R
import screen.translator.voice.translate.activities.HomeActivity
import screen.translator.voice.translate.activities.SettingActivity
import screen.translator.voice.translate.activities.SpeakActivity
import screen.translator.voice.translate.service.InstantService
import screen.translator.voice.translate.service.MyServiceAccessibility
import screen.translator.voice.translate.service.RippleClass

/**
 * An action outside 0..5 matches no branch, so the click does nothing and the menu stays on
 * screen.
 */
class OverlayClickListener(val action: Int, val service: Any, val overlayWindowManager: Any, val overlayView: Any) :
    View.OnClickListener {
    // action selects which overlay button was pressed
    override fun onClick(view: View?) {
        when (action) {
            // NEW_TASK is needed because the activity is started from a service context;
            // SINGLE_TOP reuses HomeActivity when it is already on top.
            0 -> {
                (overlayWindowManager as WindowManager).removeView(overlayView as View)
                (service as MyServiceAccessibility).startActivity(
                    Intent(service, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra(
                        "FROM_OVERLAY", true
                    )
                )
                (service as MyServiceAccessibility).showFab(null)
            }

            1 -> {
                (overlayWindowManager as WindowManager).removeView(overlayView as View)
                // Unlike the other branches, this one does not show the floating button again; it
                // only stores rapidOverlay false and stoppedByUser true.
                Prefs.putBoolean2(service as MyServiceAccessibility, "rapidOverlay", false)
                Prefs.putBoolean2(service, "stoppedByUser", true)
                InstantService.instance
            }

            2 -> {
                (overlayWindowManager as WindowManager).removeView(overlayView as View)
                (service as MyServiceAccessibility).startActivity(
                    Intent(service, SpeakActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra(
                        "FROM_OVERLAY", true
                    )
                )
                (service as MyServiceAccessibility).showFab(null)
            }

            // The rest of this branch runs only when the vibrator service is available; if it is
            // null, the menu is removed and nothing else happens.
            3 -> {
                (overlayWindowManager as WindowManager).removeView(overlayView as View)
                (service as MyServiceAccessibility).getSystemService(Context.VIBRATOR_SERVICE)?.let {
                    val v = it as Vibrator
                    v.vibrate(100)
                    var i = 0
                    (service as MyServiceAccessibility).apply {
                        try {
                            // The service's windowManager and fabView are reused when already set;
                            // otherwise they are created here and stored on the service for later
                            // calls.
                            if (windowManager == null) {
                                windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager?
                                    ?: throw NullPointerException("null cannot be cast to non-null type android.view.WindowManager")
                            }
                            if (fabView == null) {
                                fabView = LayoutInflater.from(this)
                                    .inflate(R.layout.fab_overlay, null as ViewGroup?, false)
                            }
                            // The ripple is made visible and fully opaque and restarted on every
                            // tap, even when fabView was reused.
                            val view1 = fabView!!.findViewById<View>(R.id.content) as RippleClass
                            view1.visibility= View.VISIBLE
                            view1.alpha = 1.0f
                            view1.startRipple()
                            // LASTX and LASTY hold the button's last saved position; both reads
                            // use the same preferences file.
                            var sharedPreferences = getSharedPreferences(
                                "screen_translator_preferences",
                                Context.MODE_PRIVATE
                            )
                            var lastx = sharedPreferences.getInt("LASTX", 0)
                            sharedPreferences = getSharedPreferences(
                                "screen_translator_preferences",
                                Context.MODE_PRIVATE
                            )
                            i = sharedPreferences.getInt("LASTY", 700)
                            // lastx and i are passed as the position with TOP and START gravity,
                            // so with nothing saved they are 0 and 700.
                            createLayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                0, lastx,
                                i,
                                Gravity.TOP,
                                Gravity.START
                            )
                            val imageView = fabView!!.findViewById<ImageView>(R.id.btnFab)
                            imageView?.setBackgroundResource(R.drawable.ic_widget_home_bg)
                            imageView?.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_widget_home))
                            // Any exception thrown by these steps is caught below and only
                            // printed, so the button may simply not appear.
                            windowManager?.addView(fabView, layoutParams)
                            // A removal runnable is scheduled on the service's main handler 3
                            // seconds after the button is added.
                            mainHandler.postDelayed(OverlayRemovalRunnable(this), 3000)
                            // Dragging is handled on linearLayout, with the image and ripple views
                            // passed in so the listener can act on them.
                            fabView!!.findViewById<View>(R.id.linearLayout)!!.setOnTouchListener(
                                DragTouchListener(
                                    this,
                                    imageView,
                                    view1
                                )
                            )

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // Same steps as action 0, but opens SettingActivity.
            4 -> {
                (overlayWindowManager as WindowManager).removeView(overlayView as View)
                (service as MyServiceAccessibility).startActivity(
                    Intent(service, SettingActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra(
                        "FROM_OVERLAY", true
                    )
                )
                (service as MyServiceAccessibility).showFab(null)

            }

            // Closes the menu and brings the floating button back without opening any screen.
            5 -> {
                (overlayWindowManager as WindowManager).removeView(overlayView as View)
                (service as MyServiceAccessibility).showFab(null)

            }
        }
    }
}
