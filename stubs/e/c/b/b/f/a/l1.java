// Stand-in for Google Mobile Ads' direct set-up callback (obfuscated name kept): gives one listener the status.
package e.c.b.b.f.a;

import e.c.b.b.a.y.c;

public final class l1 implements Runnable {
    private final p1 manager;
    private final c listener;

    public l1(p1 manager, c listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(manager.g);
    }
}
