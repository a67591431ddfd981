// Stand-in for Firebase Remote Config's step after storing defaults (obfuscated names kept).
package e.c.d.y;

import e.c.b.b.f.a.h22;
import e.c.b.b.i.i_2;

public final class f {
    public static final i_2.Then<Object, Void> a = value -> h22.x(null);
}
