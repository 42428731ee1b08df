package com.garvirio.gamecommon.baseGame.controls

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.garvirio.gamecommon.baseGame.managers.ControlsManager
import com.garvirio.gamecommon.util.NotificationCenter
import app.core.ResourceIdsPrimary
import app.core.StyleableRes
import ext.NumberUtils
import app.countries.EnumRegistry
import app.player.Player
import app.player.PlayerData
import ui.ViewIds
import app.util.ColorPalette
import kotlin.math.roundToInt

/**
 * Avatar control.
 *
 */
open class AvatarControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), AvatarCallback {

    /**
     * Added first in init, so it is always child 0; later code relies on childCount - 1 being the
     * number of VIP star views.
     */
    private val avatarView: AvatarView = AvatarView(context, attrs, defStyle)
    private var presenter: AvatarController? = null

    var avatarOnClickListener = MultiClickListener()

    private val playerSource: AvatarModel = AvatarModel()

    protected var showPlayerPopupOnClick: Boolean = false
        set(showPlayerPopupOnClick) {
            // Binding only happens on a false-to-true change, so the click handler is not added
            // twice.
            if (field != showPlayerPopupOnClick) {
                field = showPlayerPopupOnClick
                if (showPlayerPopupOnClick) {
                    bindAvatarClick()
                }
            }
        }

    init {
        avatarView.setId(ViewIds.generateId())
        this.addView(avatarView)

        if (!isInEditMode && attrs != null) {
            val a = context.theme
                .obtainStyledAttributes(attrs, StyleableRes.AvatarControl, 0, 0)

            this.showPlayerPopupOnClick = a.getBoolean(StyleableRes.AvatarControl_showPlayerPopupOnClick, false)
            a.recycle()
        }

        // When the attribute is set, the property setter in the block above already bound the
        // click; this installs the shared listener.
        if (this.showPlayerPopupOnClick) {
            setOnClickListener(avatarOnClickListener)
        }
    }

    private fun createRotationAnimator(
        control: ImageControl, initialDegrees: Int
    ): ValueAnimator? {
        // Start from -180 and go to the target initialDegrees.
        val animator = ValueAnimator.ofInt(-180, initialDegrees)
        animator.addUpdateListener { animation ->
            updateImageRotation(
                control,
                animation
            )
        }
        animator.setDuration(500)
        animator.setInterpolator(LinearInterpolator())
        return animator
    }

    private fun updateImageRotation(iv: ImageControl, animation: ValueAnimator) {
        val animatedValue = animation.getAnimatedValue() as Int
        val layoutParams = iv.getLayoutParams() as ConstraintLayout.LayoutParams
        layoutParams.circleAngle = animatedValue.toFloat()
        iv.setLayoutParams(layoutParams)
    }

    private fun bindAvatarClick() {
        avatarOnClickListener.addListener { view: View -> this.onAvatarClicked(view) }
    }

    private fun onAvatarClicked(v: View) {
        val player = playerSource.player
        player?.let {
            NotificationCenter.dispatch(
                NotificationCenter.NotificationType.SHOW_PLAYER_TABLE_POPUP, it.id
            )
        }
    }

    private fun resetAvatarView() {
        // Removes every child after index 0, meaning all VIP stars, and keeps the avatar view.
        this.removeViews(1, childCount - 1)
        avatarView.setFrameColor(ColorPalette.resolveColor(ResourceIdsPrimary.avatar_frame))
        if (!avatarView.emptyAvatar) {
            avatarView.clearAvatar()
        }
        avatarView.invalidate()
    }

    private fun addVipStars(vipStars: Int) {
        val player = playerSource.player
        // The level may have changed between posting and running; stars are drawn only if it still
        // matches.
        if (player == null || player.level.toInt() != vipStars) {
            return
        }
        this.removeViews(1, childCount - 1)

        for (i in 0 until vipStars) {
            val vipImg = ImageControl(getContext())
            vipImg.setLayoutParams(
                ConstraintLayout.LayoutParams(
                    (avatarView.width * 0.16).toInt(),
                    (avatarView.width * 0.16).toInt()
                )
            )
            vipImg.setId(ViewIds.generateId())
            vipImg.setImage("images/star.png")

            this.addView(vipImg)

            // Clipping is disabled on the two ancestors above this control so stars placed outside
            // its bounds stay visible.
            val parent = vipImg.parent?.parent as? ViewGroup
            parent?.setClipChildren(false)
            val temp = vipImg.parent?.parent?.parent as? ViewGroup
            temp?.setClipChildren(false)

            val set = ConstraintSet()
            set.clone(this)

            var angle: Int
            // Radius step index: pairs of stars share a radius; for odd counts i / 2 is rounded,
            // so i = 1 gives 1 rather than 0.
            if (NumberUtils.isEven(vipStars)) angle = (i / 2.0f).toInt()
            else angle = (i / 2.0f).roundToInt()

            // Radius is half of (width minus 6% of width) plus 2% of width per step.
            set.constrainCircle(
                vipImg.id, avatarView.id, (avatarView.width - (avatarView.width * 0.12)
                    .toInt() / 2) / 2 + (avatarView.width * 0.02).toInt() * angle, 45f
            )
            set.applyTo(this)
            // Throws if no offsets exist for this star count; each entry must hold at least
            // vipStars angles.
            val avatarOffsets = playerSource.avatarOffsets[vipStars]!!

            val target = avatarOffsets[i]

            // Smooth rotation animation from -180 to target initialDegrees.
            val rotateAnimator = this.createRotationAnimator(vipImg, target)
            rotateAnimator?.start()

            val fadeIn: Animation = AlphaAnimation(0.0f, 1.0f)
            fadeIn.setDuration(500)
            vipImg.startAnimation(fadeIn)
        }
    }

