package scene;

import java.util.ArrayList;

/**
 * Stand-in for the 2D scene engine's scene under the name Stage (also stage.Stage): the root
 * entity the engine updates, with its background colour and its touch areas. A touch is handed to
 * the last registered area under it that takes it.
 */
public class Stage extends scene.Entity implements input.TouchRegistry, input.InputRouter, input.ClickListener,
        containers.ActorContainer, containers.SpriteContainer, graphics.SpriteBatch {
    protected final ArrayList<Layer> touchAreas = new ArrayList<>();
    private final scene.Background background = new scene.Background();

    public Stage() { }

    public void registerTouchArea(Layer area) { touchAreas.add(area); }
    public boolean unregisterTouchArea(Layer area) { return touchAreas.remove(area); }
    public void clearTouchAreas() { touchAreas.clear(); }
    public ArrayList<Layer> getTouchAreas() { return touchAreas; }
    public scene.Background getBackground() { return background; }

    /**
     * Hands a scene touch to the touch areas, the last registered first; an area takes it when it
     * is visible, the point falls on it and its handler answers true.
     */
    public boolean onSceneTouchEvent(input.SceneTouchEvent event) {
        for (int i = touchAreas.size() - 1; i >= 0; i--) {
            Layer area = touchAreas.get(i);
            if (area.isVisible() && area.contains(event.getX(), event.getY())) {
                float[] local = area.sceneToLocal(event.getX(), event.getY());
                if (area.onAreaTouched(event, local[0], local[1])) {
                    return true;
                }
            }
        }
        return false;
    }

    // the same members under the other names the callers use
    @Override public void registerTouchable(Layer area) { registerTouchArea(area); }
    @Override public void register(Layer area) { registerTouchArea(area); }
    @Override public void add(Layer area) { registerTouchArea(area); }
    /** Shows the entity over the scene; one already placed (a scene's panel) takes the scene's touches over the others. */
    public void addOverlay(Layer overlay) { addChild(overlay); }
    public void registerTouchTarget(Layer area) { registerTouchArea(area); }
    /** A cell already placed on its own entity (a reel's symbol cells) is taken as a touch area. */
    @Override public void addChild(Layer child) { if (child.hasParent()) registerTouchArea(child); else attachChild(child); }
    /** Nothing else to clear: this stand-in keeps no scene touch listener. */
    public void a2() { }
}
