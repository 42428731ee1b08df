/*
 * Runs the bonus chest screen for one Entity by creating, driving and removing a BonusChestView as
 * that entity's view. showChest always builds a fresh view and then runs onInit. showBonusResult
 * reuses the current view; when the view is not a BonusChestView, it first builds one sized to the
 * multiplier array, with no bounce and with no-op click handlers, and then reveals the result.
 */
package game.table

import app.celebration.Entity
import app.celebration.ViewEventCallback
import com.garvirio.gamecommon.baseGame.managers.AssetLoader

class BonusChestController(
    x: Float,
    y: Float,
    width: Float,
    height: Float,
    private val assetManager: AssetLoader
) : Entity(x, y, width, height) {

    fun showChest(
        chestCount: Int,
        onInit: () -> Unit,
        onBonusClick: () -> Unit,
        onBonusSelected: (Int) -> Unit,
        animate: Boolean = true,
    ) {
        this.view = (
            BonusChestView(
                entity = this,
                assetManager = assetManager,
                onBonusClick = onBonusClick,
                onBonusSelected = onBonusSelected,
                chestCount = chestCount,
                animate = animate,
            )
        )

        onInit.invoke()
    }

    fun showBonusResult(
        value: Long,
        selected: Int,
        bonusMultipliers: Array<Int>,
        onInit: () -> Unit
    ) {
        val chest = (this.view as? BonusChestView)
        if (chest != null) {
            chest.showResult(value, selected, bonusMultipliers)
        } else {
            // No view yet: create one without the bounce, then show the result
            showChest(
                chestCount = bonusMultipliers.size,
                onInit = onInit,
                onBonusClick = {},
                onBonusSelected = {},
                animate = false
            )
            (this.view as? BonusChestView)?.showResult(value, selected, bonusMultipliers)
        }
    }

    fun hideChest(
        callback: ViewEventCallback
    ) {
        (this.view as? BonusChestView)?.hideWithCallback(
            ViewEventCallback {
                // Inside this lambda, this is still the controller, so its current view is removed
                // only after callback has run.
                callback.onComplete()
                (this.view as? BonusChestView)?.remove()
            }
        )
    }

    /**
     * Hides without the slide and detaches at once; does nothing when the view is not a
     * BonusChestView.
     */
    fun removeChest() {
        (this.view as? BonusChestView)?.hideImmediately()
        (this.view as? BonusChestView)?.remove()
    }
}
