/*
 * Static helpers over Android SharedPreferences. Every get*2 and put*2 call looks up the default
 * preferences for the given context and stores them in the static preferences field. Each put*2
 * call also stores a fresh editor in the static editor field, writes one value and applies it. The
 * plain get/put names forward to the *2 forms, while getLastX and getLastY read a separate file
 * named screen_translator_preferences. The static fields are shared by all callers and keep
 * whatever the latest call stored.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.preference.PreferenceManager;
import kotlin.jvm.internal.Intrinsics;

public final class Prefs {
    public static SharedPreferences.Editor editor;
    /**
     * Unset until a *2 call or setPreferences runs; getPreferences throws before then.
     */
    public static SharedPreferences preferences;

    public static final SharedPreferences getPreferences() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
             // throwUninitializedPropertyAccessException always throws, so this line never runs;
             // it only ends the branch for Java's flow checks.
             throw null;
        }

        return sharedPreferences;
    }

    public static final void setPreferences(SharedPreferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "<set-?>");
        Prefs.preferences = preferences;
    }

    /**
     * Like getPreferences, throws until a put*2 call or setEditor has stored an editor.
     */
    public static final SharedPreferences.Editor getEditor() {
        SharedPreferences.Editor editor_editor = editor;
        if (editor_editor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editor");
            throw null;
        }

        return editor_editor;
    }

    public static final void setEditor(SharedPreferences.Editor editor) {
        Intrinsics.checkNotNullParameter(editor, "<set-?>");
        Prefs.editor = editor;
    }

    public static final int getInt2(Context context, String key, int defValue) {
        SharedPreferences preferences_pref = PreferenceManager.getDefaultSharedPreferences(context);
        Intrinsics.checkNotNullExpressionValue(preferences_pref, "PreferenceManager.getDef…haredPreferences(context)");
        // Stored in the shared field before reading, so getPreferences works afterwards; the read
        // below uses that field.
        Prefs.preferences = preferences_pref;

        // Returns defValue when the key is absent; a key holding a non-int value makes getInt
        // throw ClassCastException.
        return preferences.getInt(key, defValue);
    }

    public static final boolean getBoolean2(Context context, String key, boolean defValue) {
        SharedPreferences preferences_pref = PreferenceManager.getDefaultSharedPreferences(context);
        Intrinsics.checkNotNullExpressionValue(preferences_pref, "PreferenceManager.getDef…haredPreferences(context)");
        Prefs.preferences = preferences_pref;

        return preferences.getBoolean(key, defValue);
    }

    public static final void putInt2(Context context, String key, int value) {
        SharedPreferences preferences_pref = PreferenceManager.getDefaultSharedPreferences(context);
        Intrinsics.checkNotNullExpressionValue(preferences_pref, "PreferenceManager.getDef…haredPreferences(context)");
        Prefs.preferences = preferences_pref;
        // edit() gives a new editor each time, so each put starts from a clean set of changes.
        SharedPreferences.Editor editor_pref = preferences.edit();
        Intrinsics.checkNotNullExpressionValue(editor_pref, "preferences.edit()");
        Prefs.editor = editor_pref;
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting failure.
        getEditor().putInt(key, value).apply();
    }

    public static final int getLastX(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // A separate named store, not the default preferences the *2 methods use; nothing in this
        // class writes LASTX or LASTY.
        SharedPreferences statePrefs = context.getSharedPreferences("screen_translator_preferences", Context.MODE_PRIVATE);
        return statePrefs.getInt("LASTX", 0);
    }

    public static final int getLastY(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences statePrefs = context.getSharedPreferences("screen_translator_preferences", Context.MODE_PRIVATE);
        // With nothing stored, this returns 700, while getLastX returns 0.
        return statePrefs.getInt("LASTY", 700);
    }

    public static final String getString2(Context context, String key, String defValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defValue, "defValue");
        SharedPreferences preferences_pref = PreferenceManager.getDefaultSharedPreferences(context);
        Intrinsics.checkNotNullExpressionValue(preferences_pref, "PreferenceManager.getDef…haredPreferences(context)");
        Prefs.preferences = preferences_pref;

        // String.valueOf makes the result non-null in every case; a stored value that is not a
        // String makes getString throw ClassCastException.
        return String.valueOf(getPreferences().getString(key, defValue));
    }

    public static final void putString2(Context context, String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        SharedPreferences preferences_pref = PreferenceManager.getDefaultSharedPreferences(context);
        Intrinsics.checkNotNullExpressionValue(preferences_pref, "PreferenceManager.getDef…haredPreferences(context)");
        Prefs.preferences = preferences_pref;
        SharedPreferences.Editor editor_pref = preferences.edit();
        Intrinsics.checkNotNullExpressionValue(editor_pref, "preferences.edit()");
        Prefs.editor = editor_pref;
        getEditor().putString(key, value).apply();
    }

    public static final void putBoolean2(Context context, String key, boolean value) {
        SharedPreferences preferences_pref = PreferenceManager.getDefaultSharedPreferences(context);
        Intrinsics.checkNotNullExpressionValue(preferences_pref, "PreferenceManager.getDef…haredPreferences(context)");
        Prefs.preferences = preferences_pref;
        SharedPreferences.Editor editor_pref = preferences.edit();
        Intrinsics.checkNotNullExpressionValue(editor_pref, "preferences.edit()");
        Prefs.editor = editor_pref;
        getEditor().putBoolean(key, value).apply();
    }

    // The plain forms are the *2 forms under other names: one store, the default preferences.
    public static final boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean2(context, key, defValue);
    }

    public static final void putBoolean(Context context, String key, boolean value) {
        putBoolean2(context, key, value);
    }

    public static final int getInt(Context context, String key, int defValue) {
        return getInt2(context, key, defValue);
    }

    public static final void putInt(Context context, String key, int value) {
        putInt2(context, key, value);
    }

    public static final String getString(Context context, String key, String defValue) {
        return getString2(context, key, defValue);
    }

    public static final void putString(Context context, String key, String value) {
        putString2(context, key, value);
    }
}
