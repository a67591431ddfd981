// Stand-in for Google Mobile Ads' NativeAd: a test ad with a headline and nothing else.
package com.google.android.gms.ads.nativead;

public final class NativeAd {
    private final String headline;

    public NativeAd(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }

    /**
     * Always null, as is getCallToAction, unlike the library.
     */
    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
