/*
 * Draws the bonus chest game: a background, five labels and a centred row of chest badges, with
 * vertical positions set as ratios of the view height. The constructor lays everything out, fills
 * the row and slides the group to its resting y, optionally bouncing the chests. A chest click
 * records selectedIndex and reports it through onBonusClick and onBonusSelected. showResult later
 * overwrites that index with the given choice, writes the formatted total and swaps the prompt for
 * the result labels. hideWithCallback and hideImmediately cancel running actions and move the
 * group up by its own height.
 */
package game.table

import app.cards.table.GradientLabel
import app.celebration.Entity
import app.celebration.EntityGroup
import app.celebration.ViewEventCallback
import app.countries.EnumRegistry.Currency
import app.player.ValueFormat
import app.presenter.ActorUtils
import app.util.AppHelper.formatLS
import app.util.AppHelper.LSU
import com.garvirio.gamecommon.baseGame.managers.AssetLoader
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align

class BonusChestView(
    entity: Entity,
    assetManager: AssetLoader,
    val onBonusClick: () -> Unit,
    val onBonusSelected: (Int) -> Unit,
    chestCount: Int,
    animate: Boolean,
) : EntityGroup(entity, assetManager) {

    /**
     * Badges in creation order, so a list index equals the chest index passed to onBonusSelected
     * and used by applyMultipliers.
     */
    private val chests = ArrayList<WinBadge>()
    /**
     * -1 means no chest has been picked; the click handler accepts a click only while it is -1,
     * and showResult overwrites it.
     */
    private var selectedIndex = -1

    // Layout ratios relative to the view height
    private val chestRowYRatio = 0.32f
    private val titleYRatio = 0.81f
    private val choiceYRatio = 0.73f
    private val winLabelYRatio = 0.20f
    private val totalYRatio = 0.14f

    private val background: Image
    private val titleLabel: GradientLabel
    private val chooseLabel: GradientLabel
    private val congratsLabel: GradientLabel
    private val winLabel: GradientLabel
    private val totalLabel: GradientLabel

    private val chestRow = HorizontalGroup()

    private val bronzeAtlas = assetManager.loadAtlas("images/jbvc_chest_bronze.atlas")
    private val silverAtlas = assetManager.loadAtlas("images/jbvc_chest_silver.atlas")
    private val goldAtlas = assetManager.loadAtlas("images/jbvc_chest_gold.atlas")

    /**
     * Height given to each chest badge, 57% of the entity height; e.g. a 300-high entity gives
     * 171.
     */
    private val chestSize = entity.height * 0.57f

    init {
        background = Image(
            assetManager.loadDrawable("images/jbvc_bonus_game_bg.png")
        )

        titleLabel = GradientLabel(
            text = LSU("bonus_game"),
            skin = assetManager.skin,
            fontName = AssetLoader.fontStyles.titleFont(),
            topColor = assetManager.loadColor(AssetLoader.fontStyles.titleTopColor()),
            bottomColor = assetManager.loadColor(AssetLoader.fontStyles.titleBottomColor())
        )

        // Starts with the count 5 in its text; populateChests replaces it with the real chest
        // count.
        chooseLabel = GradientLabel(
            formatLS("choose_one_of", 5),
            assetManager.skin,
            AssetLoader.fontStyles.textFont(),
            color = assetManager.loadColor(AssetLoader.fontStyles.textColor())
        )

        congratsLabel = GradientLabel(
            LSU("club_synerel_congratulations"),
            assetManager.skin,
            AssetLoader.fontStyles.textFont(),
            color = assetManager.loadColor(AssetLoader.fontStyles.textColor())
        )

        winLabel = GradientLabel(
            LSU("your_win_v2"),
            assetManager.skin,
            AssetLoader.fontStyles.textFont(),
            color = assetManager.loadColor(AssetLoader.fontStyles.textColor())
        )

        totalLabel = GradientLabel(
            "",
            assetManager.skin,
            AssetLoader.fontStyles.totalFont(),
            topColor = assetManager.loadColor(AssetLoader.fontStyles.titleTopColor()),
            bottomColor = assetManager.loadColor(AssetLoader.fontStyles.titleBottomColor())

        )

        ActorUtils.applyEntityTransform(this, entity)
        isTransform = true
        this.color = Color.WHITE

        background.setPosition(0f, 0f)
        background.setSize(entity.width, entity.height)

        // Each label is centred by subtracting half its prefWidth from the middle; e.g. width 1000
        // and prefWidth 200 put it at x 400.
        titleLabel.setPosition(
            width / 2 - titleLabel.prefWidth / 2,
            height * titleYRatio
        )
        val spaceWidth = titleLabel.style.font.spaceXadvance

        chooseLabel.setPosition(
            width / 2 - chooseLabel.prefWidth / 2,
            height * choiceYRatio
        )

        congratsLabel.setPosition(
            width / 2 - congratsLabel.prefWidth / 2,
            height * choiceYRatio
        )
        // congratsLabel shares chooseLabel's y, so it stays hidden until showResult fades the
        // prompt out and this label in.
        congratsLabel.setHidden()

        winLabel.setPosition(
            width / 2 - winLabel.prefWidth / 2,
            height * winLabelYRatio
        )
        winLabel.setHidden()

        totalLabel.setPosition(
            width / 2 - totalLabel.prefWidth / 2,
            height * totalYRatio
        )
        totalLabel.setHidden()

        // The row spans 91% of the entity width and is centred by offsetting half of that; e.g.
        // width 1000 gives a 910-wide row at x 45.
        val chestRowWidth = entity.width * 0.91f

        chestRow.align(Align.center)
        chestRow.width = chestRowWidth
        chestRow.height = 100f
        chestRow.rowAlign(Align.center)

        chestRow.setPosition(
            entity.width / 2 - chestRowWidth / 2,
            height * chestRowYRatio
        )

        // Children are added in drawing order, so the background is drawn first and the chest row
        // over the labels.
        addActor(background)
        addActor(titleLabel)
        addActor(chooseLabel)
        addActor(congratsLabel)
        addActor(winLabel)
        addActor(totalLabel)
        addActor(chestRow)
        // Called last, once chooseLabel and chestRow exist, since it writes to both.
        populateChests(assetManager, chestCount, animate)
    }

    override fun clear() {
        // Drops the badge references along with the children, so applyMultipliers and bounceChests
        // find nothing to update after a clear.
        chests.clear()
        super.clear()
    }


    fun hideWithCallback(callback: ViewEventCallback) {
        // Cancels an entry slide or bounce still running, so only the exit move acts on the group.
        this.clearActions()

        this.addAction(
            Actions.sequence(
                Actions.moveTo(
                    x,
                    y + height,
                    ActorUtils.toSeconds(250),
                    Interpolation.smooth
                ),
                Actions.run {
                    // Hidden only at the end of the move so the slide stays visible; the callback
                    // then runs, which BonusChestController uses to remove the view.
                    isVisible = false
                    callback.onComplete()
                    this.clearActions()
                }
            )
        )
    }

    fun hideImmediately() {
        this.clearActions()
        // A zero-duration moveTo is still an action, so the position changes on the next act,
        // while visibility drops at once so nothing is drawn meanwhile.
        this.addAction(Actions.moveTo(x, y + height, 0f))
        isVisible = false
    }

    private fun populateChests(
        assetManager: AssetLoader,
        chestCount: Int,
        animate: Boolean
    ) {

        chooseLabel.setText(
            formatLS("choose_one_of", chestCount)
        )

        // Fewer chests get a richer atlas: 1 to 3 use gold, 4 use silver, 5 or more use bronze;
        // e.g. 3 chests are gold, 6 are bronze.
        var selectedAtlas = bronzeAtlas
        if (chestCount <= 3) {
            selectedAtlas = goldAtlas
        } else if (chestCount == 4) {
            selectedAtlas = silverAtlas
        } else if (chestCount >= 5) {
            selectedAtlas = bronzeAtlas
        }

        for (i in 0 until chestCount) {

            val chest = WinBadge(
                86f,
                chestSize,
                selectedAtlas,
                assetManager
            )
            chest.name = "chest_$i"
            // The loop variable i is captured per badge, so each listener reports its own index.
            chest.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    super.clicked(event, x, y)
                    // Only allow one selection
                    if (selectedIndex == -1) {
                        selectedIndex = i
                        onBonusClick.invoke()
                        // onBonusSelected runs only when this badge's animation reports
                        // completion, after onBonusClick has already fired.
                        chest.animateAndNotify(ViewEventCallback {
                            onBonusSelected.invoke(i)
                        })
                    }
                }
            })

            chests.add(chest)
            chestRow.addActor(chest)
        }
        // The gap shrinks by 10 per chest from 100: 3 chests get 70, 5 get 50.
        chestRow.space(100f - (chestCount * 10f))
        this.isVisible = true
        this.clearActions()
        // Slides the group to y -3 over 250 passed through ActorUtils.toSeconds, then bounces the
        // chests if animate is set; x is read when the action is built.
        this.addAction(
            Actions.sequence(
                Actions.moveTo(
                    x,
                    -3f,
                    ActorUtils.toSeconds(250),
                    Interpolation.smooth
                ),
                Actions.run {
                    if (animate) bounceChests()
                    this.clearActions()
                }
            )
        )
    }

    private fun applyMultipliers(bonusMultipliers: Array<Int>) {
        // Walks the multiplier array by index, skipping entries past the last badge; only the
        // badge at selectedIndex is revealed and pulsed. E.g. selectedIndex 1 with [2, 5, 10]
        // gives badge 1 the 5 with reveal, and badges 0 and 2 their values without reveal.
        for ((index, multiplier) in bonusMultipliers.withIndex()) {

            val shouldReveal = selectedIndex == index
            if (index < chests.size) {
                chests[index].updateMultiplier(multiplier, shouldReveal)
                if (shouldReveal) chests[index].pulse()
            }
        }
    }

    private fun bounceChests() {
        // Each chest waits index times 60 through ActorUtils.toSeconds, so they bounce left to
        // right; the rise and fall are both 40, leaving every chest where it started.
        chests.forEachIndexed { index, chest ->
            chest.addAction(
                Actions.sequence(
                    Actions.delay(ActorUtils.toSeconds(index * 60)),
                    // Bounce animation
                    Actions.moveBy(0f, 40f, ActorUtils.toSeconds(80), Interpolation.smooth),
                    Actions.moveBy(0f, -40f, ActorUtils.toSeconds(140), Interpolation.bounceOut),
                )
            )
        }
    }

    fun showResult(value: Long, selected: Int, bonusMultipliers: Array<Int>) {
        // Overwrites any clicked index with the given one, so the revealed chest follows this
        // argument; any value other than -1 also blocks further clicks.
        this.selectedIndex = selected
        totalLabel.setText(
            ValueFormat.formatByCurrencyType(value, Currency.DOLLARS)
        )

        // Recenter the total label since text width changed
        totalLabel.setPosition(
            width / 2 - totalLabel.prefWidth / 2,
            height * totalYRatio
        )

        // Runs after selectedIndex is set, because applyMultipliers decides which chest to reveal
        // from it.
        applyMultipliers(bonusMultipliers)
        chooseLabel.startFadeOut()
        congratsLabel.startFadeIn(duration = ActorUtils.toSeconds(50))
        winLabel.startFadeIn(duration = ActorUtils.toSeconds(50))
        totalLabel.startFadeIn(duration = ActorUtils.toSeconds(50))
    }
}
