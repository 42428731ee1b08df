/*
 * A prize panel on top of PayInPrizeView that adds a free-spin area showing the remaining spin
 * count and the win so far. inflateLayout binds the layout's views and ids to the base fields and
 * to this class's lateinit fields, so it must run before any other method. showWinAmount and
 * showSpinLeftAndWin fill in that area and show its layout. While spinLeft is above zero, the base
 * showPrize and setWinValue are ignored.
 */
package app.zenvitra

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.countries.EnumRegistry
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView
import com.garvirio.gamecommon.baseGame.controls.TextControl

class SpinWinPanel(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    PayInPrizeView(context, attrs, defStyleAttr) {
    /**
     * Until this runs, the lateinit fields below throw UninitializedPropertyAccessException on
     * access.
     */
    override fun inflateLayout(pInflater: LayoutInflater) {
        val view = pInflater.inflate(R.layout.spin_win_panel_layout, this)
        prizeText = view.findViewById(R.id.prizeText)
        amountView = view.findViewById(R.id.amountView)
        winInfoId = R.id.winInfoLayout
        payInButton = view.findViewById(R.id.payInButton)
        defaultLayoutId = R.id.defaultLayout
        spinLeftText = view.findViewById(R.id.spinLeftText)
        spinWinText = view.findViewById(R.id.spinWinText)
        spinWinValue = view.findViewById(R.id.spinWinValue)
        spinLeftId = R.id.spinLeftLayout
    }

    override fun showPrize(prize: Long) {
        // Example: after setSpinLeft(3), prizes are ignored until the count drops to 0 or below.
        if (spinLeft <= 0)
            super.showPrize(prize)
    }

    val isSpinLeftShown: Boolean
        get() {
            val spinLeftLayout: ConstraintLayout = this.findViewById(spinLeftId)
            val winInfoLayout: ConstraintLayout = this.findViewById(winInfoId)
            // && binds tighter than ||. Example: a visible spin-left layout with a zero win, which
            // hides spinWinValue, gives false unless the win-info layout and amount are shown.
            return visibility == View.VISIBLE && (spinLeftLayout.visibility == View.VISIBLE && spinWinValue.visibility == View.VISIBLE ||
                    winInfoLayout.visibility == View.VISIBLE && amountView.visibility == View.VISIBLE)
        }

    val isWinInfoShown: Boolean
        get() {
            val spinLeftLayout: ConstraintLayout = this.findViewById(spinLeftId)
            val winInfoLayout: ConstraintLayout = this.findViewById(winInfoId)
            // Unlike isSpinLeftShown, either visible layout is enough, whatever its value views
            // show.
            return visibility == View.VISIBLE && (spinLeftLayout.visibility == View.VISIBLE ||
                    winInfoLayout.visibility == View.VISIBLE)
        }

    fun showWinAmount(winAmount: Long) {
        winValue = winAmount
        spinWinText.text = AppHelper.getString("PRIZE")
        // A zero or negative win hides the label and value but keeps their space, since INVISIBLE
        // is used.
        if (winValue > 0) {
            spinWinText.visibility = View.VISIBLE
            spinWinValue.visibility = View.VISIBLE
        } else {
            spinWinText.visibility = View.INVISIBLE
            spinWinValue.visibility = View.INVISIBLE
        }
        amountView.setCash(winValue)
        spinWinValue.setCash(winValue)
        showLayout(spinLeftId)
    }

    fun showSpinLeftAndWin(winAmount: Long, spinsLeft: Long) {
        // A positive count here makes later showPrize and setWinValue calls do nothing.
        spinLeft = spinsLeft
        winValue = winAmount
        spinLeftText.text = AppHelper.formatString(
            "magicenergy_remaining_games",
            spinsLeft.toString()
        )
        spinWinText.text = AppHelper.getString("PRIZE")

        if (winValue > 0) {
            spinWinText.visibility = View.VISIBLE
            spinWinValue.visibility = View.VISIBLE
        } else {
            spinWinText.visibility = View.INVISIBLE
            spinWinValue.visibility = View.INVISIBLE
        }
        amountView.setCash(winValue)
        spinWinValue.setCash(winValue)
        showLayout(spinLeftId)
    }

    fun setCash(cash: Long) {
        // Only updates the values; visibility stays as it is.
        winValue = cash
        amountView.setCash(cash)
        spinWinValue.setCash(winValue)
    }

    override fun setCurrency(currency: EnumRegistry.Currency?) {
        super.setCurrency(currency)
        // Also applied to the spin-win value, which this class binds itself.
        spinWinValue.setCurrency(currency)
    }

    fun setSpinLeft(spinsLeft: Long) {
        spinLeft = spinsLeft
        // A negative count is stored but leaves the text as it was; it still counts as no spins
        // left for the checks above.
        if (spinsLeft >= 0)
            spinLeftText.text = AppHelper.formatString(
                "magicenergy_remaining_games",
                spinLeft
            )
    }

    override fun setWinValue(value: Long) {
        if (spinLeft <= 0)
            super.setWinValue(value)
    }

    private lateinit var spinLeftText: TextControl
    private lateinit var spinWinText: TextControl
    private lateinit var spinWinValue: AmountTextView

    /**
     * A layout id rather than a view, looked up by findViewById in the two visibility getters.
     */
    private var spinLeftId = 0
    private var spinLeft = 0L
}
