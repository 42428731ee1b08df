/*
 * Shows a paged pay table for one game: once the view exists, the fragment styles the pager and,
 * if a game model is present, installs an adapter built from the model's roundId, currency and
 * reels table. The adapter turns each view type into one of three holders, and each holder fills
 * its BoxGameTableControl widgets from what it was constructed with. The row holder turns one row
 * of short multipliers per widget into BoxData entries in the model's currency, while the summary
 * and bottom holders set only localized title and info texts.
 */
package com.garvirio.casinoGame

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garvirio.gamecommon.baseGame.controls.gameTable.BoxGameTableControl
import com.garvirio.gamecommon.baseGame.controls.gameTable.BoxGameTableControl.BoxData
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import app.countries.EnumRegistry
import app.fragments.TablePagerFragment
import helpers.CollectionUtils
import app.util.ColorPalette
import app.util.LocalizationUtils

class JbgbPaytableFragment : TablePagerFragment() {
    /**
     * Styling does not depend on the model; with a null gameModel the pager still gets its
     * background and header tint but no adapter, and attachPageListener is not called.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pager = contentView?.findViewById(R.id.pager)
        pager?.background = GameResourceManager.getInstance().loadRepeatingTile("images/pattern_jbgb_game_table.png")

        backgroundDrawable = GameResourceManager.getInstance().getDrawableByName("images/table_header_common.png")
        tintColor = ColorPalette.resolveColor(R.color.table_title_color)
        // The model's roundId goes into the adapter's totalBet slot, so every amount on the table
        // is derived from that value.
        gameModel?.let { model ->
            pager?.apply {
                adapter =
                    PaytableAdapter(requireContext(), model.roundId, model.currency, model.reels)
            }
            attachPageListener()
        }
    }

    companion object Factory {
        @JvmField val FACTORY = this
        fun create(): JbgbPaytableFragment {
            return JbgbPaytableFragment()
        }
    }

    /**
     * Keeps the bet, currency and multiplier table only to hand them to each BoxRowHolder it
     * creates; the other holders take no game data.
     */
    class PaytableAdapter(
        context: Context,
        private val totalBet: Long,
        private val pCurrency: EnumRegistry.Currency,
        private val pSymbolsWinMultiplier: Array<ShortArray>,
    ) : PageAdapter(context) {
        /**
         * What gets bound depends on the holder's class, not on position, since each holder reads
         * only its own constructor data; any other holder type throws.
         */
        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            when {
                holder is BoxRowHolder -> {
                    holder.bind()
                }
                holder is SummaryHolder -> {
                    holder.bind()
                }
                holder is BottomHolder -> {
                    holder.bind()
                }
                else -> {
                    throw IllegalArgumentException()
                }
            }
        }

        /**
         * View types 0, 1 and 2 select the row, summary and bottom layouts; any other value
         * throws.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            return when (viewType) {
                0 -> {
                    val v =
                        LayoutInflater.from(context).inflate(R.layout.paytable_item_1, parent, false)
                    BoxRowHolder(v, totalBet, pCurrency, pSymbolsWinMultiplier)
                }
                1 -> {
                    val v =
                        LayoutInflater.from(context).inflate(R.layout.paytable_item_2, parent, false)
                    SummaryHolder(v)
                }
                2 -> {
                    val v =
                        LayoutInflater.from(context).inflate(R.layout.paytable_item_3, parent, false)
                    BottomHolder(v)
                }
                else -> {
                    throw IllegalArgumentException("Invalid view type")
                }
            }
        }

        /**
         * Sets only the info texts of the two bottom boxes, from fixed localization keys.
         */
        class BottomHolder(itemView: View) : PageViewHolder(itemView) {
            override fun bind() {
                itemView.findViewById<BoxGameTableControl>(R.id.gb_paytable_bw1)
                    .setInfoText(LocalizationUtils.localize("gb_table_bw2"))
                itemView.findViewById<BoxGameTableControl>(R.id.gb_paytable_bw2)
                    .setInfoText(LocalizationUtils.localize("gb_table_bw3"))
            }
        }

        /**
         * Gives each of the three summary boxes a localized title and info text; no amounts are
         * computed here.
         */
        class SummaryHolder(itemView: View) : PageViewHolder(itemView) {
            override fun bind() {
                itemView.findViewById<BoxGameTableControl>(R.id.gb_paytable_summary_1)
                    .setTitleText(LocalizationUtils.localize("wins"))
                itemView.findViewById<BoxGameTableControl>(R.id.gb_paytable_summary_1)
                    .setInfoText(LocalizationUtils.localize("gb_table_win"))
                itemView.findViewById<BoxGameTableControl>(R.id.gb_paytable_summary_2)
                    .setTitleText(LocalizationUtils.localize("bonus"))
                itemView.findViewById<BoxGameTableControl>(R.id.gb_paytable_summary_2)
                    .setInfoText(LocalizationUtils.localize("gb_table_bonus"))
                itemView.findViewById<BoxGameTableControl>(R.id.gb_paytable_summary_3)
                    .setTitleText(LocalizationUtils.localize("jackpot"))
                itemView.findViewById<BoxGameTableControl>(R.id.gb_paytable_summary_3)
                    .setInfoText(LocalizationUtils.localize("gb_table_jackpot"))
            }
        }

