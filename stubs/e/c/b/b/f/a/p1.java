// Stand-in for Google Mobile Ads' settings manager that MyApplication's set-up drives (obfuscated names kept).
package e.c.b.b.f.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import e.c.b.b.a.y.c;

import java.util.ArrayList;
import java.util.List;

public final class p1 {
    private static p1 instance;
    public final Object b = new Object();
    public final Object f = new Object();
    public final List<c> a_4 = new ArrayList<>();
    // d: the set-up is running; e_4: it has completed.
    public boolean d;
    public boolean e_4;
    public Client c;
    public e.c.b.b.a.y.b g;

    public static synchronized p1 a() {
        if (instance == null) {
            instance = new p1();
        }
        return instance;
    }

    public e.c.b.b.a.y.b c() {
        return new m1(this);
    }

    public void d(Context context) {
        if (c == null) {
            c = new Client();
        }
    }

    public String b() {
        return "1.0";
    }

    // The set-up itself: b() completes it on the main looper and runs the callback given to r2.
    public static final class Client {
        private o1 callback;

        public void r2(o1 callback) {
            this.callback = callback;
        }

        public void i1(uc adapterCreator) {
        }

        public void b() {
            new Handler(Looper.getMainLooper()).post(callback);
        }

        public void k2(String appId, e.c.b.b.d.b context) {
        }
    }
}
