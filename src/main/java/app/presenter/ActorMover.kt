package app.presenter

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor

/**
 * A class that moves an [Actor] from a starting position to an ending position. It uses
 * linear interpolation for the movement and calls a provided [endListener] when the
 * movement is complete.
 *
 * @param endListener A function to be called once the actor has reached its final position.
 */
class ActorMover(
    private val endListener: () -> Unit
) {

    private var actor: Actor? = null
    private var speedFactor: Float = 0.0f

    // Progress towards the end position, a value between 0 (start) and 1 (end).
    private var progress: Float = 0.0f

    // The start and end positions for the movement.
    private var startPosition: Vector2 = Vector2()
    private var endPosition: Vector2 = Vector2()

    // A reusable Vector2 to store the current position, avoiding new object allocations.
    private val currentPosition = Vector2()

    /**
     * Resets the mover, clearing the actor reference.
     */
    fun reset() {
        actor = null
    }

    /**
     * Sets the actor to be moved.
     */
    fun setActor(actor: Actor?) {
        this.actor = actor
    }

    /**
     * Sets the current progress value (0 = start, 1 = end).
     */
    fun setDuration(value: Float) {
        this.progress = value
    }

    /**
     * Sets the starting position of the actor.
     */
    fun setStartPosition(value: Vector2) {
        // The vectors are stored by reference, so changing them later moves the path.
        startPosition = value
    }

    /**
     * Sets the speed at which the actor moves. The value determines how quickly the `progress`
     * variable increases during the update cycle. A higher value will result in faster movement.
     */
    fun setSpeedFactor(value: Float) {
        speedFactor = value
    }

    /**
     * Sets the ending position of the actor.
     */
    fun setEndPosition(value: Vector2) {
        endPosition = value
    }

    /**
     * Updates the actor's position based on the time elapsed since the last frame.
     * This method should be called on every frame.
     * @param dT The delta time (`Gdx.graphics.getDeltaTime()`).
     */
    fun update(dT: Float) {
        // Increase the progress value based on the speedFactor and frame time.
        progress += dT * speedFactor

        // If the movement is complete (progress is 1 or more),
        // cap progress at 1 and notify the caller via the listener.
        if (progress >= 1.0f) {
            progress = 1.0f
            endListener()
        }

        // Calculate the current position using linear interpolation between start and end.
        // The result is stored in the reusable currentPosition Vector2.
        currentPosition
            .set(startPosition)
            .lerp(endPosition, progress)

        // Apply the new calculated position to the actor.
        actor?.setPosition(currentPosition.x, currentPosition.y)
    }
}
