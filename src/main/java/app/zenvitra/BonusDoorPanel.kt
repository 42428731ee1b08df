/*
 * A popup plays a two-door reveal. Both doors start off-screen, slide in to meet at the centre,
 * then slide back out to uncover a dimmed backdrop, two lanterns and a scroll that carries the
 * labels and a button. show starts the door sequence, and onDoorsOpened reveals the content and
 * fires the caller's callback. hide either resets at once or plays the reverse sequence, which
 * ends in completeClose. The awaitingOpen and closing flags are shared by show, hide, build and
 * the button listener, and they decide which path hide takes.
 */
package app.zenvitra

import app.cards.table.PopupPanel
import app.celebration.ViewEventCallback
import app.presenter.ActorUtils
import com.garvirio.gamecommon.baseGame.managers.AssetLoader
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.Drawable

class BonusDoorPanel(private val width: Float, private val height: Float, private val assets: AssetLoader) : PopupPanel(width, height, assets.getSkin()) {

    private var scrollTexture: Texture
    private var dimTexture: Texture

    private val scrollWidth: Float
    private val scrollHeight: Float
    private val lanternWidth: Float
    private val lanternHeight: Float
    private var buttonWidth = 0f
    private var buttonHeight = 0f

    /**
     * Each door leg (move in, pause, move out) lasts openDuration before ActorUtils.toSeconds
     * converts it. A full open cycle is therefore 3 × 150 = 450, and hide adds a 100 lead delay in
     * front of its cycle.
     */
    private var openDuration = 150
    private var slideDuration = 200

    private val dimImage: Image
    private val leftDoor: Image
    private val rightDoor: Image
    private val leftLantern: Image
    private val rightLantern: Image
    private val scroll: ScrollGroup
    private val headerLabel: Label
    private val primaryTextLabel: Label
    private val bodyLabel: Label

    // True while the opening door animation is still running
    private var awaitingOpen = false
    // True once a close has been requested
    private var closing = false

    private var doorLeftTexture: Texture
    private var doorRightTexture: Texture
    private var lanternTexture: Texture

    /**
     * Textures are loaded first because every size below is derived from their pixel dimensions.
     */
    init {

        doorLeftTexture = assets.getTexture("images/me_bonus_door_left.png")
        doorRightTexture = assets.getTexture("images/me_bonus_door_right.png")
        lanternTexture = assets.getTexture("images/me_bonus_lantern.png")
        scrollTexture = assets.getTexture("images/me_bonus_scroll.png")
        // The dim overlay is a solid black texture at 80% alpha, built to the panel's own pixel
        // size.
        dimTexture = ActorUtils.createSolidTexture(width.toInt(), height.toInt(), Color(0f, 0f, 0f, 0.8f))

        // ASSET_SCALE shrinks native sizes, so an 800×600 scroll texture becomes 600×450.
        scrollWidth = scrollTexture.width * ASSET_SCALE
        scrollHeight = scrollTexture.height * ASSET_SCALE
        lanternWidth = lanternTexture.width * ASSET_SCALE
        lanternHeight = lanternTexture.height * ASSET_SCALE

        dimImage = Image(dimTexture)
        leftDoor = Image(doorLeftTexture)
        rightDoor = Image(doorRightTexture)
        leftLantern = Image(lanternTexture)
        rightLantern = Image(lanternTexture)
        scroll = ScrollGroup(scrollTexture)

        val labelStyles = AssetLoader.localPlayer
        headerLabel = Label("", assets.getSkin(), labelStyles.titleFontName(), labelStyles.titleColor())
        primaryTextLabel = Label("", assets.getSkin(), labelStyles.textFontName(), labelStyles.textColor())
        bodyLabel = Label("", assets.getSkin(), labelStyles.titleFontName(), labelStyles.titleColor())

        val filter = Texture.TextureFilter.Linear
        doorLeftTexture.setFilter(filter, filter)
        doorRightTexture.setFilter(filter, filter)
        lanternTexture.setFilter(filter, filter)
        scrollTexture.setFilter(filter, filter)


        dimImage.setPosition(0f, 0f)
        dimImage.setSize(width, height)
        dimImage.setVisible(false)

        // Each door covers half the panel width. The left door rests at x = -width/2 and the right
        // door at x = width, so both start fully outside the panel.
        leftDoor.setPosition(-width / 2, 0f)
        leftDoor.setSize(width / 2, height * 0.98f)
        rightDoor.setPosition(width, 0f)
        rightDoor.setSize(width / 2, height * 0.98f)

        leftLantern.setSize(lanternWidth, lanternHeight)
        // The lantern's right edge lands at centre - scrollWidth/2 + 0.3 × lanternWidth, so it
        // overlaps the scroll edge by 30% of its width. The right lantern mirrors this.
        leftLantern.setPosition(width / 2 - scrollWidth / 2 - leftLantern.width * 0.7f, height - lanternHeight)
        leftLantern.setVisible(false)

        rightLantern.setSize(lanternWidth, lanternHeight)
        rightLantern.setPosition(width / 2 + scrollWidth / 2 + leftLantern.width * 0.7f, height - lanternHeight)
        // Flipping around the default origin at 0,0 draws the right lantern leftward from its x,
        // which makes the two lanterns symmetric.
        rightLantern.setScaleX(-1f)
        rightLantern.setVisible(false)

        scroll.setSize(scrollWidth, scrollHeight)
        // The scroll's bottom starts at the panel's top edge, above the visible area, until
        // slideScrollOut lowers it.
        scroll.setPosition(width / 2 - scroll.width / 2, height)
        // Add order is draw order: the dim overlay sits at the back and the doors are added last,
        // so closed doors cover everything.
        addActor(dimImage)
        addActor(leftLantern)
        addActor(rightLantern)
        addActor(scroll)
        // These positions are local to the scroll. The header sits at 66% of its height, primary
        // text at 54%, body at 40% and the button at 32%. The labels are still empty here, so
        // centerLabel re-centres them once text arrives.
        headerLabel.setPosition(scrollWidth / 2 - headerLabel.prefWidth / 2, scrollHeight * 0.66f)
        primaryTextLabel.setPosition(scrollWidth / 2 - primaryTextLabel.getPrefWidth() / 2, scrollHeight * 0.54f)
        bodyLabel.setPosition(scrollWidth / 2 - bodyLabel.getPrefWidth() / 2, scrollHeight * .4f)
        scroll.add(headerLabel)
        scroll.add(primaryTextLabel)
        addActor(leftDoor)
        addActor(rightDoor)
    }

