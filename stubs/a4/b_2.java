// Stand-in for the minified defaults of the media library's metadata entry that the metadata
// package names a4.b_2: an entry wraps no other metadata and adds nothing to a builder.
package a4;

public final class b_2 {
    private b_2() {
    }

    public static byte[] a(a_2.b_2 entry) {
        return null;
    }

    public static I3.y0_2 b(a_2.b_2 entry) {
        return null;
    }

    public static void c(a_2.b_2 entry, I3.L0_2.b_2 builder) {
    }
}
