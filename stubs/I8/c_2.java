package I8;

/** Stand-in for the 2D scene engine's scene class; see scene.Stage. */
public class c_2 extends scene.Stage {
    public c_2() { }
}
