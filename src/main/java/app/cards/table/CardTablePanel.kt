/*
 * Builds and drives a card-table panel: a background, win and play-on labels, a row of played
 * cards and two image buttons, all placed as fractions of the panel's width and height. One active
 * card waits in the centre. playCard shifts the earlier cards right and sends the active card into
 * the row. When that placement finishes, PlaceCallback applies ladder mode and addNewCard creates
 * the next active card. cardList holds the row plus the active card and is capped by maxCardSize.
 * showCards rebuilds the row through resetCards and then slides the panel in, while slideUp and
 * slideUpThen move it up by its own height.
 */
package app.cards.table

import app.celebration.Entity
import app.celebration.ViewEventCallback
import app.countries.EnumRegistry
import app.player.ValueFormat
import app.presenter.ActorUtils
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.managers.AssetLoader
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable

class CardTablePanel(entity: Entity, private val assetManager: AssetLoader) : Group() {
    private var ladderMode = false
    /**
     * Regions 0 and 1 of each button atlas become the up and pressed drawables of the ImageButtons
     * built in init.
     */
    private val redButtonAtlas: TextureAtlas = assetManager.loadAtlas("images/jb_button_red.png", 2, 1)
    private val grayButtonAtlas: TextureAtlas = assetManager.loadAtlas("images/jb_button_gray.png", 2, 1)
    /**
     * Shared by every FadingSpriteActor the panel creates, including those from addNewCard, and
     * disposed in clear.
     */
    private val cardsAtlas: TextureAtlas = assetManager.loadAtlas("images/cards.png", 6, 1)
    private val backgroundImage: Image = Image(assetManager.loadTexture("images/jb_cards_bg.png"))
    private val currentWinLabel: Label = Label(
            AppHelper.getString("current_win"),
            assetManager.getFont(),
            AssetLoader.titleColor,
            assetManager.resolveColor(AssetLoader.accentColor)
    )
    private val currentWinValueLabel: Label = Label(
            "0$",
            assetManager.getFont(),
        AssetLoader.valueColor,
            assetManager.resolveColor(AssetLoader.accentColor)
    )
    private val playOnLabel: Label = Label(
            AppHelper.getString("play_on"),
            assetManager.getFont(),
        AssetLoader.titleColor,
            assetManager.resolveColor(AssetLoader.accentColor)
    )
    private val playOnValueLabel: Label = Label(
        "0$",
            assetManager.getFont(),
        AssetLoader.valueColor,
            assetManager.resolveColor(AssetLoader.accentColor)
    )
    private val lastCardsLabel: Label = Label(
            AppHelper.getString("last_cards"),
            assetManager.getFont(),
        AssetLoader.titleColor,
            assetManager.resolveColor(AssetLoader.secondaryColor)
    )

    private val drawCardsTipLabel: Label = Label(
            AppHelper.getString("draw_cards_tip"),
            assetManager.getFont(),
        AssetLoader.titleColor,
            assetManager.resolveColor(AssetLoader.secondaryColor)
    )

    private val maxLadderLabel: Label = Label(
            AppHelper.getString("max_ladder"),
            assetManager.getFont(),
        AssetLoader.titleColor,
            assetManager.resolveColor(AssetLoader.secondaryColor)
    )

    private val congratulationsLabel: Label = Label(
            AppHelper.getString("congratulations"),
            assetManager.getFont(),
        AssetLoader.highlightColor,
            assetManager.resolveColor(AssetLoader.accentColor)
    )

    /**
     * Row order is oldest first at index 0, and the current activeCard is appended last, so fading
     * index 0 always drops the oldest card.
     */
    private val cardList: ArrayList<FadingSpriteActor> = arrayListOf()
    /**
     * Ratios scale x by width and y by height; for example, on a 1000×600 panel a card is 180 wide
     * and centred at y = 240.
     */
    private val cardWidthRatio = 0.18f
    private val buttonSizeRatio = 0.15f
    private val topRowRatio = 0.87f
    private val secondRowRatio = 0.75f
    private val thirdRowRatio = 0.67f
    private val bottomRowRatio = 0.07f
    private val middleRowRatio = 0.47f
    private val lowRowRatio = 0.20f
    private val cardYRatio = 0.40f
    private val buttonYRatio = 0.27f

