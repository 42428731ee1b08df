package scene;

/**
 * Stand-in for the 2D scene engine's entity class, which no registry serves. One line of classes
 * holds the engine's entity under all its names: scene.Layer (the root, with every member) &lt;-
 * app.entity.Actor2 &lt;- scene.SpriteNode &lt;- app.sprite.ActorGroup &lt;- scene.Entity &lt;- the sprites, texts,
 * shapes and the scene; a lower name can stand wherever a higher one is asked for.
 */
public class Entity extends app.sprite.ActorGroup {
    public Entity() { }
    public Entity(float x, float y) { super(x, y); }
    public Entity(float x, float y, float width, float height) { super(x, y, width, height); }
}
