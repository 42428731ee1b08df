/*
 * Read-only set of map entries, backed by an array and a count supplied by the caller. Size comes
 * from the stored length. Iteration and copying go through the ImmutableEntryList view that
 * createAsList builds, and membership is checked against the map itself.
 */
package app.telemetry;

import java.util.Iterator;
import java.util.Map;

final class ImmutableEntrySet extends ImmutableSet {
    private final transient Object[] values;
    private final transient ImmutableMap map;
    private final transient int length;

    ImmutableEntrySet(ImmutableMap map, Object[] values, int offset, int length) {
        this.map = map;
        this.values = values;
        this.length = length;
    }

    static int sizeOf(ImmutableEntrySet entrySet) {
        return entrySet.length;
    }

    static Object[] valuesOf(ImmutableEntrySet entrySet) {
        return entrySet.values;
    }

    @Override
    final int copyIntoArray(Object[] destination, int offset) {
        return asList().copyIntoArray(destination, offset);
    }

    @Override
    public final boolean contains(Object target) {
        if (!(target instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) target;
        Object key = entry.getKey();
        Object value = entry.getValue();
        // An entry counts as present only when its value is non-null and equals the map's value
        // for its key. For example, (k, 3) is contained when map.get(k) returns 3, and no entry
        // with a null value is.
        return value != null && value.equals(this.map.get(key));
    }

    @Override
    public final Iterator iterator() {
        return asList().listIterator(0);
    }

    @Override
    final ImmutableList createAsList() {
        return new ImmutableEntryList(this);
    }

    @Override
    public final int size() {
        return this.length;
    }
}
