package app.ads.nativead;

import android.content.Context;

import java.util.List;

import app.adapter.LanguageAdapter;
import app.util.Prefs;
import screen.translator.voice.translate.activities.ServiceLanguageActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles filtering and selection in ServiceLanguageActivity.
 */
public final class ServiceLanguagePicker implements LanguageAdapter.OnLanguageClickListener {
    public final ServiceLanguageActivity activity;

    public ServiceLanguagePicker(ServiceLanguageActivity serviceLanguageActivity) {
        this.activity = serviceLanguageActivity;
    }

    @Override // app.adapter.LanguageAdapter.OnLanguageClickListener
    public void onFilterComplete(boolean isEmpty) {
        if (isEmpty) {
            ServiceLanguageActivity.getEmptyText(this.activity).setVisibility(8);
            ServiceLanguageActivity.getLanguageList(this.activity).setVisibility(0);
            return;
        }
        ServiceLanguageActivity.getEmptyText(this.activity).setVisibility(0);
        ServiceLanguageActivity.getLanguageList(this.activity).setVisibility(8);
    }

    @Override // app.adapter.LanguageAdapter.OnLanguageClickListener
    public void onLanguageSelected(String language) {
        ServiceLanguageActivity serviceLanguageActivity = this.activity;
        List<String> list = serviceLanguageActivity.languages;
        if (list != null) {
            Intrinsics.checkNotNullParameter(list, "$this$indexOf");
            // indexOf gives -1 for a language not in the list, and that -1 is stored as is.
            serviceLanguageActivity.selectedLanguage = list.indexOf(language);
            String title = this.activity.title;
            if (title != null) {
                // Titles matched against "From" save the source slot. Every other title saves the
                // target slot.
                if (title.contains("From")) {
                    ServiceLanguageActivity serviceLanguageActivity2 = this.activity;
                    Context context = serviceLanguageActivity2.context;
                    if (context != null) {
                        // Saves the index under "serviceSourceLanguage" and records it in
                        // listServiceRecentSource.
                        Prefs.putInt2(context, "serviceSourceLanguage", serviceLanguageActivity2.selectedLanguage);
                        ServiceLanguageActivity.saveRecentLanguage(this.activity, "listServiceRecentSource");
                        // -1 is RESULT_OK. The result is set before finish so the caller receives
                        // it.
                        this.activity.setResult(-1);
                        this.activity.finish();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mContext");
                    throw null;
                }
                ServiceLanguageActivity serviceLanguageActivity3 = this.activity;
                Context context2 = serviceLanguageActivity3.context;
                if (context2 != null) {
                    // Saves the index under "serviceTargetLanguage" and records it in
                    // listServiceRecentTarget.
                    Prefs.putInt2(context2, "serviceTargetLanguage", serviceLanguageActivity3.selectedLanguage);
                    ServiceLanguageActivity.saveRecentLanguage(this.activity, "listServiceRecentTarget");
                    this.activity.setResult(-1);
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
