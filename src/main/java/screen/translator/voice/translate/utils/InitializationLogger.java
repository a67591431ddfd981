/*
 * Receives the mobile ads SDK's initialization status, logs one debug line per adapter with its
 * description and latency, then sets MyApplication.adsInitialized. MyApplication registers the
 * shared INSTANCE as its completion listener.
 */
package screen.translator.voice.translate.utils;

import android.util.Log;

import e.c.b.b.a.y.a;
import e.c.b.b.a.y.b;
import e.c.b.b.a.y.c;

import java.util.Map;

public final class InitializationLogger implements c {
    public static final InitializationLogger INSTANCE = new InitializationLogger();

    @Override
    public final void a(b initializationStatus) {
        Map<String, a> statusMap = initializationStatus.a();
        for (String adapterName : statusMap.keySet()) {
            a adapterStatus = statusMap.get(adapterName);
            Object[] args = new Object[3];
            args[0] = adapterName;
            args[1] = adapterStatus.a();
            args[2] = adapterStatus.b();
            String message = String.format("Adapter name: %s, Description: %s, Latency: %d", args);
            Log.d("MyApp", message);
        }
        MyApplication.adsInitialized = true;
    }
}