    /**
     * A group whose background image follows the group's size, so setSize stretches the texture to
     * the scaled dimensions.
     */
    class ScrollGroup(texture: Texture) : Group() {

        private val image: Image = Image(texture)

        init {
            // The image starts at the texture's native size; the outer setSize call later replaces
            // this with the scaled size.
            image.setSize(texture.width.toFloat(), texture.height.toFloat())
            image.setPosition(0f, 0f)
            super.addActor(image)
        }

        fun add(actor: Actor) {
            super.addActor(actor)
        }

        override fun setSize(width: Float, height: Float) {
            super.setSize(width, height)
            image.setSize(width, height)
        }
    }

    /**
     * The scroll is moved back above the panel so that a reopen after an instant reset still
     * slides down from the top.
     */
    override fun show(callback: ViewEventCallback) {
        closing = false
        scroll.setPosition(width / 2 - scroll.width / 2, height)
        super.show(callback)
        awaitingOpen = true

        // Only the left door carries the run steps. The right door follows the same three timed
        // legs without them, so the two stay in step. They meet when the left door reaches x = 0
        // and the right door reaches x = width/2.
        leftDoor.addAction(
            Actions.sequence(
                Actions.moveTo(0f, 0f, ActorUtils.toSeconds(openDuration)),
                Actions.run { onDoorsOpened(callback) },
                Actions.delay(ActorUtils.toSeconds(openDuration)),
                Actions.moveTo(-width / 2, 0f, ActorUtils.toSeconds(openDuration)),
                Actions.run { clearAwaiting() }
            ))
        rightDoor.addAction(
            Actions.sequence(
                Actions.moveTo(width / 2, 0f, ActorUtils.toSeconds(openDuration)),
                Actions.delay(ActorUtils.toSeconds(openDuration)),
                Actions.moveTo(width, 0f, ActorUtils.toSeconds(openDuration))
            )
        )
    }

    /**
     * This runs while the doors cover the panel, so the content switches on unseen. The callback
     * fires before the doors part.
     */
    private fun onDoorsOpened(callback: ViewEventCallback) {
        dimImage.setVisible(true)
        leftLantern.setVisible(true)
        rightLantern.setVisible(true)
        slideScrollOut()
        callback.onEvent()
    }

    private fun clearAwaiting() {
        awaitingOpen = false
    }

    /**
     * clearActions cancels any pending slide-out so the two moves never fight. The scroll returns
     * to y = height.
     */
    private fun slideScrollIn() {
        scroll.clearActions()
        scroll.addAction(
            Actions.sequence(
                Actions.moveTo(
                    width / 2 - scroll.width / 2,
                    height,
                    ActorUtils.toSeconds(slideDuration)
                )
            )
        )
    }

