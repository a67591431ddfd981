// Stand-in for Google Mobile Ads' app-open load listener wrapper (obfuscated names kept).
package e.c.b.b.f.a;

public final class vl2 {
    private final e.c.b.b.a.u.a.a_2 callback;

    public vl2(e.c.b.b.a.u.a.a_2 callback, String adUnitId) {
        this.callback = callback;
    }

    void a(e.c.b.b.a.u.a ad) {
        callback.b(ad);
    }
}
