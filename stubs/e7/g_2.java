// Stand-in for the minified ML Kit context that app/telemetry names e7.g_2 (no registry serves the
// minified name): the app context and the components registered by type, shared by one instance.
package e7;

import android.content.Context;

import java.util.HashMap;

public class g_2 {
    private static g_2 instance;
    private final Context context;
    private final HashMap<Class<?>, Object> components = new HashMap<>();

    private g_2(Context context) {
        this.context = context;
    }

    public static synchronized g_2 init(Context context) {
        if (instance == null) {
            instance = new g_2(context.getApplicationContext());
        }
        return instance;
    }

    /** The shared instance; init must have run. */
    public static synchronized g_2 c() {
        if (instance == null) {
            throw new IllegalStateException("init must be called first");
        }
        return instance;
    }

    /** The app context. */
    public Context b() {
        return context;
    }

    /** The component registered for the type, or null. */
    public Object a(Class<?> type) {
        return components.get(type);
    }
}
