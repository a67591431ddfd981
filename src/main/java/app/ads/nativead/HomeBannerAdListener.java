package app.ads.nativead;

import android.view.ViewGroup;

import screen.translator.voice.translate.activities.HomeActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shows the home banner container from f().
 */
public final class HomeBannerAdListener extends e.c.b.b.a.c {
    public final HomeActivity activity;

    public HomeBannerAdListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override // e.c.b.b.a.c
    public void f() {
        ViewGroup adViewBanner = this.activity.getAdBanner();
        if (adViewBanner != null) {
            adViewBanner.setVisibility(0);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adViewBanner");
            throw null;
        }
    }
}
