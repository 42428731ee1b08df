/*
 * Binds the win panel layout into a PayInPrizeView and keeps its amount control in step with the
 * cash value and currency the panel is given.
 */
package game.table

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.countries.EnumRegistry.Currency
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView
import ui.ViewIds

class WinPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : PayInPrizeView(context, attrs, defStyle) {

    override fun inflateLayout(pInflater: LayoutInflater) {

        // Inflated into this view, so the ids below are looked up among its own children; the
        // other members read the controls set here.
        val view: View = pInflater.inflate(R.layout.win_panel_layout, this)
        titleControl = view.findViewById(ViewIds.title)
        amountControl = view.findViewById(ViewIds.amount)

        winInfoId = ViewIds.winInfo
        subtitleControl = view.findViewById(ViewIds.subtitle)
        panelId = ViewIds.panel
    }

    val isWinInfoVisible: Boolean
        get() {
            val winInfoLayout: ConstraintLayout = findViewById(winInfoId)
            // True only when the panel, the win info layout and the amount are all VISIBLE; the
            // win info layout must exist, since the lookup is typed non-null.
            return this.visibility == View.VISIBLE &&
                    winInfoLayout.visibility == View.VISIBLE &&
                    amountControl.visibility == View.VISIBLE

        }

    fun setCash(cash: Long) {
        winValue = cash
        amountControl.setCash(cash)
    }

    override fun setCurrency(currency: Currency?) {
        super.setCurrency(currency)
        amountControl.setCurrency(currency)
    }
}
