package E8;

/**
 * Stand-in for the 2D scene engine's entity class, which no registry serves. One line of classes
 * holds the engine's entity under all its names: scene.Layer (the root, with every member) &lt;-
 * app.entity.Actor2 &lt;- scene.SpriteNode &lt;- app.sprite.ActorGroup &lt;- E8.a_2 &lt;- the sprites, texts,
 * shapes and the scene; a lower name can stand wherever a higher one is asked for.
 */
public class a_2 extends app.sprite.ActorGroup {
    public a_2() { }
    public a_2(float x, float y) { super(x, y); }
    public a_2(float x, float y, float width, float height) { super(x, y, width, height); }
}
