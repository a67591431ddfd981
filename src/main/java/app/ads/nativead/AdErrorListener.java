/*
 * Ad listener that ignores load failures, since onAdFailedToLoad has an empty body.
 */
package app.ads.nativead;

public final class AdErrorListener
        extends com.google.android.gms.ads.AdListener {
    @Override
    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError adError) {
    }
}
