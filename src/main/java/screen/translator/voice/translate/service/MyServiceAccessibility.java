/*
 * Runs as an accessibility service that keeps a draggable floating button on screen while the
 * "rapidOverlay" preference is on; a tap searches the active window's node tree for text at the
 * button's height, and a long press replaces the button with a six-entry menu. The search is
 * posted on searchHandler as a NodeTextTraverser that starts at the vertical centre of the button.
 * translateNodeAt accepts only the first visible node whose bounds span that height, shows a
 * bubble, starts a translation request and removes the button until removeTranslateOverlay brings
 * it back. A preference listener adds or removes the button as the setting changes, and onDestroy
 * unregisters it and detaches every window.
 */
package screen.translator.voice.translate.service;

import android.accessibilityservice.AccessibilityService;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.preference.PreferenceManager;

import app.network.TranslateRequest;
import app.overlay.BookmarkClickListener;
import app.overlay.CopyClickListener;
import app.overlay.DragTouchListener;
import app.overlay.HideClickListener;
import app.overlay.NodeTextTraverser;
import app.overlay.OverlayLayoutListener;
import app.overlay.OverlayTouchListener;
import app.util.Prefs;
import screen.translator.voice.translate.R;
import unnamed.OverlayClickListener;
import unnamed.OverlayMenuClickListener;

/**
 * Screen translation: a floating button (shown while "rapidOverlay" is on) that translates the text
 * level with it into a bubble, and opens a menu on a long press.
 */
public class MyServiceAccessibility extends AccessibilityService {
    /**
     * Holds the text sent for translation by the latest bubble; it is set before the request
     * starts.
     */
    public String lastTranslatedText;
    /**
     * Both language codes are resolved from the saved indices on every tap, so changed settings
     * apply to the next translation without reconnecting the service.
     */
    public String sourceLanguage;
    public String targetLanguage;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Handler clickHandler = new Handler(Looper.getMainLooper());
    /**
     * searchHandler carries the node search; it is emptied before each new search and whenever a
     * bubble appears or is removed, so at most one search is ever queued.
     */
    public Handler searchHandler = new Handler(Looper.getMainLooper());
    public int tapCount;
    /**
     * Any orientation other than landscape counts as portrait, including an undefined one.
     */
    public boolean isPortrait = true;
    public boolean isDocked;
    public WindowManager windowManager;
    /**
     * Inflated once and then reused; whether it has a parent tells if it is currently attached.
     */
    public View fabView;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Set in onServiceConnected to the same instance as windowManager; the bubble and the
     * measuring view are added and removed through this reference.
     */
    public WindowManager overlayWindowManager;
    public int statusBarOffset;
    /**
     * Holds the bubble; while it is non-null, translateNodeAt refuses to show a second one.
     */
    public View overlayView;

    // Kept in a field: SharedPreferences holds its listeners weakly.
    private final SharedPreferences.OnSharedPreferenceChangeListener prefListener = (prefs, key) -> {
        // Reacts only to the "rapidOverlay" key and reads its current value: on shows the button,
        // and off removes both the bubble and the button.
        if ("rapidOverlay".equals(key)) {
            if (Prefs.getBoolean2(this, "rapidOverlay", false)) {
                showFab(null);
            } else {
                removeBubble();
                removeFab();
            }
        }
    };

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        overlayWindowManager = windowManager;
        isPortrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        // Registered here and unregistered in onDestroy, which bounds the listener to the
        // connected lifetime.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(prefListener);
        // showFab returns at once while the preference is off, so connecting never forces a button
        // onto the screen.
        showFab(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isPortrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Events are not used: all work starts from touches on the button, and the node tree is read
     * on demand through getRootInActiveWindow.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(prefListener);
        mainHandler.removeCallbacksAndMessages(null);
        searchHandler.removeCallbacksAndMessages(null);
        removeBubble();
        removeFab();
        super.onDestroy();
    }

