/*
 * Shows a ranked tournament summary as a scrolling list inside a FrameLayout. setGamers first
 * writes a shared position into each entry, in list order, then wraps the list in GamerAdapter and
 * picks the win column header from the first entry's currency. The adapter shows a medal image for
 * positions 1 to 3 and a numbered rank for the rest. It measures the points and win cells of row 0
 * so that later rows reuse those widths with end alignment. clear detaches the adapter.
 */
package com.garvirio.gamecommon.baseGame.controls.tournament

import app.filter.WinInfo
import app.countries.EnumRegistry
import app.tournament.dialogs.toColor
import com.garvirio.game.R
import app.player.ValueFormat
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible
import app.util.AppHelper

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl

class TournamentSummaryTable (context: Context, attrs: AttributeSet?, defStyle: Int): FrameLayout(context, attrs, defStyle) {
    private val recyclerView: RecyclerView
    private var adapter: GamerAdapter? = null
    private val winHeader: TextControl

    /**
     * Inflating with attachToRoot true puts the layout under this view, so the lookups below
     * search it; they must run here because the fields are vals.
     */
    init {
        val container =
            LayoutInflater.from(context).inflate(R.layout.tournament_summary_table, this, true)

        recyclerView = container.findViewById(R.id.recyclerView_tournamentSummary)
        winHeader = container.findViewById(R.id.summary_view_table_win_header)

    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)


    // Gamers with the same win value and no fewer points than the previous one share its position.
    private fun setWinPositions(gamers: List<WinInfo>) {
        // Worked example: win values 50, 50, 30, 30 with points 10, 10, 20, 5 give positions 1, 1,
        // 3, 4, because a drop uses index + 1 and skips the tied places.
        var winCount = 1
        for ((index, gamer) in gamers.withIndex()) {
            if (index == 0) {
                gamer.winCount = winCount
                continue
            }
            // Only a drop against the previous entry starts a new position, so the list is
            // expected to arrive already in descending order.
            if (gamer.winValue < gamers[index-1].winValue) {
                winCount = index + 1
                gamer.winCount = winCount
                continue
            }

            // Reached only when the win value did not drop, so the points decide between entries
            // with equal wins.
            if (gamer.balance < gamers[index-1].balance) {
                winCount = index + 1
                gamer.winCount = winCount
                continue
            }
            // A tie keeps the position of the previous entry.
            gamer.winCount = winCount
        }
    }

    fun clear() {
        recyclerView.adapter = null
        adapter = null
    }

    /**
     * The win positions are written into the caller's list before the adapter exists, so every
     * bind reads the final value.
     */
    fun setGamers(gamers: ArrayList<WinInfo>) {
        setWinPositions(gamers)
        adapter = GamerAdapter(gamers)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        // On an empty list the header keeps whatever text it had before.
        val gamer = gamers.firstOrNull()
        if (gamer != null) {
            if (gamer.winCurrency == EnumRegistry.Currency.SPADES) {
                winHeader.setText(AppHelper.getString("spades_win"))
            } else {
                winHeader.setText(AppHelper.getString("dolars_win"))
            }
        }
    }

    class GamerAdapter(private val gamers: List<WinInfo>): RecyclerView.Adapter<GamerAdapter.GamerViewHolder>() {
        class GamerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val lpImage: ImageControl = itemView.findViewById(R.id.imageControl_summary_view_table_lp)
            private val rankText: TextControl = itemView.findViewById(R.id.summary_view_table_lp_item)
            private val nickText: TextControl = itemView.findViewById(R.id.summary_view_table_nick_item)
            private val ptkText: TextControl = itemView.findViewById(R.id.summary_view_table_ptk_item)
            private val winText: TextControl = itemView.findViewById(R.id.summary_view_table_win_item)

            fun getLpImage(): ImageControl {
                return lpImage
            }

            fun getNickText(): TextControl {
                return nickText
            }

            fun getRankText(): TextControl {
                return rankText
            }

            fun getPtkText(): TextControl {
                return ptkText
            }

            fun getWinText(): TextControl {
                return winText
            }
        }

        /**
         * These widths are shared by all rows and are written only when row 0 binds.
         */
        private var ptkWidth = 0
        private var winWidth = 0

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): GamerViewHolder {
            val layout = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.tournament_summary_table_item, viewGroup, false)
            return GamerViewHolder(layout)
        }

        override fun getItemCount(): Int {
            return gamers.size
        }

        override fun onBindViewHolder(viewHolder: GamerViewHolder, position: Int) {
            val gamer = gamers.get(position)
            // Positions 1 to 3 have a matching result image, so the rank text is hidden and the
            // image takes its place.
            if (gamer.winCount in 1..3) {
                makeInvisible(viewHolder.getRankText())
                makeVisible(viewHolder.getLpImage())
                viewHolder.getLpImage().setImage("images/tournaments_result_${gamer.winCount}.png")
            } else {
                makeInvisible(viewHolder.getLpImage())
                makeVisible(viewHolder.getRankText())
                viewHolder.getRankText().setText("${gamer.winCount}.")
            }
            viewHolder.getNickText().setText(gamer.title)
            viewHolder.getNickText().setTextColor(gamer.visibility.toColor())
            viewHolder.getPtkText().setText(ValueFormat.formatZeroAsDash(gamer.balance))
            var formattedWinValue = gamer.formattedWinValue
            // A zero win shows a dash instead of the formatted value, matching how zero points are
            // shown.
            if (gamer.winValue == 0L) {
                formattedWinValue = "-"
            }
            viewHolder.getWinText().setText(formattedWinValue)
            if (position == 0) {
                // measure(0, 0) passes an unspecified size, so the measured width is the natural
                // width of the row 0 text.
                viewHolder.getPtkText().measure(0, 0)
                viewHolder.getWinText().measure(0, 0)
                ptkWidth = viewHolder.getPtkText().getMeasuredWidth()
                winWidth = viewHolder.getWinText().getMeasuredWidth()
            } else {
                // Other rows take row 0's measured widths and align their text to the end, so the
                // columns line up under the first row.
                viewHolder.getPtkText()
                    .setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END)
                viewHolder.getPtkText().setWidth(ptkWidth)

                viewHolder.getWinText()
                    .setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END)
                viewHolder.getWinText().setWidth(winWidth)
            }
        }
    }
}
