// Stand-in for Firebase Remote Config's activate step (obfuscated name kept): makes a fetched config active.
package e.c.d.y;

import e.c.b.b.f.a.h22;
import e.c.b.b.i.i_2;
import e.c.d.y.q.f;
import e.c.d.y.q.m_2;

public final class b implements i_2.Then<Object, Boolean> {
    private final g config;

    public b(g config) {
        this.config = config;
    }

    @Override
    public i_2<Boolean> then(Object value) {
        f fetched = m_2.a(config.g.e_4);
        if (fetched == null) {
            return h22.x(false);
        }
        config.h.c.c(fetched);
        return h22.x(true);
    }
}
