/*
 * Shows a fixed-height table of payout ranges by inflating one row per range into a vertical
 * LinearLayout. Every call to setRanges clears the old rows and rebuilds them all.
 */
package com.garvirio.gamecommon.baseGame.controls.tournament

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.garvirio.gamecommon.baseGame.controls.TextControl
import app.player.ValueFormat
import app.filter.PayableRange
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.countries.EnumRegistry

class TournamentPayableRangesTable @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    FrameLayout(context, attrs, defStyle) {

    private val container: LinearLayout
    private val rowCount = 9

    init {
        val rootView = LayoutInflater.from(context)
            .inflate(ResourceIdsSecondary.tournament_payable_ranges_table, this, true)
        container = rootView.findViewById(IdRes.payableRangesTable_container)
    }

    fun setRanges(currency: EnumRegistry.Currency, ranges: ArrayList<PayableRange>) {
        // pad with empty ranges so the table always shows rowCount rows
        if (ranges.size < rowCount) {
            // For example, 3 ranges give 6 padding entries. These are added to the caller's list
            // itself. A list of more than nine entries is left whole, so every entry gets its own
            // row.
            val emptySpaces = rowCount - ranges.size

            for (i in 0 until emptySpaces) {
                ranges.add(PayableRange())
            }
        }
        container.removeAllViews()
        for (range in ranges) {
            val rowView = LayoutInflater.from(context)
                .inflate(ResourceIdsSecondary.tournament_payable_range_row, null)

            // Rows whose reward is not positive keep the row layout's default texts, which is how
            // the padding entries end up as blank-looking rows.
            if (range.reward > 0) {
                val placeLabel = rowView.findViewById<TextControl>(IdRes.textControl_payableRangePlaces)
                // A single place prints as "3.", and a span prints as "4 - 10.".
                placeLabel.text = if (range.firstPlace == range.lastPlace)
                    String.format("%s.", range.firstPlace)
                else
                    String.format("%s - %s.", range.firstPlace, range.lastPlace)

                val reward = rowView.findViewById<TextView>(IdRes.textControl_payableRangeReward)
                reward.text = ValueFormat.formatByCurrencyType(range.reward, currency)
            }
            container.addView(rowView)
        }
        container.invalidate()
    }
}
