package app.ads.nativead;

public final class AdErrorListener
        extends e.c.b.b.a.c {
    /**
     * Load errors are ignored. Nothing reacts to them here.
     */
    @Override
    public void c(e.c.b.b.a.l adError) {
    }
}
