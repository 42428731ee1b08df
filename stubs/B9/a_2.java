package B9;

/** Stand-in for the 2D scene engine's texture atlas build failure. */
public class a_2 extends app.build.LayerBuilder.BuildException {
    public a_2(String message) {
        super(message);
    }
}
