package panels;

/** Stand-in for the 2D scene engine's entity of a given size under the name the game screens give it; see scene.Entity. */
public class FramePanel extends scene.Entity {
    public FramePanel(float x, float y, float width, float height) {
        super(x, y, width, height);
    }
}
