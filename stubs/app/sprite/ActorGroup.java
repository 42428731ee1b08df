package app.sprite;

/**
 * Stand-in for the 2D scene engine's entity under the name ActorGroup: the same entity as
 * scene.Layer, with the renamed attach (addActor) and the width field its subclasses read
 * (dataProvider).
 */
public class ActorGroup extends app.entity.Actor2 {
    /** The entity's width, as subclasses read it. */
    protected float dataProvider;

    public ActorGroup() { }
    public ActorGroup(float x, float y) { super(x, y); }
    public ActorGroup(float x, float y, float width, float height) { super(x, y, width, height); dataProvider = width; }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);
        dataProvider = width;
    }

    public void addSprite(scene.Layer actor) { attachChild(actor); }
}
