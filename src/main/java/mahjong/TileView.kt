/*
 * Draws one tile as a scene2d actor: a stone sprite, a prompt overlay while pulsing and not
 * selected, and a symbol sprite once it is shown. Each draw call resyncs the sprite bounds from
 * the actor's position and stored tile size, copies the actor's scale and alpha onto the sprites,
 * and advances its own move and pulse animators. A touch-down reports tileId to the optional
 * listener. Symbols load later on the render thread, and slideTo chains a short nudge into a move
 * that fades the actor out and removes it.
 */
package mahjong

import app.presenter.ActorMover
import app.presenter.SpriteFader
import com.garvirio.gamecommon.baseGame.managers.AssetLoader
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

class TileView(
    val tileId: Int,
    tileWidth: Float,
    tileHeight: Float,
    val assetManager: AssetLoader,
    val listener: TileClickListener?,
    symbolIndex: Int? = null
) : Table() {

    /**
     * Receives the tileId of a touched view; views built without a listener report nothing.
     */
    interface TileClickListener {
        fun onClick(tileId: Int)
    }

    var symbolIndex = symbolIndex
        private set

    private val stoneTexture = assetManager.loadTexture("images/mj_stone.png")
    private val selectedTexture = assetManager.loadTexture("images/mj_stone_selected.png")
    private val promptTexture = assetManager.loadTexture("images/mj_stone_prompt.png")
    private val symbolAtlas = assetManager.loadAtlas("images/mj_classic_stone.atlas")

    var tileWidth = tileWidth
        private set
    var tileHeight = tileHeight
        private set

    private val stoneSprite = Sprite(stoneTexture)
    private val promptSprite = Sprite(promptTexture)
    /**
     * Placeholder that uses the stone texture until loadSymbol swaps in the atlas region; it is
     * only drawn after showSymbol.
     */
    private var symbolSprite = Sprite(stoneTexture)

    private var selected = false
    private var pulsing = false
    private var moveAnimation: ActorMover? = null
    private var pulseAnimation: SpriteFader? = null
    /**
     * Set only by showSymbol; nothing in this class clears it.
     */
    private var symbolShown = false

    init {
        addListener(object : ClickListener() {
            // Returning true claims the touch at press time, so the listener fires on touch-down
            // rather than on release.
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                listener?.onClick(tileId)
                return true
            }
        })

        touchable = Touchable.enabled
        stoneTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
        selectedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
        promptTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
        // Applied through setSymbol, so even a symbol passed to the constructor appears only after
        // the posted load runs.
        symbolIndex?.let { setSymbol(it) }
    }

    private fun loadSymbol(tileView: TileView, symbolId: Int) {
        // Atlas indices start one above symbol ids, so symbol 0 uses region index 1.
        tileView.symbolSprite = tileView.symbolAtlas.createSprite("mj_classic_stone", symbolId + 1)
        tileView.symbolSprite.setSize(tileView.tileWidth, tileView.tileHeight)
        tileView.symbolSprite.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
    }

    /**
     * Once the mover finishes, the view fades out over 0.2 s and removes itself from its parent;
     * draw drives the mover each frame.
     */
    private fun slideAndRemove(tileView: TileView, targetX: Float, targetY: Float) {
        val mover = ActorMover {
            tileView.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run { tileView.remove() }))
        }
        mover.setActor(tileView)
        mover.setStartPosition(Vector2(tileView.x, tileView.y))
        mover.setEndPosition(Vector2(targetX, targetY))
        mover.setSpeedFactor(4f)
        mover.setDuration(0f)
        tileView.moveAnimation = mover
    }

    fun stopAnimations() {
        moveAnimation?.reset()
        pulseAnimation?.reset()
    }

    /**
     * The fader is built once and kept, so later calls only set the flag again.
     */
    fun startPulse() {
        pulsing = true
        if (pulseAnimation == null) {
            val fader = SpriteFader()
            fader.setSprite(promptSprite)
            fader.setSpeed(1.4f)
            fader.setStartAlpha(1f)
            fader.setEndAlpha(0.4f)
            pulseAnimation = fader
        }
    }

    /**
     * Swaps the stone sprite's region rather than the sprite itself, so size and position stay.
     * While selected, the prompt overlay is not drawn.
     */
    fun select() {
        stoneSprite.setRegion(selectedTexture)
        selected = true
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)

        // Called every frame so the sprites follow position changes from actions and the size
        // stored by setSize.
        setBounds(x, y, tileWidth, tileHeight)
        stoneSprite.setScale(scaleX, scaleY)
        stoneSprite.setAlpha(color.a)
        stoneSprite.draw(batch)

        if (pulsing && !selected) {
            promptSprite.draw(batch)
        }

        if (symbolShown) {
            symbolSprite.setScale(scaleX, scaleY)
            symbolSprite.setAlpha(color.a)
            symbolSprite.draw(batch)
        }

        // Frame time is capped at about one thirtieth of a second, so a long frame cannot push the
        // animators far in one step.
        val min = Math.min(Gdx.graphics.deltaTime, 0.033333335f)
        moveAnimation?.update(min)
        pulseAnimation?.update(min)
    }

    fun hide() {
        isVisible = false
    }

    fun unselect() {
        stoneSprite.setRegion(stoneTexture)
        selected = false
    }

    fun show() {
        isVisible = true
    }

    fun showSymbol() {
        symbolShown = true
    }

    fun slideTo(targetX: Float, targetY: Float, toRight: Boolean) {
        // Nudges the view 5 units toward the direction while growing it by 0.1 over 0.1 s, then
        // hands off to slideAndRemove with the given target.
        val shiftedX = if (toRight) x + 5f else x - 5f
        val tileView = this
        addAction(Actions.sequence(Actions.parallel(Actions.moveTo(shiftedX, y, 0.1f), Actions.scaleBy(0.1f, 0.1f, 0.1f)), Actions.run { slideAndRemove(tileView, targetX, targetY) }))
    }

    fun stopPulse() {
        pulsing = false
    }

    override fun setBounds(x: Float, y: Float, width: Float, height: Float) {
        super.setBounds(x, y, width, height)
        stoneSprite.setSize(width, height)
        stoneSprite.setPosition(x, y)
        promptSprite.setSize(width, height)
        promptSprite.setPosition(x, y)
        symbolSprite.setSize(width, height)
        symbolSprite.setPosition(x, y)
    }

    /**
     * The stored size is what draw passes to setBounds, so only a resize made through here lasts
     * across frames.
     */
    override fun setSize(width: Float, height: Float) {
        super.setSize(width, height)
        this.tileWidth = width
        this.tileHeight = height
    }

    fun setSymbol(symbolId: Int) {
        symbolIndex = symbolId
        val tileView = this
        // postRunnable defers creating the atlas sprite to the render thread on a later frame,
        // while symbolIndex updates at once.
        Gdx.app.postRunnable { loadSymbol(tileView, symbolId) }
    }

}
