package app.telemetry;

import java.util.AbstractMap;

/**
 * The entries of an entry set as a list: the set's values hold keys and values side by side.
 */
final class ImmutableEntryList extends ImmutableList {
    private final ImmutableEntrySet entrySet;

    ImmutableEntryList(ImmutableEntrySet entrySet) {
        this.entrySet = entrySet;
    }

    @Override
    public Object get(int index) {
        Object[] values = ImmutableEntrySet.valuesOf(entrySet);
        return new AbstractMap.SimpleImmutableEntry(values[2 * index], values[2 * index + 1]);
    }

    @Override
    public int size() {
        return ImmutableEntrySet.sizeOf(entrySet);
    }
}
