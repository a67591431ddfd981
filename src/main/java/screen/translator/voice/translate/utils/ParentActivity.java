/*
 * Base activity that fixes screens to portrait, applies the no-action-bar theme and keeps the
 * window in immersive full screen. It also offers subclasses two permission checks: whether the
 * app may draw overlays, and whether MyServiceAccessibility is switched on in the system
 * accessibility settings. The accessibility check first reads the global accessibility flag. It
 * then scans the colon-separated list of enabled services for this app's component name.
 */
package screen.translator.voice.translate.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import screen.translator.voice.translate.R;
import screen.translator.voice.translate.service.MyServiceAccessibility;

public class ParentActivity extends AppCompatActivity {

    /**
     * Before API 23 overlay permission is granted at install, so true is returned without asking
     * the system.
     */
    public final boolean hasOverlayPermission(Context context) {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= 23) {
            hasPermission = Settings.canDrawOverlays(context);
        }
        return hasPermission;
    }

    /**
     * The component name is the package name, a slash and the service's canonical class name,
     * compared case-insensitively with each enabled entry; the first match returns true.
     */
    public final boolean isAccessibilityServiceEnabled(Context mContext) {
        int accessibilityEnabled = 0;
        String service = mContext.getPackageName() + "/" + MyServiceAccessibility.class.getCanonicalName();
        try {
            Context applicationContext = mContext.getApplicationContext();
            accessibilityEnabled = Settings.Secure.getInt(applicationContext.getContentResolver(), "accessibility_enabled");
            Log.v("PermissionActivity", "accessibilityEnabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("Error finding setting, default accessibility to not found: ");
            sb.append(e.getMessage());
            Log.e("PermissionActivity", sb.toString());
        }
        TextUtils.SimpleStringSplitter simpleStringSplitter = new TextUtils.SimpleStringSplitter(':');
        // Any value other than 1 counts as disabled, without reading the service list.
        if (accessibilityEnabled == 1) {
            Log.v("PermissionActivity", "***ACCESSIBILITY IS ENABLED*** -----------------");
            Context applicationContext2 = mContext.getApplicationContext();
            String enabledServices = Settings.Secure.getString(applicationContext2.getContentResolver(), "enabled_accessibility_services");
            // A null list, or one without this service, ends in false.
            if (enabledServices != null) {
                simpleStringSplitter.setString(enabledServices);
                while (simpleStringSplitter.hasNext()) {
                    String next = simpleStringSplitter.next();
                    Log.v("PermissionActivity", "-------------- > accessibilityService :: " + next + ' ' + service);
                    if (next.equalsIgnoreCase(service)) {
                        Log.v("PermissionActivity", "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            Log.v("PermissionActivity", "***ACCESSIBILITY IS DISABLED***");
        }
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTheme(R.style.AppTheme_NoActionBar);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Reapplied on every focus change
        // because the system clears these flags when the bars are revealed.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
