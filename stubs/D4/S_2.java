// Stand-in for the minified media library Util.castNonNull that the metadata package names
// D4.S_2.j: returns its argument, which the caller knows is not null.
package D4;

public final class S_2 {
    private S_2() {
    }

    public static <T> T j(T value) {
        return value;
    }
}