    /** Adds the floating button at its saved place, once, and only while "rapidOverlay" is on. */
    public void showFab(Object unused) {
        // Returning early when the button is already attached makes repeated calls, such as from
        // the preference listener and removeTranslateOverlay, add nothing twice.
        if (!Prefs.getBoolean2(this, "rapidOverlay", false)) return;
        if (windowManager == null) windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (fabView == null) fabView = LayoutInflater.from(this).inflate(R.layout.fab_overlay, null, false);
        if (fabView.getParent() != null) return;
        RippleClass ripple = fabView.findViewById(R.id.content);
        ImageView icon = fabView.findViewById(R.id.btnFab);
        View dragArea = fabView.findViewById(R.id.linearLayout);
        dragArea.setOnTouchListener(new DragTouchListener(this, icon, ripple));
        dragArea.setOnClickListener(v -> translateScreen());
        // The long-click handler returns true, which consumes the press so it is not also
        // delivered as a click that would start a translation.
        dragArea.setOnLongClickListener(v -> {
            showMenu();
            return true;
        });
        ripple.setVisibility(View.VISIBLE);
        ripple.startRipple();
        // Restores the last saved x and y relative to the top-start corner with no status-bar
        // offset; createLayoutParams stores the result in layoutParams, which addView then uses.
        createLayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, Prefs.getLastX(this), Prefs.getLastY(this), Gravity.TOP, Gravity.START);
        windowManager.addView(fabView, layoutParams);
    }

    private void removeFab() {
        if (fabView != null && fabView.getParent() != null) windowManager.removeView(fabView);
    }

    private void showMenu() {
        // The button is removed while the menu shows; each entry's OverlayClickListener gets its
        // position 0 to 5 in the ids array, so reordering ids changes the index each row receives.
        removeFab();
        View menu = LayoutInflater.from(this).inflate(R.layout.layout_fab_menu, null, false);
        int[] ids = {R.id.tvMenuHome, R.id.tvMenuStop, R.id.tvMenuSpeak, R.id.tvMenuHide, R.id.tvMenuSettings, R.id.tvMenuClose};
        for (int i = 0; i < ids.length; i++) {
            menu.findViewById(ids[i]).setOnClickListener(new OverlayClickListener(i, this, windowManager, menu));
        }
        WindowManager.LayoutParams params = windowParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        windowManager.addView(menu, params);
    }

    /** Walks the active window for the text level with the button. */
    private void translateScreen() {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        // getRootInActiveWindow returns null when no window content is available, and the tap then
        // does nothing.
        if (root == null) return;
        String[] codes = getResources().getStringArray(R.array.LanguageKey);
        // The defaults 20 and 85 apply when no index has been saved.
        sourceLanguage = codes[Prefs.getInt2(this, "serviceSourceLanguage", 20)];
        targetLanguage = codes[Prefs.getInt2(this, "serviceTargetLanguage", 85)];
        int[] location = new int[2];
        fabView.getLocationOnScreen(location);
        // Drops any search still queued from an earlier tap before posting the new one.
        searchHandler.removeCallbacksAndMessages(null);
        // The search height is the button's vertical centre in screen coordinates; for example, a
        // button at y 600 that is 120 px tall searches at 660.
        searchHandler.post(new NodeTextTraverser(this, root, location[1] + fabView.getHeight() / 2, 0));
    }

    /**
     * Shows the bubble for the first visible node of a walk whose bounds span the height level; the
     * button goes until the bubble is removed.
     */
    public static void translateNodeAt(MyServiceAccessibility service, AccessibilityNodeInfo node, String text, int level, int mode) {
        Rect bounds = new Rect();
        node.getBoundsInScreen(bounds);
        // A node is rejected when a bubble already exists, when it is not visible, or when level
        // falls outside the inclusive span from bounds.top to bounds.bottom; with bounds 400 to
        // 460, level 460 matches and 461 does not.
        if (service.overlayView != null || !node.isVisibleToUser() || level < bounds.top || level > bounds.bottom) return;
        // Once a node is accepted, the queued search steps are cancelled and the button is
        // removed.
        service.searchHandler.removeCallbacksAndMessages(null);
        service.removeFab();
        service.lastTranslatedText = text;
        LayoutInflater inflater = LayoutInflater.from(service);
        View bubble = inflater.inflate(R.layout.layout_translate_bubble, null, false);
        // The panel is inflated here but never added to a window in this method; only the
        // listeners receive it.
        View panel = inflater.inflate(R.layout.layout_overlay_panel, null, false);
        // overlayView is assigned before the request starts, so any later call for this search
        // stops at the check above.
        service.overlayView = bubble;
        TextView textView = bubble.findViewById(R.id.tvBubbleText);
        ProgressBar progressBar = bubble.findViewById(R.id.pbBubble);
        AppCompatImageView more = bubble.findViewById(R.id.imgBubbleMore);
        LinearLayout actions = bubble.findViewById(R.id.llBubbleActions);
        bubble.setOnTouchListener(new OverlayTouchListener(service));
        bubble.findViewById(R.id.tvBubbleHide).setOnClickListener(new HideClickListener(service));
        bubble.findViewById(R.id.tvBubbleCopy).setOnClickListener(new CopyClickListener(service, panel, textView));
        bubble.findViewById(R.id.imgBubbleFavourite).setOnClickListener(new BookmarkClickListener(service, textView,
                panel.findViewById(R.id.tvPanelTitle), panel.findViewById(R.id.tvPanelMessage), panel));
        more.setOnClickListener(new OverlayMenuClickListener(0, more, actions));
        bubble.findViewById(R.id.tvBubbleOpen).setOnClickListener(new OverlayMenuClickListener(1, service, textView));
        panel.findViewById(R.id.tvPanelClose).setOnClickListener(new OverlayMenuClickListener(2, service, panel));
        panel.findViewById(R.id.tvPanelRate).setOnClickListener(new OverlayMenuClickListener(3, service, panel));
        // A full-screen view, measured once, gives the status bar offset; then the bubble is added.
        View measureView = new View(service);
        measureView.getViewTreeObserver().addOnGlobalLayoutListener(
                new OverlayLayoutListener(service, measureView, textView, bounds, progressBar, bounds.left, bounds.top));
        service.overlayWindowManager.addView(measureView, service.windowParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        // Uses the languages resolved on the tap; both outcomes hide the progress bar and write to
        // the same text view, so an error text appears where the translation would have gone.
        new TranslateRequest(service.getString(R.string.req), service.sourceLanguage, service.targetLanguage, text)
                .execute(new TranslateRequest.TranslationCallback() {
                    @Override
                    public void onSuccess(String translatedText) {
                        progressBar.setVisibility(View.GONE);
                        textView.setText(translatedText);
                    }

                    @Override
                    public void onError(String errorText) {
                        progressBar.setVisibility(View.GONE);
                        textView.setText(errorText);
                    }
                });
    }

    /** Removes the bubble, if any, and brings the button back. */
    public void removeTranslateOverlay() {
        removeBubble();
        // Also shows the button when no bubble existed, as long as the preference is on.
        showFab(null);
    }

    private void removeBubble() {
        searchHandler.removeCallbacksAndMessages(null);
        if (overlayView != null && overlayView.getParent() != null) overlayWindowManager.removeView(overlayView);
        // overlayView is nulled even when the view was not attached, which lets translateNodeAt
        // accept a node on the next search.
        overlayView = null;
    }

    /**
     * Stores the params in the shared layoutParams field as well as returning them, and subtracts
     * statusBarOff from y; for example, y 300 with an offset of 24 places the window at 276.
     */
    public WindowManager.LayoutParams createLayoutParams(int w, int h, int statusBarOff, int x, int y, int vGravity, int hGravity) {
        layoutParams = windowParams(w, h);
        layoutParams.gravity = vGravity | hGravity;
        layoutParams.x = x;
        layoutParams.y = y - statusBarOff;
        return layoutParams;
    }

    private WindowManager.LayoutParams windowParams(int w, int h) {
        // TYPE_ACCESSIBILITY_OVERLAY, available from LOLLIPOP_MR1, lets an accessibility service
        // draw over other apps without the overlay permission; FLAG_NOT_TOUCH_MODAL passes touches
        // outside the window to what lies beneath, and FLAG_WATCH_OUTSIDE_TOUCH still reports them
        // to the window as ACTION_OUTSIDE.
        return new WindowManager.LayoutParams(w, h,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
    }

    /**
     * Returns the params last built by createLayoutParams, or null before the first call.
     */
    public static WindowManager.LayoutParams getLayoutParams(MyServiceAccessibility service) {
        return service.layoutParams;
    }

    public static void stopRipple(MyServiceAccessibility service, RippleClass ripple) {
        // Ends the animator set, hides every circle and clears started, so the ripple can be
        // started again later.
        ripple.animatorSet.end();
        for (RippleClass.RippleCircle circle : ripple.circleList) circle.setVisibility(View.INVISIBLE);
        ripple.started = false;
    }

    public static void addFullScreenOverlay(MyServiceAccessibility service, View panel) {
        // Adds the view full screen through windowManager, which holds the same instance as
        // overlayWindowManager; nothing in this method removes it again.
        service.windowManager.addView(panel, service.windowParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
    }
}
