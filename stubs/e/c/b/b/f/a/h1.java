// Stand-in for Google Mobile Ads' internal ad request builder (obfuscated names kept): d holds the test devices.
package e.c.b.b.f.a;

import java.util.Collection;
import java.util.HashSet;

public final class h1 {
    public final Collection<String> d = new HashSet<>();
}
