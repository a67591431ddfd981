// Stand-in for Google Mobile Ads' app-open ad manager creator (obfuscated names kept).
package e.c.b.b.f.a;

import android.content.Context;

import com.google.android.gms.internal.ads.zzyx;

public final class wr2 {
    public wr2(cs2 factory, Context context, zzyx size, String adUnitId, uc adapterCreator) {
    }

    public Object d(Context context, boolean local) {
        return new t_2();
    }
}
