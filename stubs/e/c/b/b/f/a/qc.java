// Stand-in for a Google Mobile Ads internal set-up step (obfuscated name kept); nothing to do here.
package e.c.b.b.f.a;

import android.content.Context;

public final class qc {
    public static qc b;

    public void a(Context context, String appId) {
    }
}
