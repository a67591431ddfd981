// Stand-in for Google Mobile Ads' banner AdView: every load shows a plain test banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Ad unit, size and request are ignored and a text banner always appears; the library
        // fetches a real ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            removeAllViews();
            TextView banner = new TextView(getContext());
            banner.setText("Test Ad");
            addView(banner);
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
    }
}
