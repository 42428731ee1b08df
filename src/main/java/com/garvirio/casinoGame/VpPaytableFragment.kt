/*
 * Shows a two-page pay table for a poker-hand game: the fragment styles the pager and, when a game
 * model exists, installs an adapter built from the model's roundId, currency and reels. The
 * adapter fixes the page count at 2 and maps positions to view types 1 and 2, which
 * onCreateViewHolder turns into the summary and bottom holders. The summary holder computes one
 * pay per hand in HANDS through BonusPayouts.getHandPayout at the given bet, and the bottom holder
 * sets localized texts only; the multiplier table is accepted but neither holder reads it.
 */
package com.garvirio.casinoGame

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garvirio.gamecommon.baseGame.controls.gameTable.BoxGameTableControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import app.countries.EnumRegistry
import app.fragments.TablePagerFragment
import app.util.ColorPalette
import app.util.AppHelper
import app.util.LocalizationUtils

class VpPaytableFragment : TablePagerFragment() {
    /**
     * With a null gameModel the pager is styled but gets no adapter, and attachPageListener is
     * skipped.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pager = contentView?.findViewById(R.id.pager)
        pager?.background = GameResourceManager.getInstance().loadRepeatingTile("images/bg_pattern_vp.png")

        backgroundDrawable = GameResourceManager.getInstance().getDrawableByName("images/table_header_common.png")
        tintColor = ColorPalette.resolveColor(R.color.vp_table_title_color)
        gameModel?.let { model ->
            pager?.apply {
                adapter =
                    VpPaytableAdapter(requireContext(), model.roundId, model.currency, model.reels)
            }
            attachPageListener()
        }
    }

    companion object Factory {
        @JvmField val FACTORY = this
        fun create(): VpPaytableFragment {
            return VpPaytableFragment()
        }
    }

    class VpPaytableAdapter(
        context: Context,
        private val totalBet: Long,
        private val pCurrency: EnumRegistry.Currency,
        private val pSymbolsWinMultiplier: Array<ShortArray>,
    ) : PageAdapter(context) {
        /**
         * pageCount reads this field, which nothing here changes, so the pager reports two pages,
         * matching the two positions getItemViewType accepts.
         */
        private var itemCount: Int = 2

        override val pageCount: Int
            get() = itemCount

        /**
         * Dispatch goes by holder class; only the two holder types this adapter creates are
         * accepted, and anything else throws.
         */
        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            when {
                holder is VpSummaryHolder -> {
                    holder.bind()
                }
                holder is VpBottomHolder -> {
                    holder.bind()
                }
                else -> {
                    throw IllegalArgumentException()
                }
            }
        }

        /**
         * There is no type 0 here: only types 1 and 2, as produced by getItemViewType, are
         * inflated, and only the summary holder receives the bet and currency.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            return when (viewType) {
                1 -> {
                    val v =
                        LayoutInflater.from(context).inflate(R.layout.vp_paytable_item_2, parent, false)
                    VpSummaryHolder(v, totalBet, pCurrency)
                }
                2 -> {
                    val v =
                        LayoutInflater.from(context).inflate(R.layout.vp_paytable_item_3, parent, false)
                    VpBottomHolder(v)
                }
                else -> {
                    throw IllegalArgumentException("Invalid view type")
                }
            }
        }

        /**
         * Position 0 is the summary page and 1 the bottom page; any other position throws.
         */
        override fun getItemViewType(position: Int): Int {
            return when (position) {
                0 -> 1 // vp_paytable_item_2
                1 -> 2
                else -> throw IllegalArgumentException("Invalid type of data")
            }
        }

        /**
         * The list order is the order of the boxes in the wins container, since bind maps it one
         * to one.
         */
        companion object {
            /** The scene's pay rows (CardGameController.systemTextFor): a hand and its name. */
            private val HANDS = listOf(PokerHands.PokerHandRank.FIVES_A to "vp_system_fives",
                PokerHands.PokerHandRank.FIVES_2_K to "vp_system_fives_2k", PokerHands.PokerHandRank.ROYAL_FLUSH to "vp_system_royal_flush_short",
                PokerHands.PokerHandRank.STRAIGHT_FLUSH to "vp_system_straight_flush", PokerHands.PokerHandRank.FOUR_OF_KIND to "vp_system_four_of_kind",
                PokerHands.PokerHandRank.FULL_HOUSE to "vp_system_full", PokerHands.PokerHandRank.FLUSH to "vp_system_flush",
                PokerHands.PokerHandRank.STRAIGHT to "vp_system_straight", PokerHands.PokerHandRank.THREE_OF_KIND to "vp_system_three_of_cards",
                PokerHands.PokerHandRank.TWO_PAIRS to "vp_system_two_pairs")
        }

        /**
         * Sets only the info texts of the two bottom boxes, from fixed localization keys.
         */
        class VpBottomHolder(itemView: View) : PageViewHolder(itemView) {
            override fun bind() {
                itemView.findViewById<BoxGameTableControl>(R.id.vp_paytable_bw2)
                    .setInfoText(LocalizationUtils.localize("vp_table_bw1"))
                itemView.findViewById<BoxGameTableControl>(R.id.vp_paytable_bw1)
                    .setInfoText(LocalizationUtils.localize("vp_table_bw2"))
            }
        }

        /**
         * Every pay is computed at bind time from the rank and the constructor's bet, so each
         * rebind repeats the BonusPayouts calls.
         */
        class VpSummaryHolder(itemView: View, private val bet: Long, private val currency: EnumRegistry.Currency) : PageViewHolder(itemView) {
            override fun bind() {
                // Wins container: the hands that pay, best first, each with its pay at the bet (five aces: the jackpot)
                itemView.findViewById<BoxGameTableControl>(R.id.vp_paytable_summary_1)
                    .setTableBoxData(HANDS.map { (rank, key) ->
                        BoxGameTableControl.BoxData(-1, BonusPayouts.getHandPayout(rank, bet).toLong(), currency).apply {
                            // subtitle must be set before the jackpot check, because the five-aces
                            // title is composed from it; the other hands leave title untouched.
                            subtitle = AppHelper.getUpperString(key)
                            if (rank == PokerHands.PokerHandRank.FIVES_A) title = "$subtitle: " + LocalizationUtils.localize("jackpot")
                        }
                    }.toTypedArray())
                itemView.findViewById<BoxGameTableControl>(R.id.vp_paytable_summary_1)
                    .setTitleText(LocalizationUtils.localize("wins"))
                itemView.findViewById<BoxGameTableControl>(R.id.vp_paytable_summary_1)
                    .setInfoText(LocalizationUtils.localize("vp_table_winnings"))

                // Minibonus container
                itemView.findViewById<BoxGameTableControl>(R.id.vp_paytable_summary_2)
                    .setTitleText(LocalizationUtils.localize("minibonus"))
                itemView.findViewById<BoxGameTableControl>(R.id.vp_paytable_summary_2)
                    .setInfoText(LocalizationUtils.localize("vp_table_minibonus"))

                // Jackpot container
                itemView.findViewById<BoxGameTableControl>(R.id.vp_paytable_summary_3)
                    .setTitleText(LocalizationUtils.localize("jackpot"))
                itemView.findViewById<BoxGameTableControl>(R.id.vp_paytable_summary_3)
                    .setInfoText(LocalizationUtils.localize("vp_new_table_jackpot"))
            }
        }
    }
}
