package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class Prefs {
    public static SharedPreferences.Editor editor;
    public static SharedPreferences preferences;

    /**
     * Throws unless preferences were set earlier, by the setter or by any of the *2 methods.
     */
    public static final SharedPreferences getPreferences() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences == null) {
            q.l.b.f.k("preferences");
             throw null;
        }

        return sharedPreferences;
    }

    public static final void setPreferences(SharedPreferences preferences) {
        q.l.b.f.e(preferences, "<set-?>");
        Prefs.preferences = preferences;
    }

    public static final SharedPreferences.Editor getEditor() {
        SharedPreferences.Editor editor_editor = editor;
        if (editor_editor == null) {
            q.l.b.f.k("editor");
            throw null;
        }

        return editor_editor;
    }

    public static final void setEditor(SharedPreferences.Editor editor) {
        q.l.b.f.e(editor, "<set-?>");
        Prefs.editor = editor;
    }

    public static final int getInt2(Context context, String key, int defValue) {
        SharedPreferences preferences_pref = n.s.a.a(context);
        q.l.b.f.d(preferences_pref, "PreferenceManager.getDef…haredPreferences(context)");
        // Each *2 call reloads the default preferences and overwrites the shared static, so the
        // static always holds the one from the last call.
        Prefs.preferences = preferences_pref;

        return preferences.getInt(key, defValue);
    }

    public static final boolean getBoolean2(Context context, String key, boolean defValue) {
        SharedPreferences preferences_pref = n.s.a.a(context);
        q.l.b.f.d(preferences_pref, "PreferenceManager.getDef…haredPreferences(context)");
        Prefs.preferences = preferences_pref;

        return preferences.getBoolean(key, defValue);
    }

    public static final void putInt2(Context context, String key, int value) {
        SharedPreferences preferences_pref = n.s.a.a(context);
        q.l.b.f.d(preferences_pref, "PreferenceManager.getDef…haredPreferences(context)");
        Prefs.preferences = preferences_pref;
        // A new editor is made for every write; apply() updates memory at once and writes to disk
        // in the background.
        SharedPreferences.Editor editor_pref = preferences.edit();
        q.l.b.f.d(editor_pref, "preferences.edit()");
        Prefs.editor = editor_pref;
        getEditor().putInt(key, value).apply();
    }

    public static final int getLastX(Context context) {
        q.l.b.f.e(context, "context");
        // Position is kept in its own private file, separate from the default preferences the *2
        // methods use. With nothing stored, X defaults to 0 and Y to 700.
        SharedPreferences statePrefs = context.getSharedPreferences("screen_translator_preferences", 0);
        int lastX = statePrefs.getInt("LASTX", 0);
        return lastX;
    }

    public static final int getLastY(Context context) {
        q.l.b.f.e(context, "context");
        SharedPreferences statePrefs = context.getSharedPreferences("screen_translator_preferences", 0);
        int lastY = statePrefs.getInt("LASTY", 700);
        return lastY;
    }

    public static final String getString2(Context context, String key, String defValue) {
        q.l.b.f.e(key, "key");
        q.l.b.f.e(defValue, "defValue");
        SharedPreferences preferences_pref = n.s.a.a(context);
        q.l.b.f.d(preferences_pref, "PreferenceManager.getDef…haredPreferences(context)");
        Prefs.preferences = preferences_pref;

        // valueOf keeps the result non-null: a null would come back as the text "null".
        return String.valueOf(getPreferences().getString(key, defValue));
    }

    public static final void putString2(Context context, String key, String value) {
        q.l.b.f.e(key, "key");
        q.l.b.f.e(value, "value");
        SharedPreferences preferences_pref = n.s.a.a(context);
        q.l.b.f.d(preferences_pref, "PreferenceManager.getDef…haredPreferences(context)");
        Prefs.preferences = preferences_pref;
        SharedPreferences.Editor editor_pref = preferences.edit();
        q.l.b.f.d(editor_pref, "preferences.edit()");
        Prefs.editor = editor_pref;
        getEditor().putString(key, value).apply();
    }

    public static final void putBoolean2(Context context, String key, boolean value) {
        SharedPreferences preferences_pref = n.s.a.a(context);
        q.l.b.f.d(preferences_pref, "PreferenceManager.getDef…haredPreferences(context)");
        Prefs.preferences = preferences_pref;
        SharedPreferences.Editor editor_pref = preferences.edit();
        q.l.b.f.d(editor_pref, "preferences.edit()");
        Prefs.editor = editor_pref;
        getEditor().putBoolean(key, value).apply();
    }
}
