// Stand-in for Firebase Remote Config's ConfigGetParameterHandler (obfuscated names kept): c active, d defaults.
package e.c.d.y.q;

import e.c.b.b.c.j.b;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

public final class m_2 {
    public final Set<b<String, f>> a = Collections.synchronizedSet(new HashSet<>());
    public final Executor b;
    public final ConfigCache c;
    public final ConfigCache d;

    public m_2(Executor b, ConfigCache c, ConfigCache d) {
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public static f a(ConfigCache cache) {
        return cache.b().j();
    }
}
