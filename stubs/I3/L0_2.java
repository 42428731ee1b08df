// Stand-in for the minified media library MediaMetadata and its builder b_2 that the metadata
// package names (no registry serves the minified names); they are only named as types.
package I3;

public class L0_2 {
    public static class b_2 {
    }
}
