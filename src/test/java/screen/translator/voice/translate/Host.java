/*
 * Most helpers read or drive Robolectric shadows of the single test application. idle drains the
 * main looper, and waitFor, start and guideShown call it so that posted work runs before state is
 * read. Windows come from the shadow window manager, so find and guideShown also see overlay
 * windows added outside any activity. unreachable swaps the process-wide ProxySelector and always
 * restores it.
 */
package screen.translator.voice.translate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.function.BooleanSupplier;

import screen.translator.voice.translate.service.MyServiceAccessibility;

/** The host's part the tests share: the app, its store and settings, the looper, windows, touches, the network. */
public final class Host {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    public static boolean pref(String key) {
        // A missing key reads as false.
        return prefs().getBoolean(key, false);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 seconds, idling the looper each round. The
        // final assert fails if the condition never became true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts a screen with the explicit intent its callers send, after the ads set-up ran. */
    public static <T extends Activity> T start(Class<T> screen) {
        // Idling before building runs work already posted at app start. Idling after runs the work
        // the screen posts during its own setup.
        idle();
        T activity = Robolectric.buildActivity(screen, new Intent(app(), screen)).setup().get();
        idle();
        return activity;
    }

    public static String nextStarted() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        // Takes the next started intent off the shadow's queue and returns its class name, or null
        // when nothing was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Overlay permission and the accessibility service as the system reports them. */
    public static void grant(boolean overlay, boolean service) {
        ShadowSettings.setCanDrawOverlays(overlay);
        accessibility(service);
    }

    /** The user turns the app's accessibility service on, or off with no service listed. */
    public static void accessibility(boolean on) {
        // Writes both secure settings the system uses: the global enabled flag, and the
        // enabled-services list in "package/class" form naming MyServiceAccessibility.
        Settings.Secure.putInt(app().getContentResolver(), "accessibility_enabled", on ? 1 : 0);
        Settings.Secure.putString(app().getContentResolver(), "enabled_accessibility_services",
                on ? app().getPackageName() + "/" + MyServiceAccessibility.class.getName() : "");
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether Home's overlay switch is styled on. */
    public static boolean switchOn(Activity home) {
        // Compares the resource id the switch's drawable was created from with ic_home_service_1.
        return shadowOf(((ImageView) home.findViewById(R.id.imgHomeService)).getDrawable()).getCreatedFromResId() == R.drawable.ic_home_service_1;
    }

    /** Whether the accessibility guide window is up. */
    public static boolean guideShown() {
        idle();
        for (View v : windows()) {
            // A window counts only if it holds the guide layout and is still attached.
            if (v.findViewById(R.id.parentAccessOverlay) != null && v.isAttachedToWindow()) return true;
        }
        return false;
    }

    public static List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The first view with this id in any window. */
    public static View find(int id) {
        // Windows are searched in the shadow's order, and the first match wins.
        for (View window : windows()) if (window.findViewById(id) != null) return window.findViewById(id);
        return null;
    }

    /** A finger down on v for ms, moved by dx/dy before it lifts. */
    public static void press(View v, long ms, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        // The events share down time t and are dispatched at once; only their timestamps spread
        // them over ms. For example, press(v, 600, 0, 40) puts down at (5, 5), moves at t+300 to
        // (5, 45), and lifts at t+600.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        if (dx != 0 || dy != 0) v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms / 2, MotionEvent.ACTION_MOVE, 5 + dx, 5 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 5 + dx, 5 + dy, 0));
    }

    /**
     * Unlike Runnable, run may throw checked exceptions, so network jobs can be passed as they
     * are.
     */
    public interface Job {
        void run() throws Exception;
    }

    /** Runs job while every request goes through a proxy that refuses it. */
    public static void unreachable(Job job) throws Exception {
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            job.run();
        } finally {
            // Restored in finally, so later code uses the previous selector even when the job
            // throws.
            ProxySelector.setDefault(direct);
        }
    }
}
