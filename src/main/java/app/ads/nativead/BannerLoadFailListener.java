/*
 * Banner ad listener whose load-failure callback only checks that the error argument is non-null
 * and otherwise does nothing.
 */
package app.ads.nativead;

import kotlin.jvm.internal.Intrinsics;

public final class BannerLoadFailListener extends com.google.android.gms.ads.AdListener {
    @Override // com.google.android.gms.ads.AdListener
    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError adError) {
        Intrinsics.checkNotNullParameter(adError, "adError");
    }
}
