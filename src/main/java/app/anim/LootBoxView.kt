/*
 * A custom frame view that plays a loot box animation. It inflates the anim_lootbox layout and
 * holds five child controls: the closed box, a fade layer, and three reward controls. applyFade
 * drives the alpha of the fade layer and the reward controls from one animation value, and
 * applyDimmed sets that state directly. setReward fills in the reward. setScale must be called
 * before setReward, because setReward shrinks the reward controls using the scale stored at that
 * time.
 */
package app.anim

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.animation.AnimationBatch
import com.garvirio.game.R
import app.countries.EnumRegistry.LootboxType
import app.filter.LootBox
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.rewards.LootBoxImageControl
import com.garvirio.gamecommon.baseGame.controls.rewards.LootBoxImageControl.BoxSize

class LootBoxView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LootBoxLevelSetter, AnimationBatch.Listener {

    private val lootBoxImage: LootBoxImageControl
    private val fadeImage: ImageControl
    private val rewardImage: ImageControl
    private val rewardValueText: TextControl
    private val rewardLootBoxImage: LootBoxImageControl

    var hasReward: Boolean = false
    private var scale = 1.0f

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.anim_lootbox, this, true)

        lootBoxImage = view.findViewById(R.id.imageControl_lootbox_closed)
        fadeImage = view.findViewById(R.id.imageControl_lootbox_fade)
        rewardImage = view.findViewById(R.id.imageControl_lootbox_reward)
        rewardValueText = view.findViewById(R.id.textControl_lootbox_reward_value)
        rewardLootBoxImage = view.findViewById(R.id.imageControl_lootbox_reward_value)
        // Lets the reward controls draw past the frame's bounds when they are scaled or moved.
        clipChildren = false
    }

    fun setScale(actualScale: Float) {
        scale = actualScale
    }

    /**
     * The value is divided by 1000 to get alpha. The fade layer only follows values up to 600, so
     * it stops at 0.6 while the reward keeps rising. For example, a value of 800 gives the reward
     * an alpha of 0.8 and leaves the fade layer where it was.
     */
    override fun applyFade(value: Float) {
        if (value <= 600f) {
            fadeImage.setAlpha(value / 1000)
        }

        rewardImage.setAlpha(value / 1000)
        rewardValueText.setAlpha(value / 1000)
        rewardLootBoxImage.setAlpha(value / 1000)
    }

    /**
     * Sets the same end state applyFade reaches at full value: the fade layer at its 0.6 cap and
     * the reward fully opaque.
     */
    fun applyDimmed() {
        fadeImage.setAlpha(0.6f)

        rewardImage.setAlpha(1f)
        rewardValueText.setAlpha(1f)
        rewardLootBoxImage.setAlpha(1f)
    }

    fun setReward(lootBox: LootBox) {
        hasReward = true
        rewardImage.setImage(lootBox.imagePath)

        // An AdditionalBox reward shows a small box image instead of a value text, so only one of
        // those two controls gets content.
        if (lootBox is LootBox.AdditionalBox) {
            rewardLootBoxImage.applyRankLevel(lootBox.lootBoxLevel, BoxSize.SMALL, 0.6f)
        } else {
            rewardValueText.setText(lootBox.getDisplayValue())
        }

        applyScale()
    }

    override fun setLootBoxLevelAndSize(rankLevel: LootboxType, size: BoxSize) {
        lootBoxImage.applyRankLevel(rankLevel, size)
    }

    private fun applyScale() {
        // Only shrinking is applied. A scale of 1 or more leaves every control at its layout size.
        if (scale < 1.0f) {
            scaleControlAsync(rewardImage, scale)

            rewardValueText.scaleX = scale
            rewardValueText.scaleY = scale

            scaleControlAsync(rewardLootBoxImage, scale)
        }
    }

    private fun scaleControlAsync(
        control: ImageControl,
        actualScale: Float
    ) {
        // The resize is posted so that it runs after layout, once width and height hold measured
        // sizes instead of zero.
        control.post { scaleControl(control, actualScale) }
    }

    private fun scaleControl(control: ImageControl, actualScale: Float) {
        val params = control.layoutParams
        // The measured size is multiplied by the scale and truncated. For example, 200 px at 0.5
        // gives 100 px.
        params.width = (control.width * actualScale).toInt()
        params.height = (control.height * actualScale).toInt()

        control.layoutParams = params
    }
}
