/*
 * Static helpers for the overlay permission, for the accessibility-service check and for starting
 * InstantService, each with their own API-level branches.
 */
package app.overlay;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import screen.translator.voice.translate.service.InstantService;
import screen.translator.voice.translate.service.MyServiceAccessibility;
import kotlin.text.StringsKt;

public final class ServiceUtils {
    /**
     * Below API 23 this always reports true: the permission is granted at install there, and
     * Settings.canDrawOverlays exists only from API 23.
     */
    public static final boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT >= 23 ? Settings.canDrawOverlays(context) : true;
    }

    public static final boolean isAccessibilityServiceEnabled(Context context) {
        // For example, with package "p" this gives "p/" plus the service's canonical class name.
        // It is compared case-insensitively against each colon-separated entry.
        String serviceId = context.getPackageName() + "/" + MyServiceAccessibility.class.getCanonicalName();

        int enabled;
        try {
            // A missing setting counts as disabled, so the method returns false.
            enabled = Settings.Secure.getInt(context.getContentResolver(), "accessibility_enabled");
        } catch (Settings.SettingNotFoundException e) {
            enabled = 0;
        }

        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        // Only when the accessibility flag is exactly 1 is the list of enabled services read. A
        // null list also gives false.
        if (enabled == 1) {
            String enabledServices = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
            if (enabledServices != null) {
                splitter.setString(enabledServices);

                while (splitter.hasNext()) {
                    String entry = splitter.next();
                    if (StringsKt.equals(entry, serviceId, true)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Nothing is started when startService is false. The language is passed as the intent action.
     */
    public static final void startInstantService(Context context, boolean startService, String language) {
        if (startService) {
            Intent intent = new Intent(context, InstantService.class);
            intent.setAction(language);
            // From API 26 a foreground start is used; below that, a plain startService.
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }

    }
}