    /**
     * addNewCard replaces this whenever a placement finishes, and resetCards reuses it as the only
     * entry left in cardList.
     */
    private var activeCard: FadingSpriteActor
    private val playButton: ImageButton
    private val passButton: ImageButton

    init {
        // Must run before width and height are read below, since every position is derived from
        // the size this call applies.
        ActorUtils.applyEntityTransform(this, entity)
         setTransform(true)

        backgroundImage.setPosition(0f, 0f)
        backgroundImage.setSize(entity.width, entity.height)

        val entityWidth = this.width
        val entityHeight = this.height

        // Subtracting half of prefWidth centres the label on the quarter line; for example, w =
        // 1000 and prefWidth = 120 give x = 190, and the play-on labels mirror this on the
        // three-quarter line.
        currentWinLabel.setPosition(entityWidth / 4 - currentWinLabel.prefWidth / 2, entityHeight * topRowRatio)

        setTransform(true)
        
        currentWinValueLabel.setPosition(entityWidth / 4 - currentWinValueLabel.prefWidth / 2, entityHeight * secondRowRatio)

        playOnLabel.setPosition(entityWidth - entityWidth / 4 - playOnLabel.prefWidth / 2, entityHeight * topRowRatio)
        playOnValueLabel.setPosition(entityWidth - entityWidth / 4 - playOnValueLabel.prefWidth / 2, entityHeight * secondRowRatio)

        // Only a third of prefWidth is subtracted, so a third of the label lies left of the w/3
        // line; for example, w = 900 and prefWidth = 150 give x = 250.
        lastCardsLabel.setPosition(entityWidth / 3 - lastCardsLabel.prefWidth / 3, entityHeight * thirdRowRatio)

        drawCardsTipLabel.setPosition(entityWidth / 2 - drawCardsTipLabel.prefWidth / 2, entityHeight * bottomRowRatio)

        maxLadderLabel.setPosition(entityWidth / 2 - maxLadderLabel.prefWidth / 2, entityHeight * middleRowRatio)
        // Both ladder labels stay hidden until applyLadderMode(true).
        maxLadderLabel.isVisible = false

        congratulationsLabel.setPosition(entityWidth / 2 - congratulationsLabel.prefWidth / 2, entityHeight * lowRowRatio)
        congratulationsLabel.isVisible = false

        val cardActor = FadingSpriteActor(entityWidth * cardWidthRatio, cardsAtlas)
        cardActor.setPosition(entityWidth / 2 - cardActor.width / 2, entityHeight * cardYRatio - cardActor.height / 2)
        cardList.add(cardActor)
        this.activeCard = cardActor

        playButton = ImageButton(
            TextureRegionDrawable(redButtonAtlas.regions[0]),
            TextureRegionDrawable(redButtonAtlas.regions[1])
        )

        playButton.width = entityWidth * buttonSizeRatio
        // Height copies width, so both buttons are square with a side of 15% of the panel width.
        playButton.height = playButton.width

        playButton.setPosition(entityWidth / 4 - playButton.width / 2, entityHeight * buttonYRatio)

        passButton = ImageButton(
            TextureRegionDrawable(grayButtonAtlas.regions[0]),
            TextureRegionDrawable(grayButtonAtlas.regions[1])
        )
        
        passButton.width = entityWidth * buttonSizeRatio
        passButton.height = passButton.width

        passButton.setPosition(entityWidth - entityWidth / 4 - passButton.width / 2, entityHeight * buttonYRatio)

        // Children draw in the order they are added, so the background is added first and sits
        // beneath everything.
        addActor(backgroundImage)
        addActor(currentWinLabel)
        addActor(currentWinValueLabel)
        addActor(playOnLabel)
        addActor(playOnValueLabel)
        addActor(lastCardsLabel)
        addActor(drawCardsTipLabel)
        addActor(maxLadderLabel)
        addActor(congratulationsLabel)
        addActor(playButton)
        addActor(passButton)

        // Added last so the active card draws above the labels and buttons.
        addActor(activeCard)
    }

