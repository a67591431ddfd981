// Stand-in for Google Mobile Ads' internal registry (obfuscated names kept): the flag reader f and the client factory b.
package e.c.b.b.f.a;

public final class es2 {
    public static final es2 j = new es2();
    public final Flags f = new Flags();
    public final cs2 b = new cs2();

    public static final class Flags {
        // A flag's value is the flag object itself (see a3).
        public Object a(Object flag) {
            return flag;
        }
    }
}
