/*
 * Holds the app's default SharedPreferences, opened in the constructor; the static instance field
 * starts as null.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.preference.PreferenceManager;

public class PrefsHelper {
    public static PrefsHelper instance = null;
    public SharedPreferences prefs;

    public PrefsHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