    /**
     * Disposes the three atlases before super.clear detaches the children; card actors and buttons
     * still hold regions from these atlases.
     */
    override fun clear() {
        redButtonAtlas.dispose()
        grayButtonAtlas.dispose()
        cardsAtlas.dispose()
        cardList.clear()
        super.clear()
    }

    /**
     * A zero duration makes the move instant; clearing actions first stops an unfinished slide
     * from showCards or slideUpThen from moving the panel afterwards.
     */
    fun slideUp() {
        this.clearActions()
        this.addAction(Actions.moveTo(this.x, this.y + this.height, 0f))
    }

    /**
     * Same upward move as slideUp but animated over 250 ms; the callback runs when the move ends,
     * and then the finished sequence is cleared.
     */
    fun slideUpThen(callback: ViewEventCallback) {
        clearActions()
        this.addAction(Actions.sequence(
            Actions.moveTo(this.x, this.y + this.height, ActorUtils.toSeconds(250), Interpolation.smooth),
            Actions.run {
                callback.onComplete()
                clearActions()
            }
        ))
    }

    /**
     * amount reaches PlaceCallback as its duration value, and callback may be null, as resetCards
     * passes.
     */
    fun playCard(amount: Long, ladder: Boolean, instant: Boolean, callback: ViewEventCallback?) {
        var firstIndex = 0
        // once the row is full, the oldest card fades out and is dropped
        if (cardList.size >= maxCardSize) {

            // Removal from the list is deferred until the fade-out reports onEvent, so the old
            // card is still at index 0 during the shift below, and firstIndex = 1 keeps it from
            // moving.
            cardList[0].fadeOut(object : ViewEventCallback {
                override fun onEvent() {
                    cardList.removeAt(0)
                }
            })

            firstIndex = 1
        }

        for (i in firstIndex until cardList.size) {
            // Each card steps right by 110% of its scaled width; for example, width 180 at scaleX
            // 1 moves 198.
            cardList[i].moveTo(cardList[i].x + cardList[i].width * cardList[i].scaleX * 1.1f, cardList[i].y, instant)
        }

        // The active card also takes part in the shift above, and this call then sends it to 41%
        // of width and 49% of height; its completion runs PlaceCallback.
        activeCard.placeAt(
            width * 0.41f,
                height * 0.49f,
                0.2f,
                instant,
                PlaceCallback(callback, this, ladder, instant, amount)
        )
    }

    /**
     * Unlike resetCards, which passes false and no callback, this flip passes true and forwards
     * the caller's callback.
     */
    fun selectCard(card: Char, callback: ViewEventCallback) {
        activeCard.flip(card, true, callback)
    }

    /**
     * Listeners accumulate, so calling this twice makes each click run both callbacks;
     * setPlayListener behaves the same way.
     */
    fun setPassListener(callback: ViewEventCallback) {
        passButton.addListener(PassListener(callback))
    }

