/*
 * Settings screen that shows four stored flags as switches and gives each switch to a
 * SettingToggleListener chosen by index. onCreate sets every switch from Prefs before attaching
 * listeners; where a setting also needs the overlay permission or accessibility service, the
 * switch shows on only when that is live too. The overlay-permission and accessibility settings
 * screens report back through onActivityResult under overlayRequestCode and
 * accessibilityRequestCode. Those results either confirm the setting or turn its switch back off,
 * and adRequestCode shows the interstitial that loadInterstitialAd stored. showOverlay and
 * hideOverlay add and remove a guide window over other apps, and the static getters let the
 * listeners reach private views.
 */
package screen.translator.voice.translate.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.ads.nativead.SettingAdCallback;
import app.ads.nativead.SettingBannerAdListener;
import app.util.Prefs;
import screen.translator.voice.translate.R;
import screen.translator.voice.translate.utils.MyApplication;
import screen.translator.voice.translate.utils.ParentActivity;
import unnamed.SettingNavClickListener;
import unnamed.SettingToggleListener;

/**
 * The settings screen: instant translate, translate on copy, screen translation and the copy
 * notification, each a switch that SettingToggleListener handles.
 */
public class SettingActivity extends ParentActivity {
    /**
     * Set to this in onCreate; the static getter returns null before then.
     */
    public Context mContext;
    public TextView tvSettingInstantStatus;
    public TextView tvSettingMagicStatus;
    public SwitchCompat switchSettingMagic;
    public AdView bannerAdView;
    public InterstitialAd interstitialAd;
    /**
     * onActivityResult dispatches on these result codes, so the overlay-permission, accessibility
     * and ad screens must be started with these same values.
     */
    public final int overlayRequestCode = 101;
    public final int accessibilityRequestCode = 102;
    public final int adRequestCode = 103;
    private TextView instantTitleText;
    private SwitchCompat switchInstant;
    private View instantOptionsLayout;
    private View instantOptionsText;
    private WindowManager overlayWindowManager;
    private View overlayView;

    /**
     * These getters let listeners in other packages reach private views; each returns null until
     * onCreate has run.
     */
    public static TextView getInstantTitleText(SettingActivity activity) {
        return activity.instantTitleText;
    }

    public static SwitchCompat getSwitchInstant(SettingActivity activity) {
        return activity.switchInstant;
    }

    public static View getInstantOptionsLayout(SettingActivity activity) {
        return activity.instantOptionsLayout;
    }

    public static View getInstantOptionsText(SettingActivity activity) {
        return activity.instantOptionsText;
    }

