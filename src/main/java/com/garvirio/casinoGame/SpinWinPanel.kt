/*
 * Extends the pay-in prize view with a second layout that shows remaining spins and the current
 * win. showWin and showSpinState fill both amount views and switch to that layout through
 * showLayout. While spinLeft, set by showSpinState or setSpinLeft, is above zero, the base class
 * showPrize and setWinValue are blocked. The views are looked up only in inflateLayout, so that
 * must run before any other method touches them.
 */
package com.garvirio.casinoGame

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView
import com.garvirio.gamecommon.baseGame.controls.TextControl
import app.countries.EnumRegistry
import app.util.AppHelper

class SpinWinPanel(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : PayInPrizeView(context, attrs, defStyleAttr) {

    /**
     * Assigned only in inflateLayout; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var spinLeftText: TextControl
    private lateinit var spinWinText: TextControl
    private lateinit var spinWinValue: AmountTextView

    private var spinLeftId = 0
    /**
     * A value above zero blocks showPrize and setWinValue; zero or negative lets them through.
     */
    private var spinLeft = 0L

    /**
     * Sets the base class views and layout ids as well as this class's own; isWinShown,
     * isSpinInfoVisible and showLayout rely on the ids stored here.
     */
    override fun inflateLayout(pInflater: LayoutInflater) {
        val view = pInflater.inflate(R.layout.win_panel_layout, this)
        prizeText = view.findViewById(R.id.textSpinWin)
        amountView = view.findViewById(R.id.valueSpinWin)
        winInfoId = R.id.layoutSpinWin
        payInButton = view.findViewById(R.id.textPayInButton)
        defaultLayoutId = R.id.layoutPayInButton
        spinLeftText = view.findViewById(R.id.spinLeftText)
        spinWinText = view.findViewById(R.id.spinWinText)
        spinWinValue = view.findViewById(R.id.spinWinValue)
        spinLeftId = R.id.layoutSpinLeft
    }

    // Suppressed while spins are left
    override fun showPrize(prize: Long) {
        // With spinLeft 3 the call is ignored; with 0 or below it reaches the base class.
        if (spinLeft <= 0L) {
            super.showPrize(prize)
        }
    }

    /**
     * True only if the panel is visible and either the spins-left layout and spinWinValue are both
     * visible, or the win info layout and amountView are; && binds tighter than ||, so each pair
     * is tested together.
     */
    val isWinShown: Boolean
        get() {
            val isWinShown = findViewById<ConstraintLayout>(spinLeftId)
            val isNoWinShown = findViewById<ConstraintLayout>(winInfoId)
            val isPanelShown = visibility == VISIBLE
            return isPanelShown && (isWinShown.visibility == VISIBLE && spinWinValue.visibility == VISIBLE ||
                    isNoWinShown.visibility == VISIBLE && amountView.visibility == VISIBLE)
        }

    /**
     * Like isWinShown, but only the two layouts' visibility counts, not that of the amount views.
     */
    val isSpinInfoVisible: Boolean
        get() {
            val isWinShown = findViewById<ConstraintLayout>(spinLeftId)
            val isNoWinShown = findViewById<ConstraintLayout>(winInfoId)
            val isPanelShown = visibility == VISIBLE
            return isPanelShown && (isWinShown.visibility == VISIBLE || isNoWinShown.visibility == VISIBLE)
        }

    fun showWin(win: Long) {
        winValue = win
        spinWinText.setText(AppHelper.LS("PRIZE"))
        // A win of zero or less hides label and value with INVISIBLE, which keeps their space in
        // the layout.
        if (winValue > 0) {
            spinWinText.visibility = VISIBLE
            spinWinValue.visibility = VISIBLE
        } else {
            spinWinText.visibility = INVISIBLE
            spinWinValue.visibility = INVISIBLE
        }
        amountView.setCash(winValue)
        spinWinValue.setCash(winValue)
        showLayout(spinLeftId)
    }

    fun showSpinState(win: Long, spinLeft: Long) {
        this.spinLeft = spinLeft
        this.winValue = win
        // Unlike setSpinLeft, the remaining-games text is written for any count, negative ones
        // included.
        spinLeftText.setText(
            AppHelper.formatString(
                "sphinx_remaining_games",
                spinLeft.toString()
            )
        )
        spinWinText.setText(AppHelper.LS("PRIZE"))

        if (winValue > 0) {
            spinWinText.visibility = VISIBLE
            spinWinValue.visibility = VISIBLE
        } else {
            spinWinText.visibility = INVISIBLE
            spinWinValue.visibility = INVISIBLE
        }
        amountView.setCash(winValue)
        spinWinValue.setCash(winValue)
        showLayout(spinLeftId)
    }

    fun setCash(cash: Long) {
        this.winValue = cash
        amountView.setCash(cash)
        spinWinValue.setCash(winValue)
    }

    override fun setCurrency(currency: EnumRegistry.Currency?) {
        super.setCurrency(currency)
        spinWinValue.apply { setCurrency(currency) }
    }

    /**
     * The count is stored even when negative, which lifts the suppression, but the text is updated
     * only for zero or more.
     */
    fun setSpinLeft(spinLeft: Long) {
        this.spinLeft = spinLeft
        if (spinLeft >= 0) {
            spinLeftText.setText(
                AppHelper.formatString(
                    "sphinx_remaining_games",
                    this.spinLeft
                )
            )
        }
    }

    // Suppressed while spins are left
    override fun setWinValue(winValue: Long) {
        if (spinLeft <= 0) super.setWinValue(winValue)
    }
}
