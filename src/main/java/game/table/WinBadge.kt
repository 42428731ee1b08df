package game.table

import app.cards.table.GradientLabel
import app.celebration.ViewEventCallback
import app.presenter.ActorUtils
import com.garvirio.gamecommon.baseGame.managers.AssetLoader
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Table

/**
 * Animated icon with a multiplier label beneath it.
 */
internal class WinBadge(width: Float, height: Float, pTextureAtlas: TextureAtlas, private val assetManager: AssetLoader) : Table() {
    /**
     * The icon is created before the label so it sits in the first table row, above the
     * multiplier.
     */
    private val icon = ChestAnimationActor(width, height, pTextureAtlas)
    private val label: GradientLabel

    init {
        // A single space is used instead of an empty string, so the label gets a measured size
        // before the first multiplier arrives.
        label = GradientLabel(" ", assetManager.defaultFont(), AssetLoader.defaultLabelSize(), assetManager.getColor(AssetLoader.colorDefault()))

        // The negative top padding pulls the icon up into the space above its cell.
        add(icon).padTop(-10f)
        // The negative row padding overlaps the label with the bottom of the icon, keeping the
        // badge compact.
        row().padTop(-14f)
        add(label)
        label.layout()
    }

    /**
     * The callback is attached to the icon, not called directly, so it fires only when the icon's
     * own animation ends.
     */
    private fun runCallback(winBadge: WinBadge, viewEventCallback: ViewEventCallback) {
        winBadge.icon.setOnAnimationEnd(viewEventCallback)
    }

    /**
     * Scales the icon up slightly when it is at normal size, then completes its animation.
     */
    fun pulse() {
        // The check for exactly 1 keeps repeated pulses from stacking scale growth, since scaleBy
        // is relative. With the check, the icon reaches at most 1.1.
        if (icon.scaleX == 1f && icon.scaleY == 1f) {
            icon.addAction(Actions.scaleBy(0.1f, 0.1f, ActorUtils.toSeconds(0), Interpolation.smooth))
        }

        // This runs whether or not the scale was applied, so every pulse completes the icon
        // animation.
        icon.completeAnimation()
    }

    /**
     * Pops the icon up and back down, then hands the callback to it.
     */
    fun animateAndNotify(viewEventCallback: ViewEventCallback) = icon.addAction(Actions.sequence(
            Actions.scaleBy(0.3f, 0.3f, ActorUtils.toSeconds(50), Interpolation.smooth),
            Actions.scaleBy(-0.2f, -0.2f, ActorUtils.toSeconds(50), Interpolation.smooth),
            Actions.run { runCallback(this, viewEventCallback) }))

    /**
     * Shows the multiplier and colours the label according to the highlight state.
     */
    fun updateMultiplier(currentWin: Int, highlighted: Boolean) {
        // For example, a win of 3 shows as "x3".
        val value = "x$currentWin"
        label.setText(value)
        if (highlighted) {
            label.setTopColor(assetManager.getColor(AssetLoader.colorHighlightTop()))
            label.setBottomColor(assetManager.getColor(AssetLoader.colorHighlightBottom()))
        } else {
            // Both gradient ends get the same colour, so the label shows one flat colour when not
            // highlighted.
            label.setTopColor(assetManager.getColor(AssetLoader.colorDefault()))
            label.setBottomColor(assetManager.getColor(AssetLoader.colorDefault()))
        }
        // The fade-in restarts on every update, so each new multiplier is revealed again.
        label.startFadeIn()
    }
}
