// Stand-in for Google Play services' ObjectWrapper (obfuscated name kept).
package e.c.b.b.d;

public final class b {
    /**
     * The value is dropped; the library's wrapper keeps it for unwrapping.
     */
    public b(Object value) {
    }
}
