// Stand-in for the minified ML Kit lazy instance map that app/telemetry names e7.e_2 (no registry
// serves the minified name): makes the instance for a key once, with a(key), and keeps it.
package e7;

import java.util.HashMap;

public abstract class e_2 {
    private final HashMap<Object, Object> instances = new HashMap<>();

    protected abstract Object a(Object key);

    public synchronized Object get(Object key) {
        Object instance = instances.get(key);
        if (instance == null) {
            instance = a(key);
            instances.put(key, instance);
        }
        return instance;
    }
}
