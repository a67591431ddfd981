// Stand-in for Firebase Remote Config's ConfigFetchHandler (obfuscated names kept): g.a its settings, e_4 the fetched cache.
package e.c.d.y.q;

import android.content.SharedPreferences;

import java.util.concurrent.Executor;

public final class k {
    public static final long i = 43200L;
    public final Metadata g;
    public final ConfigCache e_4;
    public final Executor c;

    public k(Metadata g, ConfigCache fetched, Executor c) {
        this.g = g;
        this.e_4 = fetched;
        this.c = c;
    }

    public static final class Metadata {
        public final SharedPreferences a;

        public Metadata(SharedPreferences a) {
            this.a = a;
        }
    }
}
