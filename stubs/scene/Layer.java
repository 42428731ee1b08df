package scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the 2D scene engine's entity (a node of the scene graph), which no registry serves.
 * It keeps the entity tree, position, size, scale, rotation, colour, alpha, visibility, z order,
 * update handlers and touch hand-off, and draws nothing. The code names this one class under many
 * names (scene.Entity, Actor2, ActorGroup, SpriteNode, ...); each of those is a subclass in one line of
 * classes (see stubs/E8/a_2.java), and the renamed methods are kept here side by side.
 */
public class Layer implements scene.IEntity {

    protected float x;
    protected float y;
    protected float width;
    protected float height;
    protected float scaleX = 1f;
    protected float scaleY = 1f;
    protected float rotation;
    protected float red = 1f;
    protected float green = 1f;
    protected float blue = 1f;
    protected float alpha = 1f;
    protected float originX = 0.5f;
    protected float originY = 0.5f;
    protected boolean visible = true;
    protected boolean ignoreUpdate;
    protected boolean childrenIgnoreUpdate;
    protected boolean dirty;
    protected boolean clipping;
    protected int zIndex;
    protected int tag;
    protected Object userData;
    protected Layer parent;
    protected final ArrayList<Layer> children = new ArrayList<>();
    protected final ArrayList<handlers.UpdateHandler> updateHandlers = new ArrayList<>();

    public Layer() {
    }

