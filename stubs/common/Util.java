// Stand-in for the media player library's Util.castNonNull that app/subtitle calls: returns its
// argument, which the caller knows is not null.
package common;

public final class Util {
    private Util() {
    }

    public static <T> T castNonNull(T value) {
        return value;
    }
}
