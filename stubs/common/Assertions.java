// Stand-in for the media player library's assertion helpers under the name app/subtitle gives
// them, handed on to Guava's Preconditions.
package common;

import com.google.common.base.Preconditions;

public final class Assertions {
    private Assertions() {
    }

    public static void checkArgument(boolean expression) {
        Preconditions.checkArgument(expression);
    }

    public static void checkState(boolean expression) {
        Preconditions.checkState(expression);
    }
}
