// Part of the Firebase Remote Config stand-in: holds one config container (c puts, b gets).
package e.c.d.y.q;

import e.c.b.b.f.a.h22;
import e.c.b.b.i.i_2;

public final class ConfigCache {
    private f container;

    /**
     * The container is held in memory only, whereas Firebase's ConfigCacheClient also writes it to
     * file storage.
     */
    public synchronized i_2<f> c(f container) {
        this.container = container;
        return h22.x(container);
    }

    public synchronized i_2<f> b() {
        return h22.x(container);
    }
}