    /**
     * After a 100 delay, the scroll drops until its bottom reaches y = 0.
     */
    private fun slideScrollOut() {
        scroll.setVisible(true)
        scroll.clearActions()
        scroll.addAction(
            Actions.sequence(
                Actions.delay(ActorUtils.toSeconds(100)),
                Actions.moveTo(
                    width / 2 - scroll.width / 2,
                    0f,
                    ActorUtils.toSeconds(slideDuration)
                )
            )
        )
    }

    /**
     * A call while closing is already set clears the flag and fires only the callback, with no
     * animation.
     */
    override fun hide(callback: ViewEventCallback?) {
        if (closing) {
            closing = false
            if (callback != null) {
                callback.onEvent()
            }
            return
        }
        closing = true
        // Closing while the doors are still opening: reset immediately
        if (awaitingOpen) {
            // The door actions are cancelled and the doors snapped back off-screen. build then
            // hides the rest and clears both flags.
            awaitingOpen = false
            leftDoor.clearActions()
            rightDoor.clearActions()
            leftDoor.setPosition(-width / 2, 0f)
            rightDoor.setPosition(width, 0f)
            if (callback != null) {
                callback.onEvent()
            }
            build()
            return
        }

        // In the normal close, the scroll rises while the doors meet after a 100 delay. The doors
        // hide the backdrop and lanterns, then part again.
        slideScrollIn()

        leftDoor.addAction(
            Actions.sequence(
                Actions.delay(ActorUtils.toSeconds(100)),
                Actions.moveTo(0f, 0f, ActorUtils.toSeconds(openDuration)),
                Actions.run { onDoorsClosed() },
                Actions.delay(ActorUtils.toSeconds(openDuration)),
                Actions.moveTo(0f - width / 2, 0f, ActorUtils.toSeconds(openDuration))
            ))
        // Both sequences have equal length, and the right door holds the last step, so
        // completeClose runs once both doors have left the panel.
        rightDoor.addAction(
            Actions.sequence(
                Actions.delay(ActorUtils.toSeconds(100)),
                Actions.moveTo(width / 2, 0f, ActorUtils.toSeconds(openDuration)),
                Actions.delay(ActorUtils.toSeconds(openDuration)),
                Actions.moveTo(width, 0f, ActorUtils.toSeconds(openDuration)),
                Actions.run { completeClose(callback) },

                )
        )
    }

    private fun onDoorsClosed() {
        dimImage.setVisible(false)
        leftLantern.setVisible(false)
        rightLantern.setVisible(false)
        // Calling this again restarts the upward move from the scroll's current position.
        slideScrollIn()

    }

    override fun build() {
        // Only the panel's own actions are cleared here; door and scroll actions are left as they
        // are.
        clearActions()
        scroll.setVisible(false)
        dimImage.setVisible(false)
        leftLantern.setVisible(false)
        rightLantern.setVisible(false)
        setVisible(false)
        awaitingOpen = false
        closing = false
    }


    override fun addImageButton(imageDown: Drawable, imageUp: Drawable, viewEventCallback: ViewEventCallback) {
        val button: ImageButton = ImageButton(imageDown, imageUp)
        button.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                super.clicked(event, x, y)
                // The closing guard ignores clicks once a close is under way, so hide is not
                // started twice from the button.
                if (!closing) {
                    hide(viewEventCallback)
                }
            }
        })

        // The button is sized from the drawable's minimum size, scaled like the other assets.
        buttonWidth = (imageDown.minWidth * ASSET_SCALE)
        buttonHeight = (imageDown.minHeight * ASSET_SCALE)

        button.setSize(buttonWidth, buttonHeight)
        button.setPosition(scrollWidth / 2 - buttonWidth / 2, scrollHeight * 0.320f)
        scroll.add(button)
        this.button = button
    }


    override fun setPrimaryText(text: String) {
        primaryTextLabel.setText(text)
        centerLabel(primaryTextLabel)
    }

    /**
     * Secondary text goes to the header label at the top of the scroll, above the primary text.
     */
    override fun setSecondaryText(text: String) {
        headerLabel.setText(text)
        centerLabel(headerLabel)
    }

    override fun onMessageChanged(text: String) {
        bodyLabel.setText(text)
        centerLabel(bodyLabel)
        // The body label is attached to the scroll only here, so it appears once a message has
        // been set.
        scroll.add(bodyLabel)
    }

    private fun centerLabel(label: Label) {
        // Only x changes, using the label's current preferred width; y keeps the height fraction
        // set in init.
        label.setX(scrollWidth / 2 - label.prefWidth / 2)
    }

    /**
     * The callback fires before the parent's hide receives the same callback.
     */
    private fun completeClose(callback: ViewEventCallback?) {
        if (callback != null) {
            callback.onEvent()
        }
        super.hide(callback)
    }

    companion object {
        private const val ASSET_SCALE = 0.75f
    }

}
