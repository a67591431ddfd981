// Stand-in for Google Mobile Ads' main-thread handler holder (obfuscated names kept).
package e.c.b.b.f.a;

import android.os.Handler;
import android.os.Looper;

public final class cm {
    public static final Handler b_3 = new Handler(Looper.getMainLooper());
}
