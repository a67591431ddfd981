/*
 * Manages an app-open ad: it keeps the last loaded ad with its load time, tracks the current
 * activity through activity lifecycle callbacks and observes the process lifecycle. The
 * constructor registers both observers and reads the ad unit id from resources. When the process
 * comes to the foreground, onStart shows the cached ad over currentActivity if one is valid and
 * adShowing is false; otherwise it asks loadAd for a new one. loadAd does nothing while a valid ad
 * is cached, and its success callback stores the ad and stamps loadTime.
 */
package screen.translator.voice.translate.utils;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.internal.ads.zzyx;
import com.google.android.gms.internal.ads.zzzd;

import com.google.android.gms.ads.LoadAdError;
import e.c.b.b.a.u.a;
import e.c.b.b.f.a.cs2;
import e.c.b.b.f.a.es2;
import e.c.b.b.f.a.h1;
import e.c.b.b.f.a.i1;
import e.c.b.b.f.a.jr2;
import e.c.b.b.f.a.t_2;
import e.c.b.b.f.a.uc;
import e.c.b.b.f.a.vl2;
import e.c.b.b.f.a.wr2;

import app.util.AppOpenAdCallback;
import app.util.Dismissible;

import java.util.Date;
import java.util.Objects;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import screen.translator.voice.translate.R;

public final class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Cached ad; null until the first successful load.
     */
    public a appOpenAd;
    public Application application;
    public boolean adShowing;
    /**
     * Last started or resumed activity; cleared when any activity is destroyed.
     */
    public Activity currentActivity;
    public Dismissible dismissListener;
    public String adUnitId;
    public a.a_2 loadCallback;
    /**
     * Milliseconds since the epoch of the last successful load, compared in isAdAvailable.
     */
    public long loadTime;
    public boolean showOnStart;
    public final String tag = "AppOpenManager";

    /**
     * Failures are only logged, so appOpenAd stays as it was and the next foreground start tries
     * to load again.
     */
    public final void loadAd() {
        if (!isAdAvailable()) {
            this.loadCallback = new a.a_2() {
                @Override
                public void a(LoadAdError loadAdError) {
                    Log.d(AppOpenManager.this.tag, "error in loading");
                }

                @Override
                public void b(Object obj) {
                    a ad = (a) obj;
                    // The ad and its timestamp are stored together; the timestamp opens the
                    // validity window checked by isAdAvailable.
                    AppOpenManager.this.appOpenAd = ad;
                    AppOpenManager.this.loadTime = new Date().getTime();
                }
            };
            h1 requestBuilder = new h1();
            requestBuilder.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
            i1 request = new i1(requestBuilder);
            Application application = this.application;
            String adUnitId = this.adUnitId;
            a.a_2 loadCallback = this.loadCallback;
            // Both checks throw NullPointerException with these messages before any loader is
            // built.
            Objects.requireNonNull(application, "Context cannot be null.");
            Objects.requireNonNull(adUnitId, "adUnitId cannot be null.");
            uc adapterCreator = new uc();
            jr2 requestMapper = jr2.a;
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                zzyx sizeSpec = zzyx.j();
                cs2 factory = es2.j.b;
                Objects.requireNonNull(factory);
                t_2 loader = (t_2) new wr2(factory, application, sizeSpec, adUnitId, adapterCreator).d(application, false);
                zzzd loadConfig = new zzzd(1);
                // With a null loader no request is sent and the callback never runs.
                if (loader != null) {
                    loader.a1(loadConfig);
                    loader.C2(new vl2(loadCallback, adUnitId));
                    loader.W(requestMapper.a(application, request));
                }
            } catch (RemoteException remoteException) {
                e.c.b.b.a.x.a.n2("#007 Could not call remote method.", remoteException);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onStart() {
        // A showing ad or no valid ad means nothing is shown this time; a load is started for a
        // later start instead.
        if (this.showOnStart) {
            if (this.adShowing || !isAdAvailable()) {
                Log.d(this.tag, "Can not show ad.");
                loadAd();
            } else {
                Log.d(this.tag, "Will show ad.");
                AppOpenAdCallback appOpenAdCallback = new AppOpenAdCallback(this);
                a adForCallback = this.appOpenAd;
                if (adForCallback != null) {
                    // The callback is attached before show, so it is in place when the ad appears.
                    adForCallback.a(appOpenAdCallback);
                }
                a adToShow = this.appOpenAd;
                if (adToShow != null) {
                    adToShow.b(this.currentActivity);
                }
            }
        }
        Log.d(this.tag, "onStart");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any activity's destruction clears the reference, even while another activity is still in
        // front.
        this.currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    /**
     * Only activities started after this registration are tracked; MyApplication builds the single
     * instance in onCreate.
     */
    public AppOpenManager(Application myApplication) {
        this.application = myApplication;
        this.showOnStart = true;
        this.application.registerActivityLifecycleCallbacks(this);
        // Observe the process lifecycle so onStart runs when the app comes to the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        Resources resources = this.application.getResources();
        this.adUnitId = resources.getString(R.string.app_open_add);
    }

    /**
     * A stale ad stays in appOpenAd but counts as absent, so loadAd will replace it; 14400000 ms =
     * 4 * 60 * 60 * 1000.
     */
    public final boolean isAdAvailable() {
        // A loaded ad is used for at most four hours.
        if (this.appOpenAd != null && new Date().getTime() - this.loadTime < 14400000) {
            return true;
        }
        return false;
    }
}
