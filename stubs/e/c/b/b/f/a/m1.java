// Stand-in for Google Mobile Ads' initialization status (obfuscated name kept): one ready adapter.
package e.c.b.b.f.a;

import e.c.b.b.a.y.a;
import e.c.b.b.a.y.b;

import java.util.Collections;
import java.util.Map;

public final class m1 implements b {
    public m1(p1 manager) {
    }

    @Override
    public Map<String, a> a() {
        return Collections.singletonMap("com.google.android.gms.ads.MobileAds", new a() {
            @Override
            public String a() {
                return "Ready";
            }

            @Override
            public int b() {
                return 0;
            }
        });
    }
}
