// Stand-in for Firebase Remote Config's settings step (obfuscated name kept): stores the minimum fetch interval.
package e.c.d.y;

import java.util.concurrent.Callable;

public final class e_2 implements Callable<Void> {
    private final g config;
    private final l settings;

    public e_2(g config, l settings) {
        this.config = config;
        this.settings = settings;
    }

    @Override
    public Void call() {
        config.g.g.a.edit().putLong("minimum_fetch_interval_in_seconds", settings.a).apply();
        return null;
    }
}
