/*
 * Permission setup screen that walks the user through granting the overlay permission and enabling
 * the app's accessibility service, then moves on to HomeActivity. onCreate shows the current state
 * of each permission through the row icons, and tapping a row opens the matching system settings
 * screen with its own request code. When the user comes back, onActivityResult checks the
 * permission again and calls onOverlayGranted or onAccessibilityGranted to update the screen. Skip
 * and Start both lead to openHome, which finishes this activity.
 */
package screen.translator.voice.translate.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import app.util.Prefs;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import screen.translator.voice.translate.R;
import screen.translator.voice.translate.service.MyServiceAccessibility;
import screen.translator.voice.translate.utils.ParentActivity;

public final class PermActivity extends ParentActivity
        implements View.OnClickListener {

    /**
     * Each request code links a settings launch in onClick to its branch in onActivityResult, so
     * the two values must stay distinct.
     */
    public final int overlayRequestCode = 13;
    public final int accessRequestCode = 14;

    public static final int DEFAULT_STATE = 0;

    public Context mContext;
    public Button btnSkip;
    public Button btnStart;
    public TextView tvOverlay;
    public TextView tvAccessibility;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perm);

        mContext = this;
        btnSkip = findViewById(R.id.btn_perm_skip);
        btnStart = findViewById(R.id.btn_perm_start);
        tvOverlay = findViewById(R.id.btn_perm_over);
        tvAccessibility = findViewById(R.id.btn_perm_access);
        // The icons show the state at launch, with ic_perm_1 for a granted row and ic_perm_0 for
        // one not yet granted; a permission already granted goes through the same methods used
        // after returning from settings.
        if (hasOverlayPermission(mContext)) {
            onOverlayGranted();
        } else {
            tvOverlay.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(mContext, R.drawable.ic_perm_0), null);
        }
        if (isAccessibilityServiceEnabled(mContext)) {
            onAccessibilityGranted();
        } else {
            tvAccessibility.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(mContext, R.drawable.ic_perm_0), null);
            tvAccessibility.setBackgroundColor(mContext.getResources().getColor(R.color.colorTextNormal));
        }
        btnSkip.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        tvOverlay.setOnClickListener(this);
        tvAccessibility.setOnClickListener(this);
    }

    /**
     * Marks overlay as granted by disabling its row, so it can no longer open settings, and by
     * enabling Start and Skip in the primary colour. It touches views, so the poll in
     * onActivityResult reaches it through the main executor.
     */
    public final void onOverlayGranted() {
        tvOverlay.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(mContext, R.drawable.ic_perm_1), null);
        tvOverlay.setEnabled(false);
        btnStart.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        btnStart.setEnabled(true);
        btnSkip.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        btnSkip.setEnabled(true);
    }

    /**
     * Sets the "rapidOverlay" flag in Prefs and shows the granted icon. Unlike onOverlayGranted it
     * leaves the row clickable, but onClick does nothing once the service is enabled.
     */
    public final void onAccessibilityGranted() {
        Prefs.putBoolean(mContext, "rapidOverlay", true);
        tvAccessibility.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(mContext, R.drawable.ic_perm_1), null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_perm_access:
                // A tap while the service is already enabled does nothing.
                if (!isAccessibilityServiceEnabled(mContext)) {
                    // Tries a vendor-specific accessibility screen first and falls back to the
                    // standard accessibility settings action when no activity resolves it.
                    Intent intent = new Intent("com.samsung.accessibility.installed_service");
                    if (intent.resolveActivity(mContext.getPackageManager()) == null) {
                        intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    }
                    Bundle args = new Bundle();
                    // The component name is the package name, a slash, and the service's fully
                    // qualified class name. It is sent both as a plain extra and inside a bundle
                    // under the show-fragment-args key.
                    String componentName = mContext.getPackageName() + "/" + MyServiceAccessibility.class.getName();
                    args.putString(":settings:fragment_args_key", componentName);
                    intent.putExtra(":settings:fragment_args_key", componentName);
                    intent.putExtra(":settings:show_fragment_args", args);
                    try {
                        startActivityForResult(intent, this.accessRequestCode);
                    } catch (Exception e) {
                        // If the launch throws, it retries with a bare accessibility settings
                        // intent that carries no extras; a failure on this retry is not caught.
                        intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        startActivityForResult(intent, this.accessRequestCode);
                    }
                }
                return;
            case R.id.btn_perm_over:
                if (!hasOverlayPermission(mContext)) {
                    // The overlay settings action exists only from API 23 (M), so on older
                    // versions this tap does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent overlayIntent = new Intent();
                        overlayIntent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        // The package URI opens the overlay page for this app instead of the full
                        // list of apps.
                        overlayIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(overlayIntent, this.overlayRequestCode);
                    }
                }
                return;
            case R.id.btn_perm_skip:
            case R.id.btn_perm_start:
                openHome();
                return;
            default:
                return;
        }
    }

    /**
     * finish removes this screen, so pressing Back on the home screen does not return here.
     */
    public final void openHome() {
        Intent intent = new Intent(mContext, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Tick counter for the overlay poll in onActivityResult. It is back to 1 whenever no poll is
     * running, because both stop paths set it to 0 before the trailing increment.
     */
    public int pollCount = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.overlayRequestCode) {
            // On one manufacturer running API 26 or 27, the permission is polled instead of
            // checked once. The early return skips the immediate check and the toast below.
            if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt == Build.VERSION_CODES.O || sdkInt == Build.VERSION_CODES.O_MR1) {
                    // Check the overlay permission once a second and update the screen on the main thread once granted.
                    final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
                    scheduler.scheduleAtFixedRate(new Runnable() {
                        @Override
                        public final void run() {
                            // Ticks fall at 0, 1, 2 and 3 seconds with pollCount 1, 2, 3 and 4, so
                            // the permission is checked up to four times. The tick at 4 seconds
                            // sees 5 and stops the scheduler without showing anything.
                            if (pollCount == 5) {
                                pollCount = 0;
                                scheduler.shutdown();
                            } else {
                                if (PermActivity.this.hasOverlayPermission(mContext)) {
                                    pollCount = 0;
                                    scheduler.shutdown();
                                    // The poll runs on the scheduler's thread, so the view update
                                    // is posted to the main thread.
                                    ContextCompat.getMainExecutor(mContext).execute(new Runnable() {
                                        @Override
                                        public final void run() {
                                            PermActivity.this.onOverlayGranted();
                                        }
                                    });
                                }
                            }
                            pollCount++;
                        }
                    }, 0L, 1L, TimeUnit.SECONDS);
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
            }
            if (hasOverlayPermission(mContext)) {
                onOverlayGranted();
            } else {
                Toast.makeText(mContext, R.string.overlay_txt, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == accessRequestCode) {
            if (isAccessibilityServiceEnabled(mContext)) {
                Toast.makeText(mContext, R.string.access_granted, Toast.LENGTH_SHORT).show();
                Prefs.putBoolean(mContext, "rapidOverlay", true);
                onAccessibilityGranted();
            } else {
                Toast.makeText(mContext, R.string.access_denied, Toast.LENGTH_SHORT).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
