// Stand-in for Google Mobile Ads' AdSize (the test banner takes the size of its view).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Context and width are ignored; the library computes an adaptive banner height from them.
        return new AdSize();
    }
}
