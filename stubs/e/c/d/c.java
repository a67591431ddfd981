// Stand-in for Firebase's FirebaseApp (obfuscated names kept): the default app; d_4 gives its components.
package e.c.d;

import android.content.Context;

import e.c.d.y.o_2;

import java.util.HashMap;
import java.util.Map;

public final class c {
    private static c instance;
    public final Components d_4;

    private c(Context context) {
        d_4 = new Components(context);
    }

    public static synchronized c b() {
        // Creates the app on first use, whereas the library throws IllegalStateException when the
        // default app was never initialized.
        if (instance == null) {
            try {
                // The application context, which Firebase's start-up provider would hand over.
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                instance = new c((Context) app);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public void a() {
    }

    public static final class Components {
        private final Map<Class<?>, Object> components = new HashMap<>();

        Components(Context context) {
            components.put(Context.class, context);
            components.put(o_2.class, new o_2(context));
        }

        public <T> T a(Class<T> type) {
            return type.cast(components.get(type));
        }
    }
}
