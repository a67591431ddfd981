/*
 * Repositions a translation overlay once a measuring view has been laid out. After layout it reads
 * the display size and the measured view height. From these it stores the status bar offset on the
 * service and in preferences. It then sizes the text view and progress bar from the given text
 * bounds and turns on text auto-sizing. Finally it updates the service's overlay window, or adds
 * it if it is not shown. The service must already hold its window manager and overlay view.
 */
package app.overlay

import android.graphics.Rect
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.AutoSizeableTextView
import app.util.Prefs
import screen.translator.voice.translate.service.MyServiceAccessibility

class OverlayLayoutListener(
    private val service: MyServiceAccessibility,
    private val overlayView: View,
    private val textView: TextView,
    private val textBounds: Rect,
    private val progressBar: ProgressBar,
    private val offsetX: Int,
    private val offsetY: Int
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        try {
            val displaySize = Rect()
            // When the window manager is null, displaySize stays all zero, so no status bar offset
            // is recorded below.
            service.overlayWindowManager?.defaultDisplay?.getRectSize(displaySize)
            // The view is removed before its height is read; the height measured during layout is
            // still held by the view.
            service.overlayWindowManager?.removeView(overlayView)
            service.statusBarOffset = 0
            // For a 2400 px display and a view measured at 2320 px, the offset is 80 and it is
            // saved as STATUS_BAR_SIZE; otherwise the offset stays 0.
            if (displaySize.bottom > overlayView.height) {
                service.statusBarOffset = displaySize.bottom - overlayView.height
                Prefs.putInt2(service, "STATUS_BAR_SIZE", service.statusBarOffset)
            }
            val textLayoutParams = textView.layoutParams as RelativeLayout.LayoutParams
            textLayoutParams.width = textBounds.right - textBounds.left
            // The extra 40 px gives the text room below its bounds; bounds from (100,200) to
            // (300,250) give 200 by 90.
            textLayoutParams.height = textBounds.bottom - textBounds.top + 40
            textView.layoutParams = textLayoutParams
            // Only very small boxes, such as 30 by 70, also shrink the progress bar to 20 by 20 so
            // it fits inside the text area.
            if (textLayoutParams.width <= 40 && textLayoutParams.height <= 80) {
                val progressBarLayoutParams = progressBar.layoutParams as RelativeLayout.LayoutParams
                progressBarLayoutParams.width = 20
                progressBarLayoutParams.height = 20
                progressBar.layoutParams = progressBarLayoutParams
            }
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    // Text shrinks from 14 sp down to 2 sp in 1 sp steps to fit the fixed box set
                    // above.
                    textView.setAutoSizeTextTypeUniformWithConfiguration(2, 14, 1, TypedValue.COMPLEX_UNIT_SP)
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 -> {
                    textView.setAutoSizeTextTypeUniformWithConfiguration(2, 14, 1, TypedValue.COMPLEX_UNIT_SP)
                }
                else -> if (textView is AutoSizeableTextView) {
                    textView.setAutoSizeTextTypeUniformWithConfiguration(
                        2,
                        14,
                        1,
                        TypedValue.COMPLEX_UNIT_SP
                    )
                }
            }
            // Both branches use the same top-start parameters, shifted by the status bar offset
            // and the given x and y offsets.
            if (service.overlayView?.isShown == true) {
                service.overlayWindowManager?.updateViewLayout(
                    service.overlayView, service.createLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        service.statusBarOffset, offsetX, offsetY, Gravity.TOP, Gravity.START
                    )
                )
            } else {
                service.overlayWindowManager?.addView(
                    service.overlayView, service.createLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        service.statusBarOffset, offsetX, offsetY, Gravity.TOP, Gravity.START
                    )
                )
            }
        } catch (e: IllegalArgumentException) {
            // Window manager calls throw IllegalArgumentException, for example when removing or
            // updating a view that is not attached; any such throw skips the remaining steps.
            e.printStackTrace()
        }
    }
}
