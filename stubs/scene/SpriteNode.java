package scene;

/**
 * Stand-in for the 2D scene engine's entity under the name SpriteNode (also imported as
 * nodes.SpriteNode and node.SpriteNode): the same entity as scene.Layer.
 */
public class SpriteNode extends app.sprite.ActorGroup {
    public SpriteNode() { }
    public SpriteNode(float x, float y) { super(x, y); }
    public SpriteNode(float x, float y, float width, float height) { super(x, y, width, height); }
}
