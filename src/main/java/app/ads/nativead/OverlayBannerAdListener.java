package app.ads.nativead;

import android.view.View;
import android.widget.FrameLayout;

import screen.translator.voice.translate.activities.OverlayActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Hides the overlay banner area when onAdFailedToLoad() is called.
 */
public final class OverlayBannerAdListener extends com.google.android.gms.ads.AdListener {
    public final OverlayActivity activity;

    public OverlayBannerAdListener(OverlayActivity overlayActivity) {
        this.activity = overlayActivity;
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
        Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");
        FrameLayout frameLayout = this.activity.frameLayout;
        if (frameLayout != null) {
            // GONE, so the frame also gives up its layout space. An unset frameLayout throws a
            // NullPointerException.
            frameLayout.setVisibility(View.GONE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("frameLayout");
            throw null;
        }
    }
}
