package input;

/** Stand-in for the 2D scene engine's scene as its buttons' touch registry under the name ClickListener; scene.Stage is one. */
public interface ClickListener {
    void registerTouchArea(scene.Layer area);
}