    public static Context getCurrentActivityContext(SettingActivity activity) {
        return activity.mContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mContext = this;
        instantTitleText = findViewById(R.id.tvSettingInstantTitle);
        switchInstant = findViewById(R.id.switchSettingInstant);
        instantOptionsLayout = findViewById(R.id.llSettingInstantOptions);
        instantOptionsText = findViewById(R.id.tvSettingInstantOptions);
        tvSettingInstantStatus = findViewById(R.id.tvSettingInstantStatus);
        tvSettingMagicStatus = findViewById(R.id.tvSettingMagicStatus);
        switchSettingMagic = findViewById(R.id.switchSettingMagic);
        SwitchCompat switchCopy = findViewById(R.id.switchSettingCopy);
        SwitchCompat switchNotification = findViewById(R.id.switchSettingNotification);
        bannerAdView = findViewById(R.id.bannerAdView);

        // The switches show the stored state before their listeners are attached.
        boolean instant = Prefs.getBoolean(this, "rapidTranslate", false) && hasOverlayPermission(this);
        switchInstant.setChecked(instant);
        instantTitleText.setText(instant ? "Enabled" : "Instant translate");
        instantOptionsLayout.setVisibility(instant ? View.VISIBLE : View.GONE);
        instantOptionsText.setVisibility(instant ? View.VISIBLE : View.GONE);
        boolean onCopy = Prefs.getBoolean(this, "rapidTranslateOnCopy", false);
        switchCopy.setChecked(onCopy);
        tvSettingInstantStatus.setText(onCopy ? "Enabled" : "Disabled");
        // Like instant translate, the screen translation switch needs both its stored flag and a
        // running accessibility service to show on.
        boolean magic = Prefs.getBoolean(this, "rapidOverlay", false) && isAccessibilityServiceEnabled(this);
        switchSettingMagic.setChecked(magic);
        tvSettingMagicStatus.setText(magic ? "Enabled" : "Disabled");
        // The notification switch follows its flag alone and has no status text.
        switchNotification.setChecked(Prefs.getBoolean(this, "copyNotification", false));

        // One listener class serves all four switches; its first argument picks the setting, in
        // the order instant, copy, screen translation, notification.
        switchInstant.setOnCheckedChangeListener(new SettingToggleListener(0, this));
        switchCopy.setOnCheckedChangeListener(new SettingToggleListener(1, this));
        switchSettingMagic.setOnCheckedChangeListener(new SettingToggleListener(2, this));
        switchNotification.setOnCheckedChangeListener(new SettingToggleListener(3, this));
        findViewById(R.id.imgSettingBack).setOnClickListener(new SettingNavClickListener(0, this));
        findViewById(R.id.llSettingCopyGuide).setOnClickListener(new SettingNavClickListener(1, this));

        // The banner is requested only once the ad SDK reports ready; otherwise it stays empty for
        // this screen's life.
        if (MyApplication.adsInitialized) {
            bannerAdView.setAdListener(new SettingBannerAdListener(this));
            bannerAdView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * The ad arrives later, in InterstitialLoadCallback. Until then interstitialAd stays null and
     * an adRequestCode result shows nothing.
     */
    public void loadInterstitialAd() {
        InterstitialAd.load(this, getString(R.string.interstitial_admob_setting), new AdRequest.Builder().build(),
                new InterstitialLoadCallback(this));
    }

    /**
     * Stores a loaded ad on the activity, and clears the field on failure, so onActivityResult
     * finds null instead of an earlier ad.
     */
    public static final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
        public final SettingActivity activity;

        public InterstitialLoadCallback(SettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            activity.interstitialAd = ad;
            ad.setFullScreenContentCallback(new SettingAdCallback(this));
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            activity.interstitialAd = null;
        }
    }

    /**
     * The guide over the accessibility settings, as on Home; a touch removes it.
     */
    public void showOverlay() {
        // The window manager and overlay view are created once and reused across calls. The window
        // type is TYPE_APPLICATION_OVERLAY from Android O and TYPE_PHONE before it, and
        // FLAG_NOT_FOCUSABLE leaves key input with the window beneath. Any failure, such as a
        // missing overlay permission or adding a view that is already shown, is printed and the
        // call returns with no overlay added.
        try {
            if (overlayWindowManager == null) overlayWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            if (overlayView == null) overlayView = LayoutInflater.from(this).inflate(R.layout.accessibility_overlay, null, false);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            overlayWindowManager.addView(overlayView, params);
            // Returning true consumes the touch, so the first touch on the overlay removes it and
            // reaches nothing below.
            overlayView.findViewById(R.id.vwAccessOverlay).setOnTouchListener((v, event) -> {
                hideOverlay();
                return true;
            });
            overlayView.findViewById(R.id.parentAccessOverlay).setOnClickListener(v -> hideOverlay());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideOverlay() {
        // The attached check makes hideOverlay a no-op before showOverlay and on repeat calls,
        // where removeView would otherwise throw.
        if (overlayWindowManager != null && overlayView != null && overlayView.isAttachedToWindow()) {
            overlayWindowManager.removeView(overlayView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == overlayRequestCode) {
            // Granted: the switch's on path runs again; denied: the switch goes back off.
            if (hasOverlayPermission(this)) {
                new SettingToggleListener(0, this).onCheckedChanged(switchInstant, true);
            } else {
                // The listener is attached by now, so unchecking here also notifies the instant
                // translate listener of false.
                switchInstant.setChecked(false);
            }
        } else if (requestCode == accessibilityRequestCode) {
            // The guide overlay is removed whatever the outcome, since the user is back on this
            // screen.
            hideOverlay();
            if (isAccessibilityServiceEnabled(this)) {
                Prefs.putBoolean(this, "rapidOverlay", true);
                // stoppedByUser is cleared together with turning screen translation on.
                Prefs.putBoolean(this, "stoppedByUser", false);
                tvSettingMagicStatus.setText("Enabled");
            } else {
                // This unchecking also reaches the screen translation listener with false.
                switchSettingMagic.setChecked(false);
            }
        } else if (requestCode == adRequestCode && interstitialAd != null) {
            if (MyApplication.appOpenManager != null) MyApplication.appOpenManager.showOnStart = false;
            interstitialAd.show(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before the default back handling finishes the screen, so the screen
        // that started settings gets RESULT_OK on back.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
