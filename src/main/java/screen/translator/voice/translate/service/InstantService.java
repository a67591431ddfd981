/*
 * Runs as a foreground service that watches the clipboard and, when the "rapidTranslateOnCopy"
 * preference is on, floats a small icon for any copied text that is not blank, and it can also
 * show a centred popup that a translation request fills in. Statics share state with other code:
 * isServiceRunning and instance follow the live service from onCreate to onDestroy, while a caller
 * sets pendingText and showPendingText before starting the service so that onStartCommand shows
 * the popup for that text. The icon and the popup are separate window views, each removed only
 * while still attached, and onDestroy detaches the clipboard listener, the timers and both views.
 */
package screen.translator.voice.translate.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import app.network.TranslateRequest;
import app.overlay.InstantResultCallback;
import app.overlay.InstantTouchListener;
import app.overlay.OverlayBlinkRunnable;
import app.overlay.ResetFlagRunnable;
import app.util.Prefs;
import screen.translator.voice.translate.R;
import screen.translator.voice.translate.activities.HomeActivity;

/**
 * Instant translate: a foreground service that translates a handed-over text into a floating
 * popup, and shows a short-lived floating icon for copied text that opens the popup when touched.
 */
public class InstantService extends Service {
    /**
     * Set to true in onCreate and to false in onDestroy, so it follows the service's lifetime, not
     * whether any view is on screen.
     */
    public static boolean isServiceRunning;
    /**
     * Holds the running service, or null before onCreate and after onDestroy, so callers must
     * check it before use.
     */
    public static InstantService instance;
    /**
     * A one-shot flag: onStartCommand clears it before showing pendingText, so a repeated start
     * command does not show the same text again.
     */
    public static boolean showPendingText;
    public static String pendingText;

    public interface OverlayCallback {
        void onOverlayHidden();
    }

