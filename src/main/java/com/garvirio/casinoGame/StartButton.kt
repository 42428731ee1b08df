/*
 * A ConstraintLayout that inflates the start button layout into itself and can make the inner
 * button pulse its opacity. setPulse(true) starts an endlessly repeating animation whose cancel
 * handler restores full opacity. setPulse(false), or detaching from the window, cancels that
 * animation and drops it.
 */
package com.garvirio.casinoGame

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.player.AnimationHelper
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import app.res.LayoutIds
import ui.ViewIds

class StartButton constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    private var button: ButtonControl? = null

    init {
        val view = LayoutInflater.from(context).inflate(LayoutIds.start_button, this, true)
        button = view.findViewById(ViewIds.startButton)
    }

    private var pulseAnimator: AnimationHelper.NumberAnimator? = null

    // Fades the button between full and half opacity until stopped
    private fun startPulse() {
        // The null check keeps repeated setPulse(true) calls from stacking a second animator on
        // the same button.
        if (pulseAnimator == null) {
            pulseAnimator = object : AnimationHelper.NumberAnimator(1f, 0.5f) {
                override fun onFloatValue(value: Float) {
                    button?.alpha = value
                    invalidateButton()
                }

                override fun onAnimationCancel(animator: Animator) {
                    super.onAnimationCancel(animator)
                    button?.alpha = 1f
                    invalidateButton()
                }
            }.apply {
                // Alpha runs from 1 to 0.5 over 1000 ms and then back in reverse, so one
                // bright-dim-bright cycle takes 2000 ms and repeats until cancelled.
                duration = 1000
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                start()
            }
        }
    }

    private fun stopPulse() {
        pulseAnimator?.cancel()
        // Clearing the field lets a later startPulse build a fresh animator instead of finding the
        // old one and doing nothing.
        pulseAnimator = null
    }

    private fun invalidateButton() {
        button?.invalidate()
    }

    fun setPulse(enable: Boolean) {
        if (enable) {
            startPulse()
        } else {
            stopPulse()
            invalidateButton()
        }
    }

    override fun onDetachedFromWindow() {
        // Stops the endless animation before the view leaves the window.
        stopPulse()
        super.onDetachedFromWindow()
    }
}
