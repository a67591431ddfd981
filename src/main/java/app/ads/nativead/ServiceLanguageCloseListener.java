/*
 * Click listener that finishes the ServiceLanguageActivity it holds, closing the picker without
 * setting a result, unlike ServiceLanguagePicker, which sets RESULT_OK first.
 */
package app.ads.nativead;

import android.view.View;

import screen.translator.voice.translate.activities.ServiceLanguageActivity;

public final class ServiceLanguageCloseListener implements View.OnClickListener {
    public final ServiceLanguageActivity activity;

    public ServiceLanguageCloseListener(ServiceLanguageActivity serviceLanguageActivity) {
        this.activity = serviceLanguageActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.finish();
    }
}
