/*
 * Adapter listener for ServiceLanguageActivity. Filter results switch between the empty-text view
 * and the language list. Picking a language stores its index in the activity and saves it to
 * preferences under a source or target key chosen from the title. It then records the pick in the
 * matching recent list and finishes with RESULT_OK. Activity fields that are still unset throw
 * UninitializedPropertyAccessException.
 */
package app.ads.nativead;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.List;

import app.adapter.LanguageAdapter;
import app.util.Prefs;
import screen.translator.voice.translate.activities.ServiceLanguageActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ServiceLanguagePicker implements LanguageAdapter.OnLanguageClickListener {
    public final ServiceLanguageActivity activity;

    public ServiceLanguagePicker(ServiceLanguageActivity serviceLanguageActivity) {
        this.activity = serviceLanguageActivity;
    }

    @Override // app.adapter.LanguageAdapter.OnLanguageClickListener
    public void onFilterComplete(boolean isSuccess) {
        // true shows the list and hides the empty text, and false does the reverse, so exactly one
        // of the two is visible.
        if (isSuccess) {
            ServiceLanguageActivity.getEmptyText(this.activity).setVisibility(View.GONE);
            ServiceLanguageActivity.getLanguageList(this.activity).setVisibility(View.VISIBLE);
            return;
        }
        ServiceLanguageActivity.getEmptyText(this.activity).setVisibility(View.VISIBLE);
        ServiceLanguageActivity.getLanguageList(this.activity).setVisibility(View.GONE);
    }

    @Override // app.adapter.LanguageAdapter.OnLanguageClickListener
    public void onLanguageSelected(String language) {
        ServiceLanguageActivity serviceLanguageActivity = this.activity;
        List<String> list = serviceLanguageActivity.languages;
        if (list != null) {
            // indexOf gives -1 when the name is not in languages, and that -1 is stored and saved
            // as is.
            serviceLanguageActivity.selectedLanguage = list.indexOf(language);
            String title = this.activity.title;
            if (title != null) {
                // Any title containing From is a source pick, and every other title is a target
                // pick: From English saves to serviceSourceLanguage, To French to
                // serviceTargetLanguage.
                if (title.contains("From")) {
                    Context context = this.activity.context;
                    if (context != null) {
                        Prefs.putInt2(context, "serviceSourceLanguage", this.activity.selectedLanguage);
                        // The recent-list key matches the preference key: listServiceRecentSource
                        // here, listServiceRecentTarget in the target branch.
                        ServiceLanguageActivity.saveRecentLanguage(this.activity, "listServiceRecentSource");
                        // The result is set before finish so the caller receives it.
                        this.activity.setResult(Activity.RESULT_OK);
                        this.activity.finish();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mContext");
                    throw null;
                }
                Context context = this.activity.context;
                if (context != null) {
                    Prefs.putInt2(context, "serviceTargetLanguage", this.activity.selectedLanguage);
                    ServiceLanguageActivity.saveRecentLanguage(this.activity, "listServiceRecentTarget");
                    this.activity.setResult(Activity.RESULT_OK);
                    this.activity.finish();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("title");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("listLanguages");
        throw null;
    }
}
