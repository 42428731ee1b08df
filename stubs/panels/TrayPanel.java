package panels;

/** Stand-in for the 2D scene engine's entity of a given size under the name the game screens give it; see E8.a_2. */
public class TrayPanel extends E8.a_2 {
    public TrayPanel(float x, float y, float width, float height) {
        super(x, y, width, height);
    }
}
