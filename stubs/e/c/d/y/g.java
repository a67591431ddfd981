// Stand-in for Firebase's FirebaseRemoteConfig (obfuscated names kept): defaults only, no server values.
package e.c.d.y;

import android.content.Context;

import e.c.d.y.q.ConfigCache;
import e.c.d.y.q.k;
import e.c.d.y.q.m_2;

import java.util.concurrent.Executor;

public final class g {
    public final Context a;
    /**
     * Runs work on the calling thread; the library uses a background executor.
     */
    public final Executor c = Runnable::run;
    // Caches: f defaults; g's e_4 fetched; h's c active (h's d is f).
    public final ConfigCache f = new ConfigCache();
    public final k g;
    public final m_2 h;

    public g(Context context) {
        a = context;
        g = new k(new k.Metadata(context.getSharedPreferences("frc_settings", 0)), new ConfigCache(), c);
        h = new m_2(c, new ConfigCache(), f);
    }
}
