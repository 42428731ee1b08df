package app.util;

import java.util.ArrayList;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Picks a random number, evenly, from the ranges added; each range runs from its start up to,
 * but not including, its end.
 */
public class RangePicker {

    private final ArrayList<long[]> ranges = new ArrayList<>();

    public RangePicker addRange(long start, long end) {
        ranges.add(new long[]{start, end});
        return this;
    }

    public long pick() {
        long total = 0;
        for (long[] range : ranges) total += range[1] - range[0];
        long value = ThreadLocalRandom.current().nextLong(total);
        for (long[] range : ranges) {
            long length = range[1] - range[0];
            if (value < length) return range[0] + value;
            value -= length;
        }
        throw new IllegalStateException("no range to pick from");
    }
}
