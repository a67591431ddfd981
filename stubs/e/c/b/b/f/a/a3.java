// Stand-in for Google Mobile Ads' feature flags (obfuscated names kept): Y2, set-up enabled, is on.
package e.c.b.b.f.a;

import android.content.Context;

public final class a3 {
    public static final Object Y2 = Boolean.TRUE;

    public static void a(Context context) {
    }
}
