package app.ads.nativead;

import android.widget.FrameLayout;

import screen.translator.voice.translate.activities.OverlayActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Hides the overlay banner area when c() is called.
 */
public final class OverlayBannerAdListener extends e.c.b.b.a.c {
    public final OverlayActivity activity;

    public OverlayBannerAdListener(OverlayActivity overlayActivity) {
        this.activity = overlayActivity;
    }

    @Override // e.c.b.b.a.c
    public void c(e.c.b.b.a.l loadAdError) {
        Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");
        FrameLayout frameLayout = this.activity.frameLayout;
        if (frameLayout != null) {
            // 8 is View.GONE, so the frame also gives up its layout space. An unset frameLayout
            // throws a NullPointerException.
            frameLayout.setVisibility(8);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("frameLayout");
            throw null;
        }
    }
}
