package b9;

/** Stand-in for the 2D scene engine's texture atlas, as its packer calls it. */
public interface a_2 {
    int getWidth();
    int getHeight();
    /** Adds a source at x, y. */
    void k(g9.b_2 source, int x, int y);
    /** Adds a source at x, y with a border of the given pixels. */
    void q(g9.b_2 source, int x, int y, int padding);
}
