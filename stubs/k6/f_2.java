// Stand-in for the minified Guava Longs that the metadata package names k6.f_2, handed on to Guava.
package k6;

import com.google.common.primitives.Longs;

public final class f_2 {
    private f_2() {
    }

    public static int b(long value) {
        return Longs.hashCode(value);
    }
}
