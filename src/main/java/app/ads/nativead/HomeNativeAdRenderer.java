/*
 * Binds Google Mobile Ads native ads into a screen's frame. The load listener here feeds Home's
 * frameNativeAd to the static show method. The bookmark, privacy and text renderers call the same
 * method, so the finishing check, asset binding and frame replacement live in one place.
 */
package app.ads.nativead;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import screen.translator.voice.translate.R;
import screen.translator.voice.translate.activities.HomeActivity;

/**
 * Puts a loaded native ad into Home's frame.
 */
public final class HomeNativeAdRenderer implements NativeAd.OnNativeAdLoadedListener {
    public final HomeActivity activity;

    public HomeNativeAdRenderer(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        show(activity, activity.frameNativeAd, nativeAd);
    }

    /**
     * Binds the ad into the native_ad layout and puts it into the frame in place of what it held.
     * A finishing screen gets no ad: it is destroyed instead.
     */
    static void show(Activity activity, ViewGroup frame, NativeAd nativeAd) {
        if (activity.isFinishing()) {
            nativeAd.destroy();
            return;
        }
        // Inflating against the frame without attaching gives the ad view the frame's layout
        // params; it joins the frame only at addView below.
        NativeAdView adView = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.native_ad, frame, false);
        // The headline, body and call-to-action views are registered before setNativeAd, so the
        // SDK knows which views belong to the ad when it binds.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // A missing body or call to action collapses its view instead of leaving an empty gap; the
        // headline always stays visible.
        adView.getBodyView().setVisibility(nativeAd.getBody() == null ? ViewGroup.GONE : ViewGroup.VISIBLE);
        adView.getCallToActionView().setVisibility(nativeAd.getCallToAction() == null ? ViewGroup.GONE : ViewGroup.VISIBLE);
        adView.setNativeAd(nativeAd);
        // Clearing first means the frame holds only this ad, whatever placeholder or earlier ad
        // was there.
        frame.removeAllViews();
        frame.addView(adView);
    }
}
