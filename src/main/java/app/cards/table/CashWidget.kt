/*
 * Shows a won cash amount as an overlay: a background image, a pulsing label image, a text label
 * and a WinLightsActor, with a coin particle effect drawn both behind and in front of them.
 * showCash records the amount, the duration and the start time, fades the group in and then starts
 * the effect. Each draw counts the label up toward the amount in step with elapsed wall-clock
 * time. Once the duration has passed, draw calls hide, which fades the group out after a delay and
 * resets the effect; resetWidget instead hides the group at once.
 */
package app.cards.table

import app.countries.EnumRegistry
import app.player.ValueFormat
import app.presenter.ActorUtils
import com.garvirio.gamecommon.baseGame.managers.AssetLoader
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import app.presenter.CoinParticleEffect

abstract class CashWidget(
        effectX: Float,
        effectY: Float,
        areaWidth: Float,
        areaHeight: Float,
        private val camera: OrthographicCamera,
        private val assetManager: AssetLoader,
        private val currency: EnumRegistry.Currency,
        backgroundPath: String,
        labelPath: String
        ) : Group() {
    /**
     * showCash sets cashAmount, durationMillis and startedAt together; before that all three are
     * zero.
     */
    private var cashAmount: Long = 0
    private var durationMillis: Long = 0
    private var startedAt: Long = 0
    private val originX: Float = effectX
    private val originY: Float = effectY
    private val panelWidth: Float = areaWidth
    private val panelHeight: Float = areaHeight
    /**
     * The emitters originate 60 units below the given effect position.
     */
    private var effect = CoinParticleEffect(originX, originY - 60f, assetManager)

    /**
     * For example, an area width of 1000 gives a 580-wide background and a 435-wide label image;
     * heights below keep each texture's aspect ratio.
     */
    private val backgroundWidth = 0.58f * areaWidth
    private val labelWidth = 0.75f * backgroundWidth

    private val backgroundImage: Image
    private val labelImage: Image
    private val cashLabel: Label
    private val coinEffect: WinLightsActor

    init {
        backgroundImage = Image(assetManager.getTexture(backgroundPath))
        backgroundImage.setSize(backgroundWidth, backgroundImage.height / backgroundImage.width * backgroundWidth)
        backgroundImage.setPosition(areaWidth / 2 - backgroundImage.width / 2, areaHeight / 2 - backgroundImage.height / 2)

        labelImage = Image(assetManager.getTexture(labelPath))
        labelImage.setSize(labelWidth, labelImage.height / labelImage.width * labelWidth)
        // The label image is centred horizontally, with its bottom edge on the background's
        // vertical centre.
        labelImage.setPosition(
                backgroundImage.x + backgroundImage.width / 2 - labelImage.width / 2,
                backgroundImage.y + backgroundImage.height / 2
        )
        // Pulses alpha between 0.6 and 1, taking one second each way, until clear removes the
        // action.
        labelImage.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.6f, 1f), Actions.alpha(1f, 1f))))

        cashLabel = Label(
                "0$",
                assetManager.getFont(),
            AssetLoader.valueColor,
            AssetLoader.accentColor
        )

        cashLabel.setSize(backgroundImage.width, backgroundImage.height)
        cashLabel.setPosition(backgroundImage.x, backgroundImage.y - 20f)
        // Alignment 1 is libGDX's Align.center; the label spans the background and sits 20 units
        // lower so the text wraps inside it.
        cashLabel.setAlignment(1)
        cashLabel.wrap = true
        
        coinEffect = WinLightsActor(
                backgroundImage.x + backgroundImage.width / 2,
                backgroundImage.y + backgroundImage.height / 2,
                backgroundImage.width * 0.84f,
                backgroundImage.height * 0.64f,
                assetManager)

        setPosition(0f, 0f)
        setSize(areaWidth, areaHeight)

        addActor(backgroundImage)
        addActor(labelImage)
        addActor(cashLabel)
        addActor(coinEffect)
        // Starts hidden, so draw, with its count-up and hide check, does not run until showCash
        // makes the group visible.
        isVisible = false
    }

    private fun elapsedMillis(): Long {
        return System.currentTimeMillis() - startedAt
    }

    private fun isDurationOver(): Boolean {
        return elapsedMillis() >= durationMillis
    }

    // counts the shown amount up in proportion to the elapsed time
    private fun updateCashText() {
        // For zero or negative amounts, the label keeps whatever text it had.
        if (cashAmount <= 0) return
        val elapsed = elapsedMillis()
        val text = if (durationMillis > elapsed) {
            // For example, amount 1000 with duration 2000 ms and 500 ms elapsed gives 0.25, so 250
            // is shown; a zero duration goes straight to the full amount.
            val percentage = elapsed / durationMillis.toFloat()
            ValueFormat.formatByCurrencyType((cashAmount * percentage).toLong(), currency)
        } else {
            ValueFormat.formatByCurrencyType(cashAmount, currency)
        }
        cashLabel.setText(text)
    }

    override fun clear() {
        effect.dispose()
        labelImage.clear()
        labelImage.clearActions()
        backgroundImage.clear()
        coinEffect.clear()
        super.clear()
    }

    /**
     * The first emitter draws under the children and the second over them; the text update and the
     * duration check then run on every visible frame, so hide is called on each frame after the
     * duration.
     */
    override fun draw(batch: Batch, parentAlpha: Float) {
        val delta = Gdx.graphics.deltaTime
        effect.drawFirstEmitter(batch, delta)
        super.draw(batch, parentAlpha)
        effect.drawSecondEmitter(batch, delta)
        updateCashText()
        if (isDurationOver()) {
            hide()
        }
    }

    /**
     * Lets running emitters finish, resets the effect and hides the group immediately, without the
     * delayed fade that hide uses.
     */
    fun resetWidget() {
        effect.allowCompletion()
        effect.reset(false)
        isVisible = false
    }

    /**
     * The fade-in lasts 1000 ms; the effect starts only after it, and clearing actions then
     * removes the finished sequence.
     */
    fun showCash(cashAmount: Long, durationMillis: Long) {
        this.durationMillis = durationMillis
        startedAt = System.currentTimeMillis()
        this.cashAmount = cashAmount
        addAction(Actions.sequence(
            Actions.visible(true),
            Actions.fadeIn(ActorUtils.toSeconds(1000)),
           Actions.run {
                effect.start()
                clearActions()
           }
        ))
    }

    /**
     * Lets the emitters finish, waits 3 seconds, fades out over 1 second, hides the group and then
     * resets the effect.
     */
    fun hide() {
        effect.allowCompletion()
        addAction(Actions.sequence(
                Actions.delay(3f),
                Actions.fadeOut(1f),
                Actions.visible(false),
                Actions.run {
                    effect.reset(false)
                    clearActions()
                }
        ))
    }
}
