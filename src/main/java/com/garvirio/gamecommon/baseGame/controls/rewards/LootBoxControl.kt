package com.garvirio.gamecommon.baseGame.controls.rewards

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.anim.LootBoxLevelSetter
import app.anim.LootBoxView
import app.countries.EnumRegistry.LootboxType
import app.filter.LootBox

/**
 * The loot box picked on the bonus screen: it opens by fading its reward in over the closed box.
 */
class LootBoxControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LootBoxLevelSetter {

    private val lootBoxView = LootBoxView(context)
    private var animator: ValueAnimator? = null

    init {
        addView(lootBoxView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        clipChildren = false
    }

    override fun setLootBoxLevelAndSize(lootboxType: LootboxType, boxSize: LootBoxImageControl.BoxSize) {
        lootBoxView.setLootBoxLevelAndSize(lootboxType, boxSize)
    }

    /**
     * Fades the reward in (the fade runs from 0 to 1000, as LootBoxView takes it), then starts the
     * pulse and lets the screen update the player's figures.
     */
    fun showLootBoxes(reward: LootBox?, onStartPulse: () -> Unit, onUpdatePerson: () -> Unit) {
        stop()
        reward?.let { lootBoxView.setReward(it) }
        animator = ValueAnimator.ofFloat(0f, FADE_END).apply {
            duration = FADE_DURATION
            addUpdateListener { lootBoxView.applyFade(it.animatedValue as Float) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onStartPulse()
                    onUpdatePerson()
                }
            })
            start()
        }
    }

    /** Ends a running opening without its end callbacks. */
    fun stop() {
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
    }

    private companion object {
        const val FADE_END = 1000f
        const val FADE_DURATION = 800L
    }
}
