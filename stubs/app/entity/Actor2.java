package app.entity;

/**
 * Stand-in for the 2D scene engine's entity under the name Actor2 (also imported as app.actor.Actor2
 * and actor.Actor2): the same entity as scene.Layer, one step down its line of names.
 */
public class Actor2 extends scene.Layer {
    public Actor2() { }
    public Actor2(float x, float y) { super(x, y); }
    public Actor2(float x, float y, float width, float height) { super(x, y, width, height); }
}
