package app.celebration

/**
 * Base presentation entity in the celebration engine.
 * Each Entity owns a logical rect (x, y, width, height), an opaque background
 * path string, a list of children, and an optional [view] object.
 */
open class Entity(
    var x: Float = 0f,
    var y: Float = 0f,
    var width: Float = 0f,
    var height: Float = 0f,
    val backgroundPath: String = ""
) {
    /**
     * Children are kept in insertion order; duplicates are allowed and addChild never removes an
     * entity from a previous parent.
     */
    val children = ArrayList<Entity>()

    /** Opaque reference to the concrete view implementation. */
    var view: Any? = null

    val zIndex: Int = -1

    val rotation: Float = 0f

    val originX: Float = 0f
    val originY: Float = 0f

    /**
     * Pivot defaults to 1 on both axes, unlike scale; SlotReel sets 0.5 explicitly for its
     * symbols.
     */
    var pivotX: Float = 1f
    var pivotY: Float = 1f

    val scaleX: Float = 1f
    val scaleY: Float = 1f

    fun addChild(entity: Entity) {
        children.add(entity)
    }
}