    private fun refreshAvatar() {
        val player = playerSource.player
        if (player == null) {
            return
        }

        avatarView.setFrameColor(
            ColorPalette.resolveColor(
                if (player.vipStatus.isAbove(EnumRegistry.VipLevel.HIDDEN))
                    ResourceIdsPrimary.avatar_frame_vip
                else
                    ResourceIdsPrimary.avatar_frame
            )
        )
        avatarView.invalidate()

        // Stars are rebuilt only when their count differs from the VIP level.
        if (player.level.toInt() != childCount - 1) {
            this.removeViews(1, childCount - 1)

            this.setupVipLegendView(player.level.toInt())
        }
    }

    private fun setupVipLegendView(vipStars: Int) {
        // Posted so the avatar has a measured width before star sizes are computed.
        avatarView.post { this.addVipStars(vipStars) }
    }

    /**
     * Clear control, reset avatar.
     */
    open fun reset() {
        playerSource.clear()
        this.resetAvatarView()
    }

    /**
     * Clear avatar text, invalidate.
     */
    fun refreshFrame() {
        avatarView.clearText()
        avatarView.invalidate()
    }

    /**
     * Clear control, clear all on click listeners.
     */
    fun disableClicks() {
        avatarOnClickListener.clearListeners()
        super.setOnClickListener(null)
    }

    /**
     * Set the player and update UI.
     *
     * @param player the player to set
     */
    fun attachPlayer(player: Player) {
        presenter?.applyPlayer(player, null, true)
    }

    /**
     * Release control.
     */
    open fun release() {
        // Refresh happens before unregistering, while the controller is still registered.
        presenter?.refreshAvatar()
        presenter?.unregisterAndClear()
        presenter = null
        avatarOnClickListener.clearListeners()
        playerSource.clear()
    }

    /**
     * Update VIP state.
     *
     * @param player the player to set
     */
    fun updateVipState(player: Player) {
        val hasVipColorChanged: Boolean = avatarView.getFrameColor() != ColorPalette.resolveColor(
            if (player.vipStatus.isAbove(EnumRegistry.VipLevel.HIDDEN))
                ResourceIdsPrimary.avatar_frame_vip
            else
                ResourceIdsPrimary.avatar_frame
        )
        // Star count is inferred from child views, which do not include stars still waiting in a
        // post; addVipStars removes the stars already shown first, so a second post leaves one set.
        val hasVipLevelChanged: Boolean = player.level.toInt() != childCount - 1
        val hasVipLifetimeChanged: Boolean = playerSource.updateFromPlayer(player)

        // updateFromPlayer runs even when the other checks already require a refresh, so the model
        // is always updated.
        val needsUpdate: Boolean = hasVipColorChanged || hasVipLevelChanged || hasVipLifetimeChanged
        if (needsUpdate) this.refreshAvatar()
    }

    /**
     * Set up the given player.
     *
     * @param player    the player to set
     */
    fun showPlayer(player: Player) {
        this.showPlayerWithData(player, null)
    }

    /**
     * Set up the given player and user pictures.
     *
     * @param player   the player to set
     * @param pictures the pictures to set
     */
    fun showPlayerWithData(player: Player, pictures: HashMap<*, *>?) {
        presenter?.applyPlayer(player, pictures)
    }

    /**
     * Set up the given player data and user pictures.
     *
     * @param playerData the player data to set
     * @param pictures   the pictures to set
     */
    fun showPlayerData(playerData: PlayerData, pictures: HashMap<*, *>?) {
        presenter?.applyPlayerData(playerData, pictures, false, false)
    }

    /**
     * Called when the avatar needs to be cleared on screen
     */
    public override fun clearAvatar() {
        playerSource.clearSeat()
        this.resetAvatarView()
    }

    /**
     * Called when the avatar needs to be updated on screen
     */
    public override fun update() {
        val player = playerSource.player
        if (player != null) {
            this.updateVipState(player)
            avatarView.setAvatar(player, playerSource.rememberedAvatars)

            if (!playerSource.isSeatUnset()) {
                avatarView.invalidate()
                val parent = getParent()
                if (parent is View) {
                    val view = parent as View
                    view.invalidate()
                }
            }
        }
    }

    fun getBitmap(): Bitmap {
        return avatarView.getAvatarBitmap()
    }

    protected override fun onDetachedFromWindow() {
        presenter?.unregister()
        super.onDetachedFromWindow()
    }

    /**
     * Set the avatar text.
     *
     * @param text the text to set
     */
    fun setAvatarText(text: String) {
        avatarView.setAvatarText(text)
        avatarView.invalidate()
    }

    /**
     * Set the avatar text size.
     *
     * @param textSize the text size to set
     */
    fun setAvatarTextSize(textSize: Int) {
        avatarView.setAvatarTextSize(textSize)
    }

    /**
     * Uses the avatar click listener while the player popup is enabled.
     */
    final override fun setOnClickListener(listener: View.OnClickListener?) {
        // While the popup is enabled the given listener is ignored, and the shared multi-listener
        // stays installed.
        if (showPlayerPopupOnClick) super.setOnClickListener(avatarOnClickListener)
        else super.setOnClickListener(listener)
    }

    fun setup(manager: ControlsManager?) {
        // The controller is created once; later calls refresh and re-register the existing one,
        // reversing the unregister in onDetachedFromWindow.
        if (presenter == null && manager != null) {
            presenter = AvatarController(manager, playerSource, this)
        } else {
            presenter?.refreshAvatar()

            presenter?.register()
        }
    }
}
