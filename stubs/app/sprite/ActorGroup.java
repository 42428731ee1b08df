package app.sprite;

/**
 * Stand-in for the 2D scene engine's entity under the name ActorGroup: the same entity as
 * scene.Layer, a scene.SpriteNode (which holds the renamed attach addSprite and the width field
 * dataProvider that subclasses read).
 */
public class ActorGroup extends scene.SpriteNode {
    public ActorGroup() { }
    public ActorGroup(float x, float y) { super(x, y); }
    public ActorGroup(float x, float y, float width, float height) { super(x, y, width, height); }
}
