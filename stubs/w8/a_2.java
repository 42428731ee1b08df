package w8;

/** Stand-in for the 2D scene engine class the code creates; see engine.GameHost. */
public class a_2 extends engine.GameHost {
    public a_2(C8.c_2 environment) {
        super(environment);
    }
}
