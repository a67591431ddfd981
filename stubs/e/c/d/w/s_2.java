// Stand-in for Firebase Messaging's subscribe-to-topic step (obfuscated name kept).
package e.c.d.w;

import e.c.b.b.f.a.h22;
import e.c.b.b.i.i_2;

import java.util.Set;

public final class s_2 implements i_2.Then<Set<String>, Void> {
    private final String topic;

    public s_2(String topic) {
        this.topic = topic;
    }

    @Override
    public i_2<Void> then(Set<String> topics) {
        // Only changes this set; no server call.
        topics.add(topic);
        return h22.x(null);
    }
}
