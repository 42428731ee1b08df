/*
 * Shows a reward icon next to either a loot box rank image or a text value, with scale animations
 * when either one changes. setReward takes the rank path when rankLevel is anything but UNDEFINED
 * and the text path otherwise, hiding the other element. Both paths share one animation rule.
 * Without animation, the content is set at full scale. Content already shown shrinks and fades to
 * 0.3 before the new content grows back. Hidden or empty content grows from zero over 500 ms.
 */
package com.garvirio.gamecommon.baseGame.controls.rewards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import app.countries.EnumRegistry
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible

class DrawRewardCounterControl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    private val root: ConstraintLayout
    /**
     * Public so callers can reach the icon; iconHeight reads its measured height, which stays 0
     * until the view has been laid out.
     */
    val icon: ImageControl
    private val rewardValue: LootBoxImageControl
    private val valueText: TextControl

    init {
        LayoutInflater.from(context).inflate(R.layout.draw_reward_counter, this, true)
        root = findViewById(R.id.rootLayout)
        icon = findViewById(R.id.imageControl_reward)
        rewardValue = findViewById(R.id.imageControl_reward_value)
        valueText = findViewById(R.id.textControl_reward_value)
        if (!isInEditMode) {
            if (attrs != null) {
                val typedArray = context.theme.obtainStyledAttributes(
                    attrs,
                    R.styleable.DrawRewardCounterControl,
                    0,
                    0
                )

                // The reward id defaults to 0 and is mapped through BellaLixReward.fromId to pick
                // the icon.
                val reward = typedArray.getInteger(R.styleable.DrawRewardCounterControl_reward, 0)
                setRewardImage(reward)
                typedArray.recycle()
            }
        }
    }

    val iconHeight: Float
        get() = icon.height.toFloat()

    private fun showRank(lootBoxLevel: EnumRegistry.LootboxType, animated: Boolean) {
        if (!animated) {
            // Without animation, the scale is reset to 1 in case an earlier animation left the
            // image shrunk.
            rewardValue.applyRankLevel(
                lootBoxLevel,
                LootBoxImageControl.BoxSize.SMALL,
                0.6f
            )
            rewardValue.scaleX = 1f
            rewardValue.scaleY = 1f
            makeVisible(rewardValue)
        } else if (rewardValue.visibility == VISIBLE) {
            rewardValue.animate().scaleX(0.3f).scaleY(0.3f).alpha(0.3f).setDuration(500)
                .withEndAction {
                    animateRankIn(
                        rewardValue,
                        lootBoxLevel
                    )
                }
        } else {
            rewardValue.applyRankLevel(
                lootBoxLevel,
                LootBoxImageControl.BoxSize.SMALL,
                0.6f
            )
            // A hidden image starts from scale 0, so it grows in rather than appearing at full
            // size.
            rewardValue.scaleX = 0f
            rewardValue.scaleY = 0f
            makeVisible(rewardValue)
            rewardValue.animate().scaleX(1f).scaleY(1f).setDuration(500).start()
        }
    }

    private fun animateRankIn(rankImage: LootBoxImageControl, lootBoxLevel: EnumRegistry.LootboxType) {
        rankImage.applyRankLevel(lootBoxLevel, LootBoxImageControl.BoxSize.SMALL, 0.6f)
        // Alpha is restored as well, because the shrink step dropped it to 0.3.
        rankImage.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(500).start()
    }

    private fun setValue(value: String, animated: Boolean) {
        val valueBox = valueText
        if (!animated) {
            valueBox.text = value
            valueBox.scaleX = 1f
            valueBox.scaleY = 1f
            makeVisible(valueBox)
        } else if (valueBox.text.toString().isBlank()) {
            valueBox.scaleX = 0f
            valueBox.scaleY = 0f
            valueBox.text = value
            makeVisible(valueBox)
            valueBox.animate().scaleX(1f).scaleY(1f).setDuration(500).start()
        } else {
            // The new text is written only in the end action, after the old text has shrunk.
            valueBox.animate().scaleX(0.3f).scaleY(0.3f).alpha(0.3f).setDuration(500)
                .withEndAction { animateValueIn(valueBox, value) }
        }
    }

    private fun animateValueIn(valueBox: TextControl, value: String) {
        valueBox.text = value
        valueBox.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(500).start()
    }

    private fun setRewardImage(reward: Int) {
        icon.setImage(EnumRegistry.BellaLixReward.fromId(reward).icon)
    }

    fun clear() {
        // Emptying the text makes the next animated setValue take the grow-from-zero path.
        valueText.text = ""
        makeInvisible(valueText)
        makeInvisible(rewardValue)
    }

    fun setReward(
        value: String = "",
        rankLevel: EnumRegistry.LootboxType = EnumRegistry.LootboxType.UNDEFINED,
        animated: Boolean = true
    ) {
        // With its defaults, setReward() called with no arguments shows an empty text value,
        // animated.
        if (rankLevel != EnumRegistry.LootboxType.UNDEFINED) {
            showRank(rankLevel, animated)
            makeInvisible(valueText)
        } else {
            makeInvisible(rewardValue)
            setValue(value, animated)
            makeVisible(valueText)
        }
    }
}
