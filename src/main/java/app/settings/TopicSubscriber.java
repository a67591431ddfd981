/*
 * Single callback object, shared through a static instance. When the completed task's n() check
 * passes and j() is a non-null, non-empty CharSequence, it passes two objects built from fixed
 * topic strings to FirebaseMessaging.c().i.o.
 */
package app.settings;

import com.google.firebase.messaging.FirebaseMessaging;

import e.c.b.b.i.d;
import e.c.b.b.i.i_2;
import e.c.d.w.s_2;
import e.c.d.w.t_2;

/**
 * Registers the messaging topic tasks once the completed task has a non-empty result.
 */
public final class TopicSubscriber<TResult> implements d<String> {
    @Override
    public final void a(i_2<String> task) {
        if (task.n()) {
            CharSequence result = task.j();
            boolean isEmpty;
            // Both null and zero-length results count as empty, and then nothing is passed on.
            if (result != null && result.length() != 0) {
                isEmpty = false;
            } else {
                isEmpty = true;
            }

            if (!isEmpty) {
                FirebaseMessaging.c().i.o(new s_2("traductor_voicetranslator"));
                FirebaseMessaging.c().i.o(new t_2("test_app"));
            }
        }

    }

    public static final TopicSubscriber<Object> instance = new TopicSubscriber<Object>();
}
