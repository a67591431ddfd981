// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (obfuscated members kept): i gives the topic set to the topic steps.
package com.google.firebase.messaging;

import e.c.b.b.f.a.h22;
import e.c.b.b.i.i_2;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    /**
     * Topics live only in this set and are never sent to a server.
     */
    public final i_2<Set<String>> i = h22.x(Collections.synchronizedSet(new HashSet<>()));

    public static FirebaseMessaging c() {
        return instance;
    }
}
