// Stand-in for Google Mobile Ads' internal log and precondition helpers (obfuscated names kept).
package e.c.b.b.a.x;

import android.util.Log;

public final class a {
    public static void h(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    public static void a2(String message) {
        Log.i("Ads", message);
    }

    public static void k2(String message, Throwable error) {
        Log.e("Ads", message, error);
    }

    public static void n2(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
