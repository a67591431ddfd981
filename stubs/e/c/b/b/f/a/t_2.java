// Stand-in for Google Mobile Ads' app-open ad manager (obfuscated names kept): every load delivers a test ad.
package e.c.b.b.f.a;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ads.zzzd;

public final class t_2 {
    private vl2 listener;

    public void a1(zzzd orientation) {
    }

    public void C2(vl2 listener) {
        this.listener = listener;
    }

    /**
     * Ignores the request and never fails, unlike the library's loader.
     */
    public void W(i1 request) {
        vl2 target = listener;
        new Handler(Looper.getMainLooper()).post(() -> target.a(new e.c.b.b.a.u.a()));
    }
}
