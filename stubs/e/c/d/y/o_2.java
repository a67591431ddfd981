// Stand-in for Firebase Remote Config's RemoteConfigComponent (obfuscated names kept): c() gives the default config.
package e.c.d.y;

import android.content.Context;

public final class o_2 {
    private final g config;

    public o_2(Context context) {
        config = new g(context);
    }

    public g c() {
        return config;
    }
}
