// Stand-in for Google Play services' Tasks helpers (l = call, x = forResult), obfuscated names kept.
package e.c.b.b.f.a;

import e.c.b.b.i.i_2;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class h22 {
    /**
     * Runs at once here, ignoring the executor, unlike Tasks.call.
     */
    public static <T> i_2<T> l(Executor executor, Callable<T> callable) {
        try {
            return new i_2<>(callable.call(), null);
        } catch (Exception e) {
            return new i_2<>(null, e);
        }
    }

    public static <T> i_2<T> x(T value) {
        return new i_2<>(value, null);
    }
}
