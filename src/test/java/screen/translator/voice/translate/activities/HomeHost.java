package screen.translator.voice.translate.activities;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.function.BooleanSupplier;

import screen.translator.voice.translate.R;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Small shared helpers for the screens' tests: the host's settings, the store, the looper. */
final class HomeHost {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Overlay permission and the accessibility service as the system reports them. */
    static void grant(boolean overlay, boolean service) {
        ShadowSettings.setCanDrawOverlays(overlay);
        Settings.Secure.putInt(app().getContentResolver(), "accessibility_enabled", service ? 1 : 0);
        Settings.Secure.putString(app().getContentResolver(), "enabled_accessibility_services", service
                ? "screen.translator.voice.translate/screen.translator.voice.translate.service.MyServiceAccessibility" : "");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether Home's overlay switch is styled on. */
    static boolean switchOn(Activity home) {
        return shadowOf(((ImageView) home.findViewById(R.id.imgHomeService)).getDrawable()).getCreatedFromResId() == R.drawable.ic_home_service_1;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Application.WINDOW_SERVICE))).getViews();
    }

    /** Whether the accessibility guide window is up. */
    static boolean guideShown() {
        idle();
        for (View v : windows()) {
            if (v.findViewById(R.id.parentAccessOverlay) != null && v.isAttachedToWindow()) return true;
        }
        return false;
    }
}
