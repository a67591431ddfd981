// Stand-in for Firebase Messaging's unsubscribe-from-topic step (obfuscated name kept).
package e.c.d.w;

import e.c.b.b.f.a.h22;
import e.c.b.b.i.i_2;

import java.util.Set;

public final class t_2 implements i_2.Then<Set<String>, Void> {
    private final String topic;

    public t_2(String topic) {
        this.topic = topic;
    }

    @Override
    public i_2<Void> then(Set<String> topics) {
        // Only changes this set; no server call.
        topics.remove(topic);
        return h22.x(null);
    }
}
