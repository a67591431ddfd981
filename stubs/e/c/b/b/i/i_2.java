// Stand-in for Google Play services' Task (obfuscated names kept): a finished result or failure; steps run at once.
package e.c.b.b.i;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class i_2<T> {
    // A continuation: gets a result (or, for h, the task) and gives the next task.
    public interface Then<A, R> {
        i_2<R> then(A value) throws Exception;
    }

    private final T result;
    private final Exception error;

    public i_2(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public boolean n() {
        return error == null;
    }

    public T j() {
        return result;
    }

    /**
     * h and p run next at once on the calling thread and ignore the executor; the library runs
     * continuations on the executor after completion.
     */
    public <R> i_2<R> h(Executor executor, Then<? super i_2<T>, R> next) {
        return run(next, this);
    }

    public <R> i_2<R> o(Then<? super T, R> next) {
        return error == null ? run(next, result) : new i_2<>(null, error);
    }

    public <R> i_2<R> p(Executor executor, Then<? super T, R> next) {
        return o(next);
    }

    public i_2<T> b(Activity activity, d<T> listener) {
        return addOnCompleteListener(listener);
    }

    public i_2<T> addOnCompleteListener(d<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
        return this;
    }

    private static <A, R> i_2<R> run(Then<? super A, R> next, A value) {
        try {
            return next.then(value);
        } catch (Exception e) {
            return new i_2<>(null, e);
        }
    }
}
