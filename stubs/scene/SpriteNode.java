package scene;

/**
 * Stand-in for the 2D scene engine's entity under the name SpriteNode (also imported as
 * nodes.SpriteNode and node.SpriteNode): the same entity as scene.Layer, with the renamed attach
 * (addSprite) and the width field its subclasses read (dataProvider). The engine's ActorGroup is
 * one (ActorGroup extends it), so that a group such as a reel (GameScene) attaches as a SpriteNode.
 */
public class SpriteNode extends app.entity.Actor2 {
    /** The entity's width, as subclasses read it. */
    protected float dataProvider;

    public SpriteNode() { }
    public SpriteNode(float x, float y) { super(x, y); }
    public SpriteNode(float x, float y, float width, float height) { super(x, y, width, height); dataProvider = width; }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);
        dataProvider = width;
    }

    public void addSprite(scene.Layer actor) { attachChild(actor); }
}
