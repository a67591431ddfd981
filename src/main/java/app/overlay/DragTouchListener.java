/*
 * Touch handler that drags the floating button by rewriting the service's shared layout params x
 * and y and pushing them to the window manager. On release it snaps the button to the left or
 * right edge and, in portrait, saves the position. It then restarts the ripple and posts a
 * 3-second task that re-creates the button through showFab. An unmoved press is turned into a
 * click or long click. ACTION_DOWN must come first: it records the start positions that
 * ACTION_MOVE offsets from, and it cancels the removal task left pending by an earlier release.
 */
package app.overlay;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import screen.translator.voice.translate.R;
import screen.translator.voice.translate.service.MyServiceAccessibility;
import screen.translator.voice.translate.service.RippleClass;
import androidx.appcompat.content.res.AppCompatResources;

/**
 * DragTouchListener - Drag-and-drop handler for the FAB.
 *
 * Moves the FAB while dragging, snaps it to the nearest screen edge on
 * release and removes it 3 seconds later if it is still attached.
 */
public final class DragTouchListener implements View.OnTouchListener {

    /**
     * The layout position at ACTION_DOWN. Each move adds the total finger offset to it, rather
     * than adding per-event deltas.
     */
    public int startX = 0;
    public int startY = 0;

    public final MyServiceAccessibility service;
    public final ImageView icon;
    /**
     * Raw screen coordinates at ACTION_DOWN. They are used both for drag offsets and for the tap
     * test on release.
     */
    public float touchStartX = 0;
    public float touchStartY = 0;
    public final RippleClass ripple;

    /**
     * @param service The service instance
     * @param icon    The FAB icon
     * @param ripple  The ripple animation view
     */
    public DragTouchListener(MyServiceAccessibility service, ImageView icon, RippleClass ripple) {
        this.service = service;
        this.icon = icon;
        this.ripple = ripple;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Clears every pending mainHandler task, including a 3-second re-show posted by a
                // previous release, so a new drag is not interrupted.
                this.service.mainHandler.removeCallbacksAndMessages(null);
                this.service.tapCount = 0;
                this.startX = MyServiceAccessibility.getLayoutParams(service).x;
                this.startY = MyServiceAccessibility.getLayoutParams(service).y;
                this.touchStartX = event.getRawX();
                this.touchStartY = event.getRawY();
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                // For example, a press at raw x 100 that now sits at 160 gives dx 60, so x becomes
                // startX + 60.
                int dx = Math.round(event.getRawX() - this.touchStartX);
                int dy = Math.round(event.getRawY() - this.touchStartY);

                if (this.ripple.started) {
                    MyServiceAccessibility.stopRipple(service, this.ripple);
                }

                MyServiceAccessibility.getLayoutParams(this.service).x = this.startX + dx;
                MyServiceAccessibility.getLayoutParams(this.service).y = this.startY + dy;

                // While dragging, the icon returns to full opacity and the home drawable, whatever
                // state it was in before.
                if (this.icon != null) this.icon.setAlpha(1.0f);
                if (this.icon != null) this.icon.setBackgroundResource(R.drawable.ic_widget_home_bg);
                if (this.icon != null) this.icon.setImageDrawable(AppCompatResources.getDrawable(this.service, R.drawable.ic_widget_home));
                WindowManager wm = this.service.windowManager;
                if (wm != null) wm.updateViewLayout(service.fabView, MyServiceAccessibility.getLayoutParams(service));

                return true;
            }

            case MotionEvent.ACTION_UP: {
                // If the window manager or its display is null, the metrics stay zero, so
                // screenWidth is 0 and x always snaps to 0.
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager wm = service.windowManager;
                if (wm != null) {
                    Display display = wm.getDefaultDisplay();
                    if (display != null) display.getMetrics(metrics);
                }

                int screenWidth = metrics.widthPixels;
                // x and y count from the top-start corner.
                MyServiceAccessibility.getLayoutParams(service).gravity = Gravity.TOP | Gravity.START;

                // Snap to the nearer horizontal edge
                if (MyServiceAccessibility.getLayoutParams(service).x > screenWidth / 2) {
                    MyServiceAccessibility.getLayoutParams(service).x = screenWidth;
                } else {
                    MyServiceAccessibility.getLayoutParams(service).x = 0;
                }

                // The position is stored under LASTX and LASTY only in portrait, so a landscape
                // drag doesn't overwrite the saved portrait spot.
                if (this.service.isPortrait) {
                    int x = MyServiceAccessibility.getLayoutParams(service).x;
                    service.getSharedPreferences("screen_translator_preferences", Context.MODE_PRIVATE).edit().putInt("LASTX", x).apply();
                    int y = MyServiceAccessibility.getLayoutParams(service).y;
                    service.getSharedPreferences("screen_translator_preferences", Context.MODE_PRIVATE).edit().putInt("LASTY", y).apply();
                }

                this.service.clickHandler.removeCallbacksAndMessages(null);
                this.service.isDocked = false;

                if (this.icon != null) this.icon.setBackgroundResource(R.drawable.ic_widget_home_bg);
                if (this.icon != null) this.icon.setImageDrawable(AppCompatResources.getDrawable(this.service, R.drawable.ic_widget_home));

                this.ripple.setVisibility(View.VISIBLE);
                this.ripple.startRipple();

                WindowManager wm2 = this.service.windowManager;
                if (wm2 != null) wm2.updateViewLayout(service.fabView, MyServiceAccessibility.getLayoutParams(service));

                // After 3 seconds, if the button view is still attached, it is removed and rebuilt
                // via showFab(null). The task then clears every mainHandler callback.
                this.service.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        View fabView = DragTouchListener.this.service.fabView;
                        if (fabView.isAttachedToWindow()) {
                            if (DragTouchListener.this.service.windowManager != null) {
                                DragTouchListener.this.service.windowManager.removeView(DragTouchListener.this.service.fabView);
                            }
                            DragTouchListener.this.service.showFab(null);
                        }
                        DragTouchListener.this.service.mainHandler.removeCallbacksAndMessages(null);
                    }
                }, 3000L);

                // An unmoved press is a tap: a short one clicks the view, a long one long-clicks it.
                if (Math.abs(event.getRawX() - this.touchStartX) < 10 && Math.abs(event.getRawY() - this.touchStartY) < 10) {
                    // A tap is a move of less than 10 px on both axes. It also snaps, saves and
                    // schedules the 3-second task above. For example, a 300 ms press performs a
                    // click and an 800 ms press a long click.
                    if (event.getEventTime() - event.getDownTime() < 500) v.performClick(); else v.performLongClick();
                }
                return true;
            }

            // Other actions, such as ACTION_CANCEL, are not consumed and do not snap or save the
            // position.
            default:
                return false;
        }
    }
}
