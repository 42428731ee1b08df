package m9;

/** Stand-in for the 2D scene engine's renderer listener: told when the surface is made and sized. */
public interface d_2 {
    void a(j9.d_2 glState, int width, int height);
    void b(j9.d_2 glState);
}
