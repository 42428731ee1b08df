/*
 * Shows a pulsing pay-in prompt inside a ConstraintLayout whose visibility callers drive through
 * the condition helpers. Construction inflates the layout, sets the text and starts an endless
 * alpha pulse on it. A tap on the text goes to the registered listener, and touches on the whole
 * view can feed an optional swipe gesture detector. reset releases the listener, detector and
 * animator, and nothing here creates the pulse again afterwards.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.player.AnimationHelper
import app.util.AppHelper
import app.util.SwipeListener

class PayInTippet
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
  : ConstraintLayout(context, attrs, defStyleAttr) {

  private val container: ConstraintLayout
  private val payInText: TextControl
  private val payInBox: LinearLayout

  private var gestureDetector: GestureDetector? = null

  private var clickListener: PayInTippetListener? = null

  private var pulseAnimator: AnimationHelper.NumberAnimator? = null

  init {
    val view = LayoutInflater.from(context).inflate(ResourceIdsSecondary.pay_in_tippet, this, true)
    container = view.findViewById(IdRes.payInTippet)
    payInText = view.findViewById(IdRes.textControl_payIn)
    payInBox = view.findViewById(IdRes.payInBox)

    payInText.setText(AppHelper.getString("pay_in$"))
    // The listener is read at tap time, so setListener can be called after construction, and a tap
    // with no listener does nothing.
    payInText.setOnClickListener { view ->
      if (clickListener != null) {
        clickListener!!.onPayInTippet()
      }
    }

    // Fades alpha from 1.0 to 0.3 over 600 ms and then back in REVERSE mode, forever, so one full
    // fade-out-and-in takes 1200 ms.
    pulseAnimator = object : AnimationHelper.NumberAnimator(1.0f, 0.3f) {
      override fun onFloatValue(value: Float) {
        payInText.setAlpha(value)
      }

      override fun init() {
        setDuration(600)
        setRepeatCount(ValueAnimator.INFINITE)
        repeatMode = ValueAnimator.REVERSE
      }
    }
    pulseAnimator?.start()
  }

  // Only init creates the animator, so once reset has run, this instance no longer pulses.
  fun reset() {
    payInText.setOnClickListener(null)
    clickListener = null

    gestureDetector = null

    pulseAnimator?.run {
      end()
      cancel()
    }
    pulseAnimator = null
  }

  fun setVisibleIf(cond1: Boolean, cond2: Boolean) {
    visibility = if (cond1 && cond2) {
      View.VISIBLE
    } else {
      View.GONE
    }
  }

  // practiceMode acts as the lock: portrait=true, visible=true, practiceMode=true gives GONE.
  fun update(portrait: Boolean, visible: Boolean, practiceMode: Boolean) = setVisibleUnlessLocked(portrait, visible, practiceMode)

  fun updateHint(portrait: Boolean, showHint: Boolean) = setVisibleIf(portrait, showHint)

  fun setVisibleUnlessLocked(cond1: Boolean, cond2: Boolean, locked: Boolean) {
    visibility = if (cond1 && cond2 && !locked) {
      View.VISIBLE
    } else {
      View.GONE
    }
  }

  // Every event goes to both super and the detector, and the event counts as consumed if either
  // handles it. Before setOnSwipeListener and after reset the detector is null, so only super
  // decides.
  override fun onTouchEvent(event: MotionEvent): Boolean {
    var result = super.onTouchEvent(event)
    if (gestureDetector?.onTouchEvent(event) == true) {
      result = true
    }
    return result
  }

  fun setBackground(color: Int) {
    container.setBackgroundColor(color)
  }

  fun setListener(pListener: PayInTippetListener) {
    this.clickListener = pListener
  }

  fun setOnSwipeListener(pOnSwipeListener: SwipeListener.SwipeCallback) {
    gestureDetector = GestureDetector(this.context, SwipeListener(this, pOnSwipeListener))
  }

  fun setVerticalBias(bias: Float) {
    // LayoutParams here resolves to ConstraintLayout.LayoutParams, and reassigning them makes the
    // new bias apply. A bias of 0 places the box at the top and 1 at the bottom.
    val params = payInBox.layoutParams as LayoutParams
    params.verticalBias = bias
    payInBox.layoutParams = params
  }
}
