/*
 * Immutable base holding start and end longs; the constructor does not check their order.
 */
package app.settings;

public abstract class LongRange {

    private final long start;
    private final long end;

    public LongRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public final long getEnd() {
        return this.end;
    }

    public final long getStart() {
        return this.start;
    }

}
