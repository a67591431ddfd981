// Stand-in for Firebase Remote Config's listener call (obfuscated name kept).
package e.c.d.y.q;

import e.c.b.b.c.j.b;

public final class l implements Runnable {
    private final b<String, f> listener;
    private final String key;
    private final f config;

    public l(b<String, f> listener, String key, f config) {
        this.listener = listener;
        this.key = key;
        this.config = config;
    }

    @Override
    public void run() {
        listener.a(key, config);
    }
}
