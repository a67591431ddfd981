// Stand-in for Google Mobile Ads' set-up completion (obfuscated name kept): marks it done and calls the listeners.
package e.c.b.b.f.a;

import e.c.b.b.a.y.c;

import java.util.ArrayList;
import java.util.List;

public final class o1 implements Runnable {
    private final p1 manager;

    public o1(p1 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        List<c> listeners;
        synchronized (manager.b) {
            manager.d = false;
            manager.e_4 = true;
            listeners = new ArrayList<>(manager.a_4);
            manager.a_4.clear();
        }
        for (c listener : listeners) {
            listener.a(manager.c());
        }
    }
}
