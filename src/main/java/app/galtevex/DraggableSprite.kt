/*
 * Sprite base that turns a touch sequence into a tap. A press records the local start point, each
 * move stores the offset from it, and a release with small offsets calls onTap, which subclasses
 * override. Every event is still passed to the superclass, and its result is returned.
 */
package app.galtevex

abstract class DraggableSprite(x: Float, y: Float, width: Float, height: Float, pTextureRegion: region.ITextureRegion, pVertexBufferObjectManager: render.RenderContext) : sprites.Sprite(x, y, width, height, pTextureRegion, pVertexBufferObjectManager) {

    private var touchDownX: Float = 0.0f
    private var touchDownY: Float = 0.0f
    private var dragX: Float = 0.0f
    private var dragY: Float = 0.0f

    // A release counts as a tap only when the touch moved less than 20 units on each axis
    override fun onAreaTouched(pSceneTouchEvent: input.SceneTouchEvent, localX: Float, localY: Float): Boolean {
        if (pSceneTouchEvent.isPressed()) {
            this.touchDownX = localX
            this.touchDownY = localY
            // Reset here so that a press and release with no move in between counts as a tap.
            this.dragX = 0.0f
            this.dragY = 0.0f
        } else if (pSceneTouchEvent.isMoved()) {
            this.dragX = localX - this.touchDownX
            this.dragY = localY - this.touchDownY
        } else if (pSceneTouchEvent.isReleased() && Math.abs(this.dragX) < 20.0f && Math.abs(this.dragY) < 20.0f) {
            onTap(localX, localY)
        }
        return super.onAreaTouched(pSceneTouchEvent, localX, localY)
    }

    protected open fun onTap(x: Float, y: Float) {}
}