    /**
     * super.clicked keeps ClickListener's own click handling before the callback fires.
     */
    private class PassListener(private val callback: ViewEventCallback) : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            super.clicked(event, x, y)
            callback.onComplete()
        }
    }

    fun setPlayListener(callback: ViewEventCallback) {
        playButton.addListener(PlayListener(callback))
    }

    private class PlayListener(private val callback: ViewEventCallback) : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            super.clicked(event, x, y)
            callback.onComplete()
        }
    }

    /**
     * Removes every card actor except activeCard from the panel, leaves cardList holding only
     * activeCard, and then replays drawCards in order. Each replayed card flips its face without a
     * callback and is played non-instantly, so PlaceCallback runs for each one. With an empty
     * array, only the reset active card remains.
     */
    fun resetCards(amount: Long, ladder: Boolean, drawCards: CharArray) {
        this.activeCard.reset()

        for (card in cardList) {
            if (activeCard != card) this.removeActor(card)
        }

        cardList.clear()

        cardList.add(activeCard)

        if (drawCards.isNotEmpty()) {
            for (card in drawCards) {
                activeCard.isVisible = true
                activeCard.flip(card, false, null)
                playCard(amount, ladder, false, null)
            }
        }
    }

    /**
     * The active card is hidden in ladder mode before the row is rebuilt; resetCards shows it
     * again for each drawn card.
     */
    fun showCards(amount: Long, drawCards: CharArray, ladder: Boolean, callback: ViewEventCallback) {
        activeCard.isVisible = !ladder

        this.clearActions()
        // applyLadderMode runs after resetCards, so the button and label visibility ends up
        // matching ladder here.
        resetCards(amount, ladder, drawCards)
        applyLadderMode(ladder)

        // Slides the panel to y = -3 over 250 ms and then clears the sequence before notifying the
        // callback.
        this.addAction(Actions.sequence(
            Actions.moveTo(this.x, -3f, ActorUtils.toSeconds(250), Interpolation.smooth),
            Actions.run {
                this.clearActions()
                callback.onComplete()
            }
        ))
    }

    /**
     * Posted to the render thread, so the labels change on a later frame even when the caller is
     * on another thread.
     */
    fun updateWinnings(winnings: Long, bet: Long, currency: EnumRegistry.Currency) {
        Gdx.app.postRunnable {
            currentWinValueLabel.setText(ValueFormat.formatByCurrencyType(winnings, currency))
            // Re-centred after setText because prefWidth changes with the text length.
            currentWinValueLabel.x = this.width / 4 - currentWinValueLabel.prefWidth / 2

            // the doubled amount is offered only while it stays within 200 times the bet
            if (2 * winnings <= bet * 200) {
                // For example, bet 10 and winnings 900 give 1800 ≤ 2000, so play-on shows 1800;
                // winnings 1100 give 2200 > 2000, so it is hidden; winnings 0 keep both labels
                // hidden.
                playOnLabel.isVisible = winnings > 0

                playOnValueLabel.isVisible = winnings > 0
                playOnValueLabel.setText(ValueFormat.formatByCurrencyType(2 * winnings, currency))
                playOnValueLabel.x = this.width - this.width / 4 - playOnValueLabel.prefWidth / 2

            } else {
                playOnLabel.isVisible = false
                playOnValueLabel.isVisible = false
            }
        }
    }

    /**
     * Switches between two opposite groups: the ladder labels, and the buttons with the draw tip.
     */
    private fun applyLadderMode(ladder: Boolean) {
        maxLadderLabel.isVisible = ladder
        congratulationsLabel.isVisible = ladder
        playButton.isVisible = !ladder
        passButton.isVisible = !ladder
        drawCardsTipLabel.isVisible = !ladder
        ladderMode = ladder
    }

    /**
     * Builds a card at the same centre spot as init; it is appended to cardList, so each placement
     * grows the list by one toward maxCardSize.
     */
    private fun addNewCard() {
        val cardActor = FadingSpriteActor(width * cardWidthRatio, cardsAtlas)
        cardActor.setPosition(this.width / 2 - cardActor.width / 2, this.height * cardYRatio - cardActor.height / 2)
        activeCard = cardActor
        activeCard.isVisible = true
        addActor(activeCard)
        cardList.add(activeCard)
    }

    /**
     * duration holds the amount passed to playCard. The order in onEvent is: notify the caller
     * first, then apply ladder mode, then create the next active card.
     */
    private class PlaceCallback(
            private val callback: ViewEventCallback?,
            private val panel: CardTablePanel,
            private val ladder: Boolean,
            private val instant: Boolean,
            private val duration: Long
    ) : ViewEventCallback {
        override fun onEvent() {
            callback?.onComplete()
            panel.applyLadderMode(ladder)
            panel.addNewCard()
            // && binds tighter than ||, so the new card is hidden when it is (instant and amount ≤
            // 0) or ladder; for example, an instant play of amount 0 hides it, and ladder hides it
            // regardless.
            if (instant && duration.toFloat() <= 0 || ladder) panel.activeCard.isVisible = false
        }
    }

    companion object {
        /**
         * Counts the active card too, so once cardList holds 7 entries, the next playCard fades
         * the oldest.
         */
        private const val maxCardSize = 7
    }
}
