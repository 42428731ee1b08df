/*
 * Shares one LongKeyArrayMap, built from 0 and two empty arrays, through getEmpty.
 */
package app.di;

public abstract class EmptyStore {
    private static final LongKeyArrayMap empty = new LongKeyArrayMap(0, new long[0], new Object[0]);

    public static final LongKeyArrayMap getEmpty() {
        return empty;
    }
}
