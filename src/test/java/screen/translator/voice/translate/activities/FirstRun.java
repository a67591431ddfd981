package screen.translator.voice.translate.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import screen.translator.voice.translate.service.MyServiceAccessibility;

/** The host's parts the first-run screens' tests share. */
final class FirstRun {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a screen with the explicit intent its callers send, after the ads set-up ran. */
    static <T extends Activity> T start(Class<T> screen) {
        idle();
        T activity = Robolectric.buildActivity(screen, new Intent(app(), screen)).setup().get();
        idle();
        return activity;
    }

    static String nextStarted() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static boolean pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app()).getBoolean(key, false);
    }

    /** The user turns the app's accessibility service on in the settings. */
    static void enableAccessibility() {
        Settings.Secure.putInt(app().getContentResolver(), "accessibility_enabled", 1);
        Settings.Secure.putString(app().getContentResolver(), "enabled_accessibility_services",
                app().getPackageName() + "/" + MyServiceAccessibility.class.getName());
    }
}
