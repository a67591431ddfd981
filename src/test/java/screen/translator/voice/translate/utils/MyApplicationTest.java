/*
 * Checks MyApplication's start-up and AppOpenManager's behaviour when the process comes to the
 * foreground. Robolectric creates the application before each test. idle advances the fake clock
 * by one second so posted callbacks and timers run, and foreground stops and restarts HelpActivity
 * to trigger each foreground event.
 */
package screen.translator.voice.translate.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import screen.translator.voice.translate.activities.HelpActivity;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // The Mobile Ads set-up reaches InitializationLogger: each adapter logged, the ads flag set.
    @Test
    public void setUpLogsAdaptersAndEnablesAds() {
        // The ads set-up completes asynchronously, so the clock is advanced before anything is
        // checked.
        idle();
        assertTrue(MyApplication.adsInitialized);
        assertTrue(ShadowLog.getLogsForTag("MyApp").stream().anyMatch(log -> log.msg.equals(
                "Adapter name: com.google.android.gms.ads.MobileAds, Description: Ready, Latency: 0")));
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.appOpenManager.application);
    }

    // The process coming to the foreground: the first time an app-open ad is loaded, the next time
    // it is shown (its dismissal dismisses the registered Dismissible and loads the next ad); an ad
    // older than 4 hours is replaced, not shown; with showOnStart off nothing happens.
    // Robolectric installs no provider of the manifest by itself: the test installs the process
    // lifecycle's, as the system would (once a run: the library keeps a static flag).
    @Test
    public void appOpenAdOnForeground() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        AppOpenManager manager = MyApplication.appOpenManager;
        ActivityController<HelpActivity> screen = Robolectric.buildActivity(HelpActivity.class).setup();
        idle();
        // The activity's first start loaded an ad without showing one.
        Object first = manager.appOpenAd;
        assertNotNull(first);
        // A one-element array lets the lambda change the count.
        int[] dismissed = {0};
        manager.dismissListener = () -> dismissed[0]++;
        foreground(screen);
        assertEquals(1, dismissed[0]);
        // The listener is cleared once it fires, so each registration counts at most one
        // dismissal.
        assertNull(manager.dismissListener);
        Object second = manager.appOpenAd;
        assertNotNull(second);
        assertNotSame(first, second);

        manager.dismissListener = () -> dismissed[0]++;
        // Subtracting 14,400,000 ms (4 hours) makes the ad stale: it is replaced, not shown, so
        // the listener stays uncalled.
        manager.loadTime -= 14400000;
        foreground(screen);
        assertEquals(1, dismissed[0]);
        Object third = manager.appOpenAd;
        assertNotSame(second, third);

        // With showOnStart off, even a stale ad is left in place.
        manager.showOnStart = false;
        manager.loadTime -= 14400000;
        foreground(screen);
        assertSame(third, manager.appOpenAd);
        screen.pause().stop();
        idle();
    }

    /**
     * Idling after each step lets the lifecycle events reach the process observer before the next
     * step.
     */
    private static void foreground(ActivityController<?> screen) {
        screen.pause().stop();
        idle();
        screen.restart().resume();
        idle();
    }
}
