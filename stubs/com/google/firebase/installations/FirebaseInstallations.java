// Stand-in for Firebase's FirebaseInstallations: an id made once and kept in SharedPreferences.
package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;

import e.c.b.b.f.a.h22;
import e.c.b.b.i.i_2;

import java.util.UUID;

public final class FirebaseInstallations {
    private static FirebaseInstallations instance;
    private final SharedPreferences prefs;

    private FirebaseInstallations(Context context) {
        prefs = context.getSharedPreferences("firebase_installations", 0);
    }

    public static synchronized FirebaseInstallations getInstance() {
        if (instance == null) {
            // The default FirebaseApp (e.c.d.c) holds the application context.
            instance = new FirebaseInstallations(e.c.d.c.b().d_4.a(Context.class));
        }
        return instance;
    }

    public synchronized i_2<String> getId() {
        String id = prefs.getString("id", null);
        if (id == null) {
            // A local random UUID; the library registers its own shorter installation id with
            // Firebase servers.
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return h22.x(id);
    }
}