        /**
         * pSymbolsWinMultiplier must have at least 12 rows because bind reads index 11; rows 1, 3,
         * 5, 7 and 9 are not read here.
         */
        class BoxRowHolder(
            itemView: View,
            private val totalBet: Long,
            private val pCurrency: EnumRegistry.Currency,
            private val pSymbolsWinMultiplier: Array<ShortArray>,
        ) : PageViewHolder(itemView) {
            /**
             * Gives the fixed bet ranges for positions 3 to 5 of the mixed row; null for any other
             * position tells buildBoxes to drop that entry.
             */
            private fun multiplierLabel(index: Int): String? {
                return when (index) {
                    3 -> {
                        String.format("Bet x %s", "1-50")
                    }
                    4 -> {
                        String.format("Bet x %s", "5-200")
                    }
                    5 -> {
                        String.format("Bet x %s", "25-1.000")
                    }
                    else -> {
                        null
                    }
                }
            }

            /**
             * Walks the multipliers with a 1-based count; non-positive entries are dropped except
             * on row 10, where the last one becomes the Jackpot box and those at positions 3 to 5
             * get their range label, each with the raw multiplier as its amount.
             */
            private fun buildBoxes(
                reelIndex: Int,
                bet: Long,
                currency: EnumRegistry.Currency,
                multipliers: ShortArray,
            ): Array<BoxData> {
                val data = mutableListOf<BoxData>()
                var count = 0
                multipliers.forEach { mult ->
                    count++
                    if (mult > 0) {
                        // Since bind passes totalBet for row 10 and totalBet / 10 for the others,
                        // every row pays mult × (totalBet / 10) with integer division: totalBet
                        // 250 and mult 4 give 25 × 4 = 100, and a totalBet below 10 makes every
                        // win 0.
                        val totalWin = if (reelIndex == 10) {
                            mult * (bet / 10)
                        } else {
                            mult * bet
                        }
                        data += BoxData(count, totalWin, currency)
                    } else if (count == multipliers.size && reelIndex == 10) {
                        // The last entry of the mixed row is the jackpot
                        data += BoxData(count, mult.toLong(), currency, "Jackpot")
                    } else if (reelIndex == 10) {
                        multiplierLabel(count)?.let {
                            data += BoxData(count, mult.toLong(), currency, it)
                        }
                    }
                }
                return CollectionUtils.nonNull(data).toTypedArray()
            }

            /**
             * Each widget gets its own row of the table; lowBet is computed once and shared by
             * every row except the mixed one.
             */
            override fun bind() {
                val lowBet = totalBet / 10
                itemView.findViewById<BoxGameTableControl>(R.id.gb_paytable_mix_row)
                    .setTableBoxData(buildBoxes(10, totalBet, pCurrency, pSymbolsWinMultiplier[10]))

                itemView.findViewById<BoxGameTableControl>(R.id.gb_paytable_reel_tres)
                    .setTableBoxData(buildBoxes(11, lowBet, pCurrency, pSymbolsWinMultiplier[11]))

                itemView.findViewById<BoxGameTableControl>(R.id.gb_paytable_reel_siete)
                    .setTableBoxData(buildBoxes(8, lowBet, pCurrency, pSymbolsWinMultiplier[8]))

                itemView.findViewById<BoxGameTableControl>(R.id.gb_paytable_reel_campana_dorada)
                    .setTableBoxData(buildBoxes(6, lowBet, pCurrency, pSymbolsWinMultiplier[6]))

                itemView.findViewById<BoxGameTableControl>(R.id.gb_paytable_reel_cuatro_palos)
                    .setTableBoxData(buildBoxes(4, lowBet, pCurrency, pSymbolsWinMultiplier[4]))

                itemView.findViewById<BoxGameTableControl>(R.id.gb_paytable_reel_cuatro_dados)
                    .setTableBoxData(buildBoxes(2, lowBet, pCurrency, pSymbolsWinMultiplier[2]))

                itemView.findViewById<BoxGameTableControl>(R.id.gb_paytable_reel_doble_m)
                    .setTableBoxData(buildBoxes(0, lowBet, pCurrency, pSymbolsWinMultiplier[0]))
            }
        }
    }
}
