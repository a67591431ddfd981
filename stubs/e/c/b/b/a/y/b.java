// Stand-in for Google Mobile Ads' InitializationStatus (obfuscated names kept): a() maps adapter names to statuses.
package e.c.b.b.a.y;

import java.util.Map;

public interface b {
    Map<String, a> a();
}
