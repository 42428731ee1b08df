// Stand-in for the minified Guava Floats that the metadata package names k6.b_2, handed on to
// Guava.
package k6;

import com.google.common.primitives.Floats;

public final class b_2 {
    private b_2() {
    }

    public static int a(float value) {
        return Floats.hashCode(value);
    }
}
