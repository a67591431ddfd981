/*
 * Shows a loading indicator while it loads default remote-config values from an XML resource and
 * starts a fetch whose callback stores an AD_TYPE string in Prefs, then chooses an ad path before
 * leaving the splash screen. onCreate picks the path, scheduleNavigation waits five seconds and
 * then either shows an interstitial held in interstitialAd or calls navigateNext, and dismiss lets
 * the app-open listener end the wait early. The executor field is shared by these paths and
 * onDestroy, which use shutdownNow so a pending five-second task does not run after the screen has
 * moved on. navigateNext always finishes the activity, opening the privacy, demo or home screen,
 * or none when the installer check fails.
 */
package screen.translator.voice.translate.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

import e.c.b.b.f.a.h22;
import e.c.b.b.i.i_2;
import e.c.d.y.e_2;
import e.c.d.y.g;
import e.c.d.y.l;
import e.c.d.y.o_2;
import e.c.d.y.q.k;
import e.c.d.y.q.m_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.util.Arrays;

import screen.translator.voice.translate.R;
import screen.translator.voice.translate.utils.AppOpenManager;
import app.ads.nativead.SplashLoadCallback;
import app.util.Dismissible;
import screen.translator.voice.translate.utils.MyApplication;
import app.util.Prefs;
import screen.translator.voice.translate.utils.ParentActivity;
import androidx.core.content.ContextCompat;

/**
 * Implements Dismissible so that, once registered as the app-open manager's dismissListener in
 * onCreate, dismiss can end the splash wait.
 */
public final class SplashActivity extends ParentActivity implements Dismissible {
    /**
     * Read when the five-second wait ends: if it is non-null, the ad is shown and that path does
     * not call navigateNext.
     */
    public InterstitialAd interstitialAd;
    /**
     * Set to this in onCreate; navigateNext and the delayed task read it, so they must run after
     * onCreate.
     */
    public Context context;
    /**
     * Created lazily by scheduleNavigation and never recreated; dismiss and onDestroy check
     * isShutdown before calling shutdownNow.
     */
    public ScheduledExecutorService executor;
    public AVLoadingIndicatorView progressBar;
    public g mFirebaseRemoteConfig;

    /**
     * Requests the splash interstitial only when ads are initialized, but schedules navigation
     * either way, so the splash still closes after five seconds when no ad loads.
     */
    public final void loadInterstitialAd() {
        if (MyApplication.adsInitialized) {
            AdRequest adRequest = new AdRequest.Builder().build();
            String interstitialSplash = getResources().getString(R.string.interstitial_splash);
            InterstitialAd.load(this, interstitialSplash, adRequest, new SplashLoadCallback(this));
        }
        scheduleNavigation();
    }

