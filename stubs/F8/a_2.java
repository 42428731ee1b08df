package F8;

/** Stand-in for the 2D scene engine's clipping entity: its children show only inside its box while clipping is on. */
public class a_2 extends E8.a_2 {
    private boolean clippingEnabled = true;

    public a_2(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    public boolean isClippingEnabled() { return clippingEnabled; }
    public void setClippingEnabled(boolean enabled) { clippingEnabled = enabled; }

    // the renamed member
    public void Z1(boolean enabled) { setClippingEnabled(enabled); }
}
