package app.ads.nativead;

/**
 * Nothing is done with adError past the single call below.
 */
public final class BannerLoadFailListener extends e.c.b.b.a.c {
    @Override // e.c.b.b.a.c
    public void c(e.c.b.b.a.l adError) {
        q.l.b.f.e(adError, "adError");
    }
}
