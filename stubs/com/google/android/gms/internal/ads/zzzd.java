// Stand-in for Google Mobile Ads' internal app-open ad orientation.
package com.google.android.gms.internal.ads;

public final class zzzd {
    public zzzd(int orientation) {
    }
}
