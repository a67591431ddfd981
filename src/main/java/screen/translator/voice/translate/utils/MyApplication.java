/*
 * Application entry point that starts Google Mobile Ads initialization with InitializationLogger
 * as the listener, then builds the app-wide AppOpenManager kept in a static field. The work runs
 * under the shared manager's lock. If initialization is already under way the listener is queued;
 * if it has finished, the listener is called at once with the current status. Otherwise this call
 * marks it under way, queues the listener and runs the setup steps.
 */
package screen.translator.voice.translate.utils;

import android.app.Application;
import android.os.RemoteException;

import e.c.b.b.a.x.a;
import e.c.b.b.d.b;
import e.c.b.b.f.a.a3;
import e.c.b.b.f.a.cm;
import e.c.b.b.f.a.es2;
import e.c.b.b.f.a.l1;
import e.c.b.b.f.a.m1;
import e.c.b.b.f.a.o1;
import e.c.b.b.f.a.p1;
import e.c.b.b.f.a.qc;
import e.c.b.b.f.a.uc;

import java.util.Objects;

public final class MyApplication extends Application {
    /**
     * Assigned once per process in onCreate; null before that.
     */
    public static AppOpenManager appOpenManager;

    /**
     * False until InitializationLogger reports the SDK status.
     */
    public static boolean adsInitialized;

    @Override
    public void onCreate() {
        super.onCreate();
        InitializationLogger initializationLogger = InitializationLogger.INSTANCE;
        p1 manager = p1.a();
        synchronized (manager.b) {
            if (manager.d) {
                p1.a().a_4.add(initializationLogger);
            } else if (manager.e_4) {
                initializationLogger.a(manager.c());
            } else {
                manager.d = true;
                p1.a().a_4.add(initializationLogger);
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    if (qc.b == null) {
                        qc.b = new qc();
                    }
                    qc.b.a(this, null);
                    manager.d(this);
                    manager.c.r2(new o1(manager));
                    manager.c.i1(new uc());
                    manager.c.b();
                    manager.c.k2(null, new b(null));
                    Objects.requireNonNull(manager.f);
                    Objects.requireNonNull(manager.f);
                    a3.a(this);
                    // When this condition holds, a status object is stored and the listener is
                    // posted to run later instead of waiting for the SDK.
                    if (!((Boolean) es2.j.f.a(a3.Y2)).booleanValue() && !manager.b().endsWith("0")) {
                        a.a2("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        manager.g = new m1(manager);
                        cm.b_3.post(new l1(manager, initializationLogger));
                    }
                } catch (RemoteException remoteException) {
                    a.k2("MobileAdsSettingManager initialization failed", remoteException);
                }
            }
        }
        appOpenManager = new AppOpenManager(this);
    }
}
