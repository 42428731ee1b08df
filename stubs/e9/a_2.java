package e9;

/** Stand-in for the 2D scene engine's buildable texture atlas types, as its packer calls them. */
public interface a_2 {
    /** A source waiting to be placed, with what to call once it is. */
    interface a_3 {
        g9.b_2 b();
        b_3 a();
    }

    /** Told where a source was placed. */
    interface b_3 {
        void a(g9.b_2 source);
    }
}
