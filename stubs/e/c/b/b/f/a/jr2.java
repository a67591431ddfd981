// Stand-in for Google Mobile Ads' ad request mapper (obfuscated names kept); the request goes on unchanged.
package e.c.b.b.f.a;

import android.content.Context;

public final class jr2 {
    public static final jr2 a = new jr2();

    public i1 a(Context context, i1 request) {
        return request;
    }
}
