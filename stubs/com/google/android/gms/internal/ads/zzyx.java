// Stand-in for Google Mobile Ads' internal app-open ad size.
package com.google.android.gms.internal.ads;

public final class zzyx {
    public static zzyx j() {
        return new zzyx();
    }
}
