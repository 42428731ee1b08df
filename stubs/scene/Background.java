package scene;

/** Stand-in for the 2D scene engine's scene background: the colour it would clear to. */
public class Background {
    private graphics.Color color = graphics.Color.BLACK;

    public void setColor(graphics.Color color) { this.color = color; }
    public graphics.Color getColor() { return color; }
}
