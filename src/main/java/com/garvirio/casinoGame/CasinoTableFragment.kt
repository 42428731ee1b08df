/*
 * Shows the game's paytable as a set of swipeable pages. The fragment styles its pager and, when a
 * game model is present, gives a TableAdapter the model's roundId, currency and reels. The adapter
 * creates one of three holders for each view type. The payouts holder turns each symbol's row of
 * multipliers into boxes of bet times multiplier, while the rules and bet-win holders fill their
 * boxes with localized strings. Each holder gets all its data when it is built, so binding never
 * uses the page position.
 */
package com.garvirio.casinoGame

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.garvirio.gamecommon.baseGame.controls.gameTable.BoxGameTableControl
import com.garvirio.gamecommon.baseGame.managers.ImageManager
import app.fragments.TablePagerFragment
import app.fragments.TablePagerFragment.PageAdapter
import app.fragments.TablePagerFragment.PageViewHolder
import helpers.CollectionUtils
import app.countries.EnumRegistry.Currency
import app.util.ColorPalette
import app.util.LocalizationUtils

class CasinoTableFragment : TablePagerFragment() {
    companion object {
        @JvmField val FACTORY = this
        /**
         * Returns a new fragment on each call and stores no arguments in it.
         */
        fun create(): CasinoTableFragment {
            return CasinoTableFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The pager is looked up inside contentView. If contentView is null, pager stays null and
        // every later pager call below is skipped by the safe calls.
        pager = contentView?.findViewById<ViewPager2>(R.id.pager)

        // The pattern tile goes to the pager itself, while the header image below goes to the
        // fragment's backgroundDrawable, so the two images are set on different targets.
        pager?.setBackground(
            ImageManager.getInstance().loadRepeatingTile(
                "images/pattern_jblc_game_table.png"
            )
        )

        val img = ImageManager.getInstance().getDrawableByName(
            "images/table_header_common.png"
        )
        backgroundDrawable = img

        tintColor = ColorPalette.resolveColor(R.color.table_tint)

        // Without a game model, no adapter is set and no page listener is attached, so the pager
        // stays empty. The model's roundId is passed as the adapter's bet, and reels as the table
        // of multipliers for each symbol.
        gameModel?.let {
            pager?.adapter = TableAdapter(requireContext(), it.roundId, it.currency, it.reels)

            attachPageListener()
        }
    }

    /**
     * symbolsWinMultiplier is read as one row per symbol index, and each row holds the multipliers
     * for increasing symbol counts. The same bet, currency and table are handed unchanged to every
     * payouts holder it creates.
     */
    class TableAdapter(context: Context, private val bet: Long, private val currency: Currency, private val symbolsWinMultiplier: Array<ShortArray>) : PageAdapter(context) {
        class BoxViewHolder(itemView: View, private val bet: Long, private val currency: Currency, private val symbolsWinMultiplier: Array<ShortArray>) : PageViewHolder(itemView) {
            // One entry per symbol count (1-based) that has a positive multiplier; the first argument is not used.
            private fun buildBoxData(symbol: Int, bet: Long, currency: Currency, symbolWinMultiplier: ShortArray): Array<BoxGameTableControl.BoxData> {
                val boxData = ArrayList<BoxGameTableControl.BoxData>()

                var multiplierCnt = 0
                // The counter goes up before the check, so counts stay aligned with array
                // positions even where a zero or negative multiplier is skipped. For row [0, 2, 5]
                // and bet 10, the result is BoxData(2, 20) and BoxData(3, 50). An empty row gives
                // an empty array.
                symbolWinMultiplier.forEach {
                    multiplierCnt++

                    if (it > 0) {
                        // bet is a Long and the multiplier is a Short, so the product is computed
                        // as a Long.
                        boxData.add(
                            BoxGameTableControl.BoxData(multiplierCnt, bet * it, currency)
                        )
                    }
                }

                // The list goes through CollectionUtils.copyOf before it becomes the array that
                // setTableBoxData receives.
                return CollectionUtils.copyOf(boxData).toTypedArray()
            }

            /**
             * Rows 0, 1, 2, 4, 5, 6 and 7 of the multiplier table are read, so the table must hold
             * at least eight rows or an ArrayIndexOutOfBoundsException is thrown. Row 3 is not
             * shown on this page.
             */
            override fun bind() {
                itemView.findViewById<BoxGameTableControl>(R.id.payoutJackpot).let {
                    // The jackpot box gets a fixed font and the unlocalized text "Jackpot", while
                    // the bonus box below takes its text from LocalizationUtils.
                    it.infoTextFont = "fonts/Montserrat-Bold-Cash.ttf"
                    it.infoText =
                        "Jackpot"
                }

                itemView.findViewById<BoxGameTableControl>(R.id.payoutZenviTra).let {
                    it.infoText = LocalizationUtils.getString("jblc_table_bonus_game")
                }

                itemView.findViewById<BoxGameTableControl>(R.id.payoutSymbol7).let {
                    it.setTableBoxData(
                        buildBoxData(7, bet, currency, symbolsWinMultiplier[7])
                    )
                }

                itemView.findViewById<BoxGameTableControl>(R.id.payoutSymbol6).let {
                    it.setTableBoxData(
                        buildBoxData(6, bet, currency, symbolsWinMultiplier[6])
                    )
                }

                itemView.findViewById<BoxGameTableControl>(R.id.payoutSymbol5).let {
                    it.setTableBoxData(
                        buildBoxData(5, bet, currency, symbolsWinMultiplier[5])
                    )
                }

                itemView.findViewById<BoxGameTableControl>(R.id.payoutSymbol4).let {
                    it.setTableBoxData(
                        buildBoxData(4, bet, currency, symbolsWinMultiplier[4])
                    )
                }

                // Row 1 is bound here and again below, so payoutSymbol1 and payoutSymbol1Second
                // show identical payouts.
                itemView.findViewById<BoxGameTableControl>(R.id.payoutSymbol1).let {
                    it.setTableBoxData(
                        buildBoxData(1, bet, currency, symbolsWinMultiplier[1])
                    )
                }

                itemView.findViewById<BoxGameTableControl>(R.id.payoutSymbol1Second).let {
                    it.setTableBoxData(
                        buildBoxData(1, bet, currency, symbolsWinMultiplier[1])
                    )
                }

                itemView.findViewById<BoxGameTableControl>(R.id.payoutSymbol2).let {
                    it.setTableBoxData(
                        buildBoxData(2, bet, currency, symbolsWinMultiplier[2])
                    )
                }

                // buildBoxData ignores its symbol argument, so this 0 has no effect. Only the row
                // index chooses the data.
                itemView.findViewById<BoxGameTableControl>(R.id.payoutSymbol0).let {
                    it.setTableBoxData(
                        buildBoxData(0, bet, currency, symbolsWinMultiplier[0])
                    )
                }
            }
        }

        class WinsViewHolder(itemView: View) : PageViewHolder(itemView) {
            override fun bind() {
                // Each rules box is looked up twice, once for its title and once for its info
                // text. Both lookups return the same view.
                itemView.findViewById<BoxGameTableControl>(R.id.rulesWins).let {
                    it.titleText = LocalizationUtils.getString("wins")
                }
                itemView.findViewById<BoxGameTableControl>(R.id.rulesWins).let {
                    it.infoText = LocalizationUtils.getString("jblc_table_win_v2")
                }
                itemView.findViewById<BoxGameTableControl>(R.id.rulesBonus).let {
                    it.titleText = LocalizationUtils.getString("bonus")
                }
                itemView.findViewById<BoxGameTableControl>(R.id.rulesBonus).let {
                    it.infoText = LocalizationUtils.getString("jblc_bonus_table_v2")
                }
                itemView.findViewById<BoxGameTableControl>(R.id.rulesJackpot).let {
                    it.titleText = LocalizationUtils.getString("jackpot")
                }
                itemView.findViewById<BoxGameTableControl>(R.id.rulesJackpot).let {
                    it.infoText = LocalizationUtils.getString("jblc_table_jackpot_v2")
                }
            }
        }

        class BetWinsViewHolder(itemView: View) : PageViewHolder(itemView) {
            override fun bind() {
                // Only boxes betWins1, 2, 4 and 5 get text here, and each one takes its string by
                // key from LocalizationUtils.
                itemView.findViewById<BoxGameTableControl>(R.id.betWins1).let {
                    it.infoText =
                        LocalizationUtils.getString("jblc_table_bw1")
                }
                itemView.findViewById<BoxGameTableControl>(R.id.betWins2).let {
                    it.infoText =
                        LocalizationUtils.getString("jblc_table_bw2")
                }
                itemView.findViewById<BoxGameTableControl>(R.id.betWins4).let {
                    it.infoText =
                        LocalizationUtils.getString("jblc_table_bw4")
                }
                itemView.findViewById<BoxGameTableControl>(R.id.betWins5).let {
                    it.infoText =
                        LocalizationUtils.getString("jblc_table_bw5")
                }
            }
        }

        // View types: 0 = payouts page, 1 = wins page, 2 = bet wins page
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): PageViewHolder {
            // Any view type other than 0, 1 or 2 throws IllegalArgumentException.
            return when (viewType) {
                0 -> {
                    // attachToRoot is false because the RecyclerView inside ViewPager2 adds the
                    // item view itself. Attaching it here as well would give the view a parent
                    // before the RecyclerView tries to add it.
                    val itemView = LayoutInflater.from(context)
                        .inflate(R.layout.table_page_payouts, parent, false)
                    BoxViewHolder(
                        itemView,
                        bet = bet,
                        currency = currency,
                        symbolsWinMultiplier = symbolsWinMultiplier
                    )
                }
                1 -> {
                    val itemView = LayoutInflater.from(context)
                        .inflate(R.layout.table_page_rules, parent, false)
                    WinsViewHolder(itemView)
                }
                2 -> {
                    val itemView = LayoutInflater.from(context)
                        .inflate(R.layout.table_page_bet_wins, parent, false)
                    BetWinsViewHolder(itemView)
                }
                else -> throw IllegalArgumentException("Invalid view type")
            }
        }

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            // Binding depends only on the holder's class and never on position, because each
            // holder already carries its data. Any other holder type throws.
            when (holder) {
                is BoxViewHolder -> {
                    holder.bind()
                }
                is BetWinsViewHolder -> {
                    holder.bind()
                }
                is WinsViewHolder -> {
                    holder.bind()
                }
                else -> {
                    throw IllegalArgumentException()
                }
            }
        }
    }
}