    /**
     * Allows navigation only when the recorded installer is one of the two listed packages; a null
     * installer or any other one gets a short toast, and the screen still finishes without opening
     * anything.
     */
    public final void navigateNext() {
        Context context = this.context;
        List<String> allowedInstallers = Arrays.asList(new String[]{"com.android.vending", "com.google.android.feedback"});
        ArrayList<String> allowedInstallerList = new ArrayList<>(allowedInstallers);
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String installingPackageName = packageManager.getInstallerPackageName(packageName);
        if (!(installingPackageName != null && allowedInstallerList.contains(installingPackageName))) {
            Toast.makeText(this.context, "App not installed from Google Play Store", 0).show();
        } else {
            // Until the IS_PRIVACY_SHOWN preference is true, PrivacyActivity is opened; after
            // that, the result of hasOverlayPermission picks HomeActivity or DemoActivity.
            if (Prefs.getBoolean2(this.context, "IS_PRIVACY_SHOWN", false)) {
                if (hasOverlayPermission(this.context)) {
                    startActivity(new Intent(this.context, HomeActivity.class));
                } else {
                    startActivity(new Intent(this.context, DemoActivity.class));
                }
            } else {
                startActivity(new Intent(this.context, PrivacyActivity.class));
            }
        }
        // Runs on every branch, including the failed installer check, so the splash never stays
        // open after this call.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.context = this;
        this.progressBar = findViewById(R.id.progressBar1);
        this.progressBar.show();
        e.c.d.c firebaseApp = e.c.d.c.b();
        firebaseApp.a();
        this.mFirebaseRemoteConfig = firebaseApp.d_4.a(o_2.class).c();
        l.b settingsBuilder = new l.b();
        settingsBuilder.a = 0L;
        l settings = new l(settingsBuilder, null);
        g remoteConfig = this.mFirebaseRemoteConfig;
        h22.l(remoteConfig.c, new e_2(remoteConfig, settings));

        // Read the default remote config values from the XML resource
        Context configContext = remoteConfig.a;
        HashMap<String, String> defaults = new HashMap<>();
        XmlResourceParser xml = null;
        try {
            Resources resources = configContext.getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig", "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                // Entries are read as entry elements with key and value children, e.g.
                // <entry><key>AD_TYPE</key><value>x</value></entry> puts AD_TYPE=x into defaults.
                xml = resources.getXml(R.xml.remote_config_defaults);
                int eventType = xml.getEventType();
                String tagName = null;
                String key = null;
                String value = null;
                // A duplicate key overwrites the earlier value in the map. If parsing throws, the
                // entries read so far stay in defaults and are still used below.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = xml.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (xml.getName().equals("entry")) {
                            // An entry missing either its key or its value is logged and dropped
                            // rather than stored with a null.
                            if (key != null && value != null) {
                                defaults.put(key, value);
                            } else {
                                Log.w("FirebaseRemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            // Reset per entry, so a half-filled entry never carries its key or
                            // value into the next one.
                            key = null;
                            value = null;
                        }
                        // Clearing tagName means text that follows a closing tag is not assigned
                        // to that tag.
                        tagName = null;
                    } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                        switch (tagName) {
                            case "key":
                                key = xml.getText();
                                break;
                            case "value":
                                value = xml.getText();
                                break;
                            default:
                                Log.w("FirebaseRemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.");
                                break;
                        }
                    }
                    eventType = xml.next();
                }
            }
        } catch (XmlPullParserException | IOException exception) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", exception);
        } finally {
            if (xml != null) {
                xml.close();
            }
        }
        // Stays null if building the JSON fails, and then nothing is passed on below, so no
        // defaults are applied.
        e.c.d.y.q.f defaultsContainer = null;
        try {
            defaultsContainer = new e.c.d.y.q.f(new JSONObject(defaults), e.c.d.y.q.f.f, new JSONArray(), new JSONObject());
        } catch (JSONException exception) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", exception);
            h22.x(null);
        }
        if (defaultsContainer != null) {
            remoteConfig.f.c(defaultsContainer).o(e.c.d.y.f.a);
        }

        // Fetch and activate the remote config, then store the ad type
        k fetchHandler = remoteConfig.g;
        // Reads a stored long under this key, with k.i as the fallback, and passes it into the
        // fetch chain.
        long minimumFetchInterval = fetchHandler.g.a.getLong("minimum_fetch_interval_in_seconds", k.i);
        fetchHandler.e_4.b().h(fetchHandler.c, new e.c.d.y.q.g(fetchHandler, minimumFetchInterval)).o(e.c.d.y.d.a).p(remoteConfig.c, new e.c.d.y.b(remoteConfig))
                .b(this, new e.c.b.b.i.d<Boolean>() {

                    @Override // e.c.b.b.i.d
                    public final void a(i_2<Boolean> task) {
                        // AD_TYPE is looked up and written to Prefs only when task.n() is true;
                        // otherwise the stored preference is left as it was.
                        if (task.n()) {
                            SplashActivity splashActivity = SplashActivity.this;
                            Context context = splashActivity.context;
                            m_2 getHandler = splashActivity.mFirebaseRemoteConfig.h;
                            e.c.d.y.q.f activeConfigs = m_2.a(getHandler.c);
                            String adType;
                            // Lookup order is the configs reached through getHandler.c, then those
                            // through getHandler.d, then an empty string with a warning, so Prefs
                            // always receives a non-null string here.
                            if (activeConfigs != null) {
                                try {
                                    adType = activeConfigs.b.getString("AD_TYPE");
                                } catch (JSONException exception) {
                                    adType = null;
                                }
                            } else {
                                adType = null;
                            }
                            if (adType != null) {
                                // Only when the first source had the key is each listener in
                                // getHandler.a handed the key and configs, with each call
                                // submitted to getHandler.b while holding the list's lock.
                                e.c.d.y.q.f activatedConfigs = m_2.a(getHandler.c);
                                if (activatedConfigs != null) {
                                    synchronized (getHandler.a) {
                                        for (e.c.b.b.c.j.b<String, e.c.d.y.q.f> listener : getHandler.a) {
                                            getHandler.b.execute(new e.c.d.y.q.l(listener, "AD_TYPE", activatedConfigs));
                                        }
                                    }
                                }
                            } else {
                                String defaultValue = null;
                                e.c.d.y.q.f defaultConfigs = m_2.a(getHandler.d);
                                if (defaultConfigs != null) {
                                    try {
                                        defaultValue = defaultConfigs.b.getString("AD_TYPE");
                                    } catch (JSONException exception) {
                                    }
                                }
                                if (defaultValue != null) {
                                    adType = defaultValue;
                                } else {
                                    Log.w("FirebaseRemoteConfig", String.format("No value of type '%s' exists for parameter key '%s'.", "String", "AD_TYPE"));
                                    adType = "";
                                }
                            }
                            Prefs.putString2(context, "AD_TYPE", adType);
                        }
                    }
                });

        // With no app-open manager, the interstitial path is taken at once; with one, the network
        // check below decides whether any ad is tried.
        if (MyApplication.appOpenManager != null) {
            Context context2 = this.context;
            boolean networkAvailable = false;
            if (context2 != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context2.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                        // Counts only the cellular, Wi-Fi and VPN transports as
                        // online. Before API 23, the older NetworkInfo check is used.
                        if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))) {
                            networkAvailable = true;
                        }
                    } else {
                        try {
                            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                networkAvailable = true;
                            }
                        } catch (Exception exception) {
                            Log.i("update_status", "" + exception.getMessage());
                        }
                    }
                }
            }
            // Offline: no interstitial is requested, but the five-second wait still runs so the
            // splash closes.
            if (!networkAvailable) {
                scheduleNavigation();
                return;
            }
            AppOpenManager appOpenManager = MyApplication.appOpenManager;
            // A ready app-open ad skips the interstitial, and this activity becomes the
            // dismissListener so dismiss can end the wait early; with no ad ready, control falls
            // through to loadInterstitialAd.
            if (appOpenManager == null || appOpenManager.isAdAvailable()) {
                scheduleNavigation();
                AppOpenManager appOpenManager2 = MyApplication.appOpenManager;
                if (appOpenManager2 != null) {
                    appOpenManager2.dismissListener = this;
                }
                return;
            }
        }
        loadInterstitialAd();
    }

    /**
     * Call once per instance: the delayed task shuts the executor down and it is not recreated, so
     * a later call would make schedule throw RejectedExecutionException.
     */
    public final void scheduleNavigation() {
        if (this.executor == null) {
            this.executor = Executors.newSingleThreadScheduledExecutor();
        }
        ScheduledExecutorService scheduledExecutorService = this.executor;
        if (scheduledExecutorService != null) {
            scheduledExecutorService.schedule(new Runnable() {

                @Override // java.lang.Runnable
                public final void run() {
                    ScheduledExecutorService scheduledExecutorService = SplashActivity.this.executor;
                    if (scheduledExecutorService != null) {
                        // Shutting down here lets the single worker thread end; the later
                        // isShutdown checks in dismiss and onDestroy then skip shutdownNow.
                        scheduledExecutorService.shutdown();
                    }
                    Context context = SplashActivity.this.context;
                    // The decision and any ad show or startActivity are moved to the main thread,
                    // since this runnable runs on the executor's thread.
                    Executor mainExecutor = ContextCompat.getMainExecutor(context);
                    mainExecutor.execute(new Runnable() {

                        @Override // java.lang.Runnable
                        public final void run() {
                            AppOpenManager appOpenManager = MyApplication.appOpenManager;
                            // While an app-open ad is showing, nothing happens here, and
                            // navigation is left to dismiss(). Without a manager it goes on.
                            if (appOpenManager == null || !appOpenManager.adShowing) {
                                SplashActivity splashActivity = SplashActivity.this;
                                InterstitialAd ad = splashActivity.interstitialAd;
                                if (ad != null) {
                                    if (appOpenManager != null) {
                                        appOpenManager.showOnStart = false;
                                    }
                                    // Returns without calling navigateNext, so nothing in this
                                    // method leaves the screen once the interstitial is shown.
                                    ad.show(splashActivity);
                                    return;
                                }
                                splashActivity.navigateNext();
                            }
                        }
                    });
                }
            }, 5L, TimeUnit.SECONDS);
        }
    }

    @Override // app.util.Dismissible
    public void dismiss() {
        ScheduledExecutorService scheduledExecutorService = this.executor;
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            ScheduledExecutorService scheduledExecutorService2 = this.executor;
            if (scheduledExecutorService2 != null) {
                scheduledExecutorService2.shutdownNow();
            }
        }
        navigateNext();
    }

    @Override
    public void onDestroy() {
        ScheduledExecutorService scheduledExecutorService = this.executor;
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            ScheduledExecutorService scheduledExecutorService2 = this.executor;
            if (scheduledExecutorService2 != null) {
                scheduledExecutorService2.shutdownNow();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Immersive sticky fullscreen with hidden navigation
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
