// Stand-in for Firebase Remote Config's fetch step (obfuscated name kept): there is no server, so nothing is fetched.
package e.c.d.y.q;

import e.c.b.b.f.a.h22;
import e.c.b.b.i.i_2;

public final class g implements i_2.Then<i_2<f>, Void> {
    public g(k handler, long minimumFetchInterval) {
    }

    @Override
    public i_2<Void> then(i_2<f> fetched) {
        return h22.x(null);
    }
}
