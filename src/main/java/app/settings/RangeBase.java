/*
 * Immutable base storing two longs at construction, with a getter for the first one.
 */
package app.settings;

public abstract class RangeBase {

    private final long first;
    private final long second;

    public RangeBase(long first, long second) {
        this.first = first;
        this.second = second;
    }

    public final long getFirst() {
        return this.first;
    }

}