    public OverlayCallback overlayCallback;
    /**
     * Reset to 0 each time a new icon is shown.
     */
    public int hideCountdown;
    public ImageView fabImage;
    public WindowManager windowManager;
    public View overlayView;
    public WindowManager.LayoutParams overlayParams;
    /**
     * Both handlers post to the main looper because window views may only be touched on the UI
     * thread; removeOverlay empties fabHandler, while autoHideHandler is emptied only when a new
     * icon is shown or the service ends.
     */
    public Handler fabHandler = new Handler(Looper.getMainLooper());
    public Handler autoHideHandler = new Handler(Looper.getMainLooper());
    public boolean overlayVisible;
    public TextView translatedTextView;
    private View popupView;
    private ClipboardManager clipboard;
    /**
     * Runs on every primary-clip change and reads the preference each time, so switching it takes
     * effect without a restart; only the first clip item is used.
     */
    private final ClipboardManager.OnPrimaryClipChangedListener clipListener = () -> {
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || !Prefs.getBoolean2(this, "rapidTranslateOnCopy", false)) return;
        CharSequence text = clip.getItemAt(0).getText();
        // getText is null for an item that holds only a URI or intent, and text that is empty
        // after trimming is skipped, so copying only spaces shows no icon.
        if (text != null && text.toString().trim().length() > 0) showIcon(text.toString());
    };

    public static Context getAppContext(InstantService service) {
        return service.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isServiceRunning = true;
        instance = this;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Notification channels exist only from Android O; on older releases NotificationCompat
        // ignores the channel id passed to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("instant_translate",
                    getString(R.string.svc_instant_channel), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Registered once per service instance and removed in onDestroy, so the listener lives
        // exactly as long as the service.
        clipboard.addPrimaryClipChangedListener(clipListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, HomeActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        // startForeground runs on every start command, not only the first; because the id is
        // always 1, each call replaces the earlier notification.
        startForeground(1, new NotificationCompat.Builder(this, "instant_translate")
                .setSmallIcon(R.drawable.ic_widget_home)
                .setContentTitle(getString(R.string.svc_instant_running))
                .setContentIntent(open)
                .setOngoing(true)
                .build());
        // A "dismissFab" action removes only the icon and leaves any popup in place.
        if (intent != null && "dismissFab".equals(intent.getAction())) removeOverlay();
        if (showPendingText) {
            showPendingText = false;
            showTranslationOverlay(pendingText);
        }
        // START_STICKY has the system recreate the service after it is killed; that restart
        // delivers a null intent, which the null check above handles.
        return START_STICKY;
    }

    /** Shows the icon for a text; it fades after 3 s and goes 3 s later unless touched. */
    private void showIcon(String text) {
        // Clearing first keeps at most one icon attached and also cancels any fabHandler callbacks
        // left by the previous icon.
        removeOverlay();
        overlayView = LayoutInflater.from(this).inflate(R.layout.layout_instant_fab, null, false);
        fabImage = overlayView.findViewById(R.id.imgInstantFab);
        RippleClass ripple = overlayView.findViewById(R.id.rippleInstantFab);
        overlayView.setOnTouchListener(new InstantTouchListener(this, text));
        overlayParams = windowParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The icon wraps its content and sits against the end edge, centred vertically.
        overlayParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        windowManager.addView(overlayView, overlayParams);
        ripple.startRipple();
        overlayVisible = true;
        hideCountdown = 0;
        // The blink runnable is posted on fabHandler at 3000 ms and the reset runnable on
        // autoHideHandler at 6000 ms; autoHideHandler is emptied first so an earlier icon's timer
        // cannot fire against this one.
        fabHandler.postDelayed(new OverlayBlinkRunnable(this, ripple), 3000L);
        autoHideHandler.removeCallbacksAndMessages(null);
        autoHideHandler.postDelayed(new ResetFlagRunnable(this), 6000L);
    }

    /** Shows the popup and fills it with the translation of text into the service target language. */
    public void showTranslationOverlay(String text) {
        // Only one popup exists at a time: the old one is removed before a new one is inflated,
        // and a tap anywhere on the popup removes it.
        removePopup();
        popupView = LayoutInflater.from(this).inflate(R.layout.layout_instant_popup, null, false);
        translatedTextView = popupView.findViewById(R.id.translatedTextView);
        popupView.setOnClickListener(v -> removePopup());
        WindowManager.LayoutParams params = windowParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        windowManager.addView(popupView, params);
        // The saved index selects an entry of LanguageKey and must lie within that array; 85 is
        // used when nothing is saved.
        String[] codes = getResources().getStringArray(R.array.LanguageKey);
        // The source language is fixed to "auto", and the result goes to InstantResultCallback,
        // which is built with this service.
        new TranslateRequest(getString(R.string.req), "auto", codes[Prefs.getInt2(this, "serviceTargetLanguage", 85)], text)
                .execute(new InstantResultCallback(this));
    }

    /** Removes the icon; an icon already gone is left alone. */
    public void removeOverlay() {
        fabHandler.removeCallbacksAndMessages(null);
        // getParent is null once a view is detached, so a second removal, or one before any icon
        // existed, does nothing instead of making WindowManager throw IllegalArgumentException.
        if (overlayView != null && overlayView.getParent() != null) windowManager.removeView(overlayView);
    }

    private void removePopup() {
        if (popupView != null && popupView.getParent() != null) windowManager.removeView(popupView);
    }

    /**
     * TYPE_APPLICATION_OVERLAY is required for overlays from Android O onward, and older releases
     * use TYPE_PHONE; FLAG_NOT_FOCUSABLE leaves key input and the keyboard with the app
     * underneath.
     */
    private WindowManager.LayoutParams windowParams(int w, int h) {
        return new WindowManager.LayoutParams(w, h,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    }

    @Override
    public void onDestroy() {
        isServiceRunning = false;
        instance = null;
        // The clipboard listener is removed first so that no new icon can appear while the timers
        // and views are torn down.
        clipboard.removePrimaryClipChangedListener(clipListener);
        autoHideHandler.removeCallbacksAndMessages(null);
        removeOverlay();
        removePopup();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service can only be started.
        return null;
    }
}
