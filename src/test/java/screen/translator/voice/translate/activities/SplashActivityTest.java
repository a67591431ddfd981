/*
 * Checks the splash screen's start-up routes with Robolectric. Each test drives the activity
 * through setup and then idles or polls the main looper. This lets the interstitial timer and the
 * app-open ad callbacks fire. The routes are an install without a store installer, a store install
 * with an app-open ad, no app-open manager at all, and no network. The shared helpers app(),
 * idle(), prefs(), start(), waitFor() and nextStarted() come from the static Host import.
 */
package screen.translator.voice.translate.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screen.translator.voice.translate.Host.*;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import screen.translator.voice.translate.utils.AppOpenManager;
import screen.translator.voice.translate.utils.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    // The start: the launcher opens the splash (loader, AD_TYPE from the Remote Config defaults,
    // an interstitial loaded); its 5 s timer shows the interstitial, whose dismissal reaches the
    // installer check: no store installer, so a toast and the end.
    @Test
    public void launcherStartEndsAtInstallerCheck() throws Exception {
        // The later steps read MyApplication.appOpenManager, so the test first confirms the
        // Robolectric application really is MyApplication.
        assertTrue(app() instanceof MyApplication);
        idle();
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, splash.progressBar.getVisibility());
        idle();
        // The string "0" is the value the assertion expects to have been stored under AD_TYPE once
        // the idle lets the defaults land.
        assertEquals("0", prefs().getString("AD_TYPE", null));
        assertNotNull(splash.interstitialAd);
        // Polls up to 200 times at 50 ms, about 10 s of real time, and idles after each sleep. The
        // 5 s timer can then fire and post its work before the assertions run.
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertNull(splash.interstitialAd);
        // After the interstitial is dismissed, showOnStart is expected to be true on the app-open
        // manager.
        assertTrue(MyApplication.appOpenManager.showOnStart);
        assertEquals("App not installed from Google Play Store", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertNull(nextStarted());
    }

    // From the store, with an app-open ad ready: the splash registers as the manager's Dismissible
    // and the ad's dismissal navigates: Privacy the first time, later Demo, or Home with overlay.
    @Test
    public void storeInstallNavigatesWhenAppOpenAdCloses() {
        // Setting the installer to the Play Store package lets the installer check pass, so
        // dismissal leads to navigation instead of the toast.
        app().getPackageManager().setInstallerPackageName(app().getPackageName(), "com.android.vending");
        AppOpenManager manager = MyApplication.appOpenManager;
        for (Class<?> next : new Class<?>[] {PrivacyActivity.class, DemoActivity.class, HomeActivity.class}) {
            manager.loadAd();
            idle();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The splash must have registered itself as the listener before onStart shows the ad.
            // The dismissal callback is what starts the next screen.
            assertSame(splash, manager.dismissListener);
            manager.onStart();
            idle();
            assertEquals(next.getName(), nextStarted());
            assertTrue(splash.isFinishing());
            // The first pass opened Privacy, so marking it shown sends the next pass elsewhere.
            prefs().edit().putBoolean("IS_PRIVACY_SHOWN", true).commit();
            // Overlay permission is granted only after the Demo pass. Pass one (privacy not shown)
            // goes to Privacy. Pass two (no overlay) goes to Demo. Pass three (overlay allowed)
            // goes to Home.
            ShadowSettings.setCanDrawOverlays(next == DemoActivity.class);
        }
    }

    // Without an app-open manager the interstitial path is taken at once: the timer shows the ad
    // and its dismissal moves on.
    @Test
    public void withoutAppOpenManagerTheTimerShowsTheInterstitialThenMovesOn() throws Exception {
        app().getPackageManager().setInstallerPackageName(app().getPackageName(), "com.android.vending");
        // With the static manager cleared, the splash has no app-open ad to wait on and relies on
        // its own interstitial.
        MyApplication.appOpenManager = null;
        SplashActivity splash = start(SplashActivity.class);
        assertNotNull(splash.interstitialAd);
        waitFor(splash::isFinishing);
        assertNull(splash.interstitialAd);
        assertEquals(PrivacyActivity.class.getName(), nextStarted());
    }

    // Offline no ad is asked for: neither the interstitial nor the app-open ad's dismissal.
    @Test
    public void offlineRequestsNoAd() {
        // A null active network makes the device look offline to both the app-open manager and the
        // splash.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MyApplication.appOpenManager.loadAd();
        idle();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        // No listener is registered, because no app-open ad was loaded while offline.
        assertNull(MyApplication.appOpenManager.dismissListener);
        assertNull(splash.get().interstitialAd);
        splash.destroy();
    }
}
