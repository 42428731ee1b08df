package scene;

/** Stand-in for the 2D scene engine's clipping entity: its children show only inside its box while clipping is on. */
public class ClipEntity extends scene.Entity {
    private boolean clippingEnabled = true;

    public ClipEntity(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    public boolean isClippingEnabled() { return clippingEnabled; }
    public void setClippingEnabled(boolean enabled) { clippingEnabled = enabled; }
}
