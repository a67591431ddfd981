// Stand-in for Google Mobile Ads' AppOpenAd (obfuscated names kept): showing reports shown, then dismissed.
package e.c.b.b.a.u;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public final class a {
    private FullScreenContentCallback callback;

    public void a(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void b(Activity activity) {
        // Nothing appears; both callbacks fire together, whereas the library's app-open ad stays
        // full screen until closed.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    // AppOpenAdLoadCallback: a(error) on failure, b(ad) with the loaded AppOpenAd.
    public abstract static class a_2 {
        public abstract void a(LoadAdError error);

        public abstract void b(Object ad);
    }
}
