/*
 * Maps entity data and plain values onto scene2d actors: solid-color textures, durations in
 * seconds, and an entity's center-based transform copied onto an actor. ActorUtils only forwards
 * to these functions.
 */
package app.presenter

import app.celebration.Entity
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.utils.Align

/** Creates a solid color texture with the specified width, height, and color. */
fun createSolidTexture(width: Int, height: Int, color: Color): Texture {
    val pix = Pixmap(width, height, Pixmap.Format.RGBA8888)
    pix.setColor(color)
    pix.fillRectangle(0, 0, width, height)
    val texture = Texture(pix)
    // Building the texture uploads the pixels, so the pixmap is freed here; the caller owns and
    // disposes the returned texture.
    pix.dispose()
    return texture
}

fun toSeconds(duration: Int): Float {
    if (duration < 0) {
        return 0f
    }
    // Example: 500 gives 500 * 2 / 1000 = 1.0.
    return duration * 2f / 1000f
}

fun Actor.applyEntityTransform(entity: Entity) {
    // Entity x and y mark the center: x 100 with width 40 puts the actor's left edge at 80.
    x = entity.x - entity.width / 2;
    y = entity.y - entity.height / 2;
    width = entity.width;
    height = entity.height;
    originX = entity.originX;
    originY = entity.originY;
    // Any pivot other than 1 replaces the entity origin with the actor's center and the entity
    // scale with the pivot values.
    if (entity.pivotX != 1f || entity.pivotY != 1f) {
        setOrigin(Align.center);
        scaleX = entity.pivotX;
        scaleY = entity.pivotY;
    } else {
        scaleX = entity.scaleX;
        scaleY = entity.scaleY;
    }
    rotation = entity.rotation;
}

/** The helpers above as the views call them, ActorUtils.name(...). */
object ActorUtils {
    fun createSolidTexture(width: Int, height: Int, color: Color): Texture = app.presenter.createSolidTexture(width, height, color)

    fun toSeconds(duration: Int): Float = app.presenter.toSeconds(duration)

    fun applyEntityTransform(actor: Actor, entity: Entity) = actor.applyEntityTransform(entity)
}
