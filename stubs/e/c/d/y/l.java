// Stand-in for Firebase Remote Config's settings and their builder b (obfuscated names kept): a is the minimum fetch interval.
package e.c.d.y;

public final class l {
    public final long a;

    public l(b builder, Object unused) {
        a = builder.a;
    }

    public static final class b {
        public long a = 43200L;
    }
}