    public Layer(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Layer(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    // ---- position and size

    public float getX() { return x; }
    public float getY() { return y; }
    public void setX(float x) { this.x = x; }
    public void setY(float y) { this.y = y; }
    public void setPosition(float x, float y) { setX(x); setY(y); }
    public void setPosition(Layer other) { setPosition(other.getX(), other.getY()); }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public void setWidth(float width) { this.width = width; }
    public void setHeight(float height) { this.height = height; }
    public void setSize(float width, float height) { setWidth(width); setHeight(height); }
    public float getWidthScaled() { return getWidth() * scaleX; }
    public float getHeightScaled() { return getHeight() * scaleY; }
    public void setOrigin(float originX, float originY) { this.originX = originX; this.originY = originY; }
    public void setPivot(float originX, float originY) { setOrigin(originX, originY); }

    public float getScaleX() { return scaleX; }
    public float getScaleY() { return scaleY; }
    public void setScale(float scale) { setScale(scale, scale); }
    public void setScale(float scaleX, float scaleY) { this.scaleX = scaleX; this.scaleY = scaleY; }
    public void setScaleX(float scaleX) { this.scaleX = scaleX; }
    public void setScaleY(float scaleY) { this.scaleY = scaleY; }
    public float getRotation() { return rotation; }
    public void setRotation(float rotation) { this.rotation = rotation; }

    // ---- colour and visibility

    public float getRed() { return red; }
    public float getGreen() { return green; }
    public float getBlue() { return blue; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
    public void setColor(float red, float green, float blue) { this.red = red; this.green = green; this.blue = blue; }
    public void setColor(float red, float green, float blue, float alpha) { setColor(red, green, blue); setAlpha(alpha); }
    /** An ARGB int, alpha included. */
    public void setColor(int argb) {
        setColor(((argb >> 16) & 0xff) / 255f, ((argb >> 8) & 0xff) / 255f, (argb & 0xff) / 255f, ((argb >>> 24) & 0xff) / 255f);
    }
    public void setColor(graphics.Color color) { setColor(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()); }
    public graphics.Color getColor() { return new graphics.Color(red, green, blue, alpha); }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isDirty() { return dirty; }
    public void setDirty(boolean dirty) { this.dirty = dirty; }

    // ---- tree

    public Layer getParent() { return parent; }
    public boolean hasParent() { return parent != null; }
    public int getChildCount() { return children.size(); }
    public Layer getChildByIndex(int index) { return children.get(index); }
    public Layer getFirstChild() { return children.isEmpty() ? null : children.get(0); }
    public Layer getLastChild() { return children.isEmpty() ? null : children.get(children.size() - 1); }

    public void attachChild(Layer child) {
        if (child.parent != null) {
            throw new IllegalStateException("The entity already has a parent");
        }
        children.add(child);
        child.parent = this;
        child.onAttached();
    }

    public boolean detachChild(Layer child) {
        if (!children.remove(child)) {
            return false;
        }
        child.parent = null;
        child.onDetached();
        return true;
    }

    public boolean detachSelf() {
        return parent != null && parent.detachChild(this);
    }

    public void detachChildren() {
        for (Layer child : new ArrayList<>(children)) {
            detachChild(child);
        }
    }

    public int getZIndex() { return zIndex; }
    public void setZIndex(int zIndex) { this.zIndex = zIndex; }
    public void setLayer(int zIndex) { setZIndex(zIndex); }
    public int getDepth() { return getZIndex(); }
    public void setDepth(int zIndex) { setZIndex(zIndex); }

    /** Orders the children by z index, keeping the order of equal ones. */
    public void sortChildren() {
        Collections.sort(children, (a, b) -> Integer.compare(a.zIndex, b.zIndex));
    }

    public void refreshVisuals() { sortChildren(); }

    /** Called once this entity is attached to a parent: its default body calls onCreate, then init. */
    public void onAttached() {
        onCreate();
        init();
    }

    /** Called once this entity is detached from its parent. */
    public void onDetached() {
    }

    public void onCreate() {
    }

    public void init() {
    }

    /** Before this entity draws; this engine draws nothing, so nothing calls these. */
    protected void preDraw(render.GlThread glThread, display.Viewport2 viewport) {
    }

    protected void draw(render.GlThread glThread, display.Viewport2 viewport) {
    }

    protected void postDraw(render.GlThread glThread, display.Viewport2 viewport) {
    }

    protected void applyTransform(render.GlThread glThread) {
    }

    protected void applyColor(render.GlThread glThread, display.Viewport2 viewport) {
    }

    protected void drawSelf(render.GlThread glThread, display.Viewport2 viewport) {
    }

    protected void drawChildren(render.GlThread glThread, display.Viewport2 viewport) {
    }

    public int getTag() { return tag; }
    public void setTag(int tag) { this.tag = tag; }
    public Object getUserData() { return userData; }
    public void setUserData(Object userData) { this.userData = userData; }

    // ---- updates

    public void registerUpdateHandler(handlers.UpdateHandler handler) { updateHandlers.add(handler); }
    public boolean unregisterUpdateHandler(handlers.UpdateHandler handler) { return updateHandlers.remove(handler); }
    public void clearUpdateHandlers() { updateHandlers.clear(); }
    public void clearEntityModifiers() { }
    public boolean isIgnoreUpdate() { return ignoreUpdate; }
    public void setIgnoreUpdate(boolean ignoreUpdate) { this.ignoreUpdate = ignoreUpdate; }
    /** An entity whose updates are paused takes no touches either (BonusWinPanel asks). */
    public boolean isTouchEnabled() { return !ignoreUpdate; }
    public void setChildrenIgnoreUpdate(boolean childrenIgnoreUpdate) { this.childrenIgnoreUpdate = childrenIgnoreUpdate; }

    /** One engine step: this entity's update handlers, then its children, unless ignored. */
    public final void onUpdate(float secondsElapsed) {
        if (ignoreUpdate) {
            return;
        }
        onManagedUpdate(secondsElapsed);
    }

    protected void onManagedUpdate(float secondsElapsed) {
        for (handlers.UpdateHandler handler : new ArrayList<>(updateHandlers)) {
            handler.onUpdate(secondsElapsed);
        }
        if (!childrenIgnoreUpdate) {
            for (Layer child : new ArrayList<>(children)) {
                child.onUpdate(secondsElapsed);
            }
        }
    }

    // ---- coordinates and touch

    /** Scene coordinates of a point given in this entity's own coordinates (origin bottom-left). */
    public float[] localToScene(float localX, float localY) {
        float sx = x + (localX - width * originX) * scaleX;
        float sy = y + (localY - height * originY) * scaleY;
        if (parent != null) {
            return parent.localToScene(sx, sy);
        }
        return new float[] { sx, sy };
    }

    public float[] sceneToLocal(float sceneX, float sceneY) {
        float px = sceneX;
        float py = sceneY;
        if (parent != null) {
            float[] p = parent.sceneToLocal(sceneX, sceneY);
            px = p[0];
            py = p[1];
        }
        return new float[] { (px - x) / scaleX + width * originX, (py - y) / scaleY + height * originY };
    }

    /** Whether a scene point falls on this entity. */
    public boolean contains(float sceneX, float sceneY) {
        float[] local = sceneToLocal(sceneX, sceneY);
        return local[0] >= 0 && local[0] <= width && local[1] >= 0 && local[1] <= height;
    }

    /**
     * A touch on this registered touch area, in local coordinates. The renamed handlers run in one
     * line: onAreaTouched, then onTouch, then onTouchEvent, then onTouched; a subclass overrides the one its
     * code names.
     */
    public boolean onAreaTouched(input.SceneTouchEvent event, float localX, float localY) {
        return onTouch(event, localX, localY);
    }

    public boolean onTouch(input.TouchEvent event, float localX, float localY) {
        return onTouchEvent(event, localX, localY);
    }

    public boolean onTouchEvent(input.TouchEvent event, float localX, float localY) {
        return onTouched(event, localX, localY);
    }

    public boolean onTouched(input.PointerEvent event, float localX, float localY) {
        return false;
    }

    public List<Layer> getChildren() { return children; }

    /** Lets go of this entity and its children: detached, no handlers left. */
    public void dispose() {
        detachSelf();
        for (Layer child : new ArrayList<>(children)) {
            child.dispose();
        }
        clearUpdateHandlers();
    }

    public void destroy() { dispose(); }

    // ---- the same members under the other names the callers use

    public void addChild(Layer child) { attachChild(child); }
    public void addActor(Layer child) { attachChild(child); }
    public void setPositionX(float x) { setX(x); }
    public void setTint(float red, float green, float blue) { setColor(red, green, blue); }
    public void setRgbColor(float red, float green, float blue) { setColor(red, green, blue); }
    public void setScaleCenter(float originX, float originY) { setOrigin(originX, originY); }
    /** Clips the children to this entity's box; this engine draws nothing, so it is only kept. */
    public void setClipping(boolean clipping) { this.clipping = clipping; }
    public boolean isClipping() { return clipping; }
    public void attach(Layer child) { attachChild(child); }
    public boolean detach(Layer child) { return detachChild(child); }
    public boolean isAttached() { return hasParent(); }
    public void setPositionY(float y) { setY(y); }
    public void setPosY(float y) { setY(y); }
    public float getScaledWidth() { return getWidthScaled(); }
    public void setRgb(float red, float green, float blue) { setColor(red, green, blue); }
    public void setLabelPosition(float x, float y) { setPosition(x, y); }
    public boolean removeChild(Layer child) { return detachChild(child); }
    public void removeAllChildren() { detachChildren(); }
    public void resize(float x, float y) { setPosition(x, y); }
    public void setShown(boolean visible) { setVisible(visible); }
    public void setAnchor(float originX, float originY) { setOrigin(originX, originY); }
    public float[] localToScreen(float localX, float localY) { return localToScene(localX, localY); }
    /** 1 or -1: mirrored along x when negative. */
    public void setDirection(float direction) { setScaleX(direction); }
}
