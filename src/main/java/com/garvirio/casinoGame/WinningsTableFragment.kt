/*
 * Shows a two-page video poker pay table in a ViewPager2, set up on view creation the same way as
 * the roulette table: pager background, header drawable and tint, then an adapter and page
 * listener only when a game model exists. Page 0 lists each paying hand with its pay computed for
 * the adapter's bet value, plus titled info boxes for wins, minibonus and jackpot. Page 1 shows
 * two big win info texts. The bet and currency pass from the fragment through the adapter into the
 * first page's holder.
 */
package com.garvirio.casinoGame

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.garvirio.gamecommon.baseGame.controls.gameTable.BoxGameTableControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import app.fragments.TablePagerFragment
import app.util.ColorPalette
import app.util.AppHelper
import app.util.AppHelper.LS
import app.countries.EnumRegistry
import app.resources2.ColorIds
import app.res.LayoutIds
import ui.ViewIds

class WinningsTableFragment : TablePagerFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pager = contentView?.findViewById<ViewPager2>(R.id.pager)
        pager?.background = GameResourceManager.getInstance()
            .loadRepeatingTile("images/bg_pattern_vp2.png")

        val drawable: Drawable = GameResourceManager.getInstance().getDrawableByName("images/table_header_common.png")

        setBackgroundDrawable(drawable)
        setTintColor(ColorPalette.resolveColor(ColorIds.tableHeaderTint))

        if (gameModel != null) {
            // The gameModel's roundId and currency become the adapter's bet and currency, which
            // are passed on unchanged to WinningsHolder.
            pager?.adapter = WinningsPagerAdapter(requireContext(), gameModel!!.roundId, gameModel!!.currency)
            attachPageListener()
        }
    }

    class WinningsPagerAdapter(context: Context, private val bet: Long, private val currency: EnumRegistry.Currency) : PageAdapter(context) {
        /**
         * Matches the two positions getItemViewType accepts: position 0 is type 1, position 1 is
         * type 2, and any other position throws.
         */
        private var itemCount = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            return when (viewType) {
                1 -> {
                    // Only the winnings page holder needs the bet and currency; the big win holder
                    // is built from the view alone.
                    val view = LayoutInflater.from(context).inflate(LayoutIds.winnings_table_page, parent, false)
                    WinningsHolder(view, bet, currency)
                }
                2 -> {
                    val view = LayoutInflater.from(context).inflate(LayoutIds.winnings_bigwin_page, parent, false)
                    WinningsBigWinHolder(view)
                }
                else -> throw IllegalArgumentException("Invalid view type")
            }
        }

        override fun getItemViewType(position: Int): Int {
            return when (position) {
                0 -> 1
                1 -> 2
                else -> throw IllegalArgumentException("Invalid type of data")
            }
        }

        override val pageCount: Int
            get() = itemCount

        fun onBindHolder(holder: PageViewHolder, position: Int) {
            when (holder) {
                is WinningsHolder -> holder.bind()
                is WinningsBigWinHolder -> holder.bind()
                else -> throw java.lang.IllegalArgumentException()
            }
        }

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            onBindHolder(holder as PageViewHolder, position)
        }

        class WinningsHolder(itemView: View, private val bet: Long, private val currency: EnumRegistry.Currency) : PageViewHolder(itemView) {
            override fun bind() {
                // The hands that pay, best first, each with its pay at the bet (five jokers: the jackpot), as the scene's pay rows.
                itemView.findViewById<BoxGameTableControl>(ViewIds.winsBox).setTableBoxData(HANDS.map { (rank, key) ->
                    BoxGameTableControl.BoxData(-1, VideoPokerState.getHandPayout(rank, bet).toLong(), currency).apply {
                        subtitle = AppHelper.toUpper(key)
                        // Only the five jokers row gets a title, formed as its subtitle, a colon
                        // and a space, then the localized "jackpot" text; all other rows carry
                        // just the subtitle.
                        if (rank == JokerPokerHands.JokerHandRank.FIVES_JOKERS) title = "$subtitle: " + LS("jackpot")
                    }
                }.toTypedArray())
                // The wins box is looked up again for each setter. The minibonus and jackpot boxes
                // below get only fixed localized title and info texts, with nothing tied to the
                // bet.
                itemView.findViewById<BoxGameTableControl>(ViewIds.winsBox).setTitleText(LS("wins"))
                itemView.findViewById<BoxGameTableControl>(ViewIds.winsBox).setInfoText(LS("vp2w_table_winnings"))
                itemView.findViewById<BoxGameTableControl>(ViewIds.minibonusBox).setTitleText(LS("minibonus"))
                itemView.findViewById<BoxGameTableControl>(ViewIds.minibonusBox).setInfoText(LS("vp2w_table_minibonus"))
                itemView.findViewById<BoxGameTableControl>(ViewIds.jackpotBox).setTitleText(LS("jackpot"))
                itemView.findViewById<BoxGameTableControl>(ViewIds.jackpotBox).setInfoText(LS("vp2w_new_table_jackpot"))
            }
        }

        /**
         * HANDS is shared by every WinningsHolder. Its order is the display order of the rows, and
         * each of its eleven entries maps a rank to the string key that becomes that row's
         * subtitle.
         */
        companion object {
            /** The scene's pay rows (VideoPokerScreen.payLabelFor): a hand and its name. */
            private val HANDS = listOf(JokerPokerHands.JokerHandRank.FIVES_JOKERS to "vp_system_fives_jokers",
                JokerPokerHands.JokerHandRank.ROYAL_FLUSH_WITHOUT_JOKER to "vp_system_royal_flush_short",
                JokerPokerHands.JokerHandRank.FOUR_OF_TWOS to "vp_system_four_of_twos",
                JokerPokerHands.JokerHandRank.ROYAL_FLUSH_WITH_JOKER to "vp_system_royal_flush_with_joker",
                JokerPokerHands.JokerHandRank.FIVES to "vp_system_fives2", JokerPokerHands.JokerHandRank.STRAIGHT_FLUSH to "vp_system_straight_flush",
                JokerPokerHands.JokerHandRank.FOUR_OF_KIND to "vp_system_four_of_kind", JokerPokerHands.JokerHandRank.FULL_HOUSE to "vp_system_full",
                JokerPokerHands.JokerHandRank.FLUSH to "vp_system_flush", JokerPokerHands.JokerHandRank.STRAIGHT to "vp_system_straight",
                JokerPokerHands.JokerHandRank.THREE_OF_KIND to "vp_system_three_of_cards")
        }

        class WinningsBigWinHolder(itemView: View) : PageViewHolder(itemView) {
            override fun bind() {
                // As on the roulette big win page, only the info texts of the two boxes are set.
                itemView.findViewById<BoxGameTableControl>(ViewIds.firstBigWinBox).setInfoText(LS("vp2w_table_bw1"))
                itemView.findViewById<BoxGameTableControl>(ViewIds.secondBigWinBox).setInfoText(LS("vp2w_table_bw2"))
            }
        }
    }

    companion object {
        fun create(): WinningsTableFragment {
           // Takes no arguments; the game model is read later, in onViewCreated.
           return WinningsTableFragment()
        }
    }
}
