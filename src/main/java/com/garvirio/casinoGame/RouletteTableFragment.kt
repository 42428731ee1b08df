/*
 * Shows a two-page roulette pay table inside a ViewPager2. On view creation the fragment styles
 * the pager and header, then installs PayoutPagerAdapter and a page listener if a game model
 * exists. The adapter maps page 0 to view type 1 (payout ratios) and page 1 to type 2 (big win
 * info), and onPageSelected reads that same type back to set the header title. Each page holder
 * fills its texts in bind, which the adapter reaches through onBindViewHolder.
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
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.gameTable.BoxGameTableControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import app.countries.EnumRegistry
import app.fragments.TablePagerFragment
import app.resources2.ColorIds
import app.res.LayoutIds
import ui.ViewIds
import app.util.ColorPalette
import app.util.AppHelper.LS

class RouletteTableFragment : TablePagerFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If contentView is null, pager stays null and every pager step below is skipped through
        // the safe calls.
        pager = contentView?.findViewById<ViewPager2>(R.id.pager)

        pager?.background = GameResourceManager.getInstance()
            .loadRepeatingTile("images/pattern_roulette_game_table.png")

        val drawable: Drawable =
            GameResourceManager.getInstance().getDrawableByName("images/table_header_common.png")
        setBackgroundDrawable(drawable)
        setTintColor(ColorPalette.resolveColor(ColorIds.tableHeaderTint))

        // get game data
        val roulette = gameModel
        // Without a game model the pager gets no adapter and attachPageListener is not called.
        if (roulette != null) {
            pager?.adapter = PayoutPagerAdapter(
                requireContext(),
                roulette.roundId, roulette.currency, roulette.reels
            )
            attachPageListener()
        }
    }

    override fun onPageSelected(position: Int) {
        // Position 0 gives type 1 and position 1 gives type 2. With no adapter the type is null
        // and the title is left unchanged.
        val viewType = pager?.adapter?.getItemViewType(position)
        // Other pages keep the current title
        if (viewType == 1) {
            setTitle(LS("rt_paytable"))
        } else if (viewType == 2) {
            setTitle(LS("rt_jackpot_bigwin"))
        }
    }

    class PayoutPagerAdapter(
        context: Context,
        private val tableId: Long,
        private val pCurrency: EnumRegistry.Currency,
        private val pSymbolsWinMultiplier: Array<ShortArray>,
    ) : PageAdapter(context) {

        /**
         * This must stay in step with getItemViewType, which only knows positions 0 and 1 and
         * throws for any other, so a count above 2 would crash on the third page.
         */
        private var itemCount = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            // Type values come from getItemViewType: 1 inflates the payout page and 2 the big win
            // page. Both inflate with attachToRoot false because the RecyclerView inside the pager
            // attaches item views itself.
            return when (viewType) {
                1 -> {
                    val view = LayoutInflater
                        .from(context)
                        .inflate(LayoutIds.roulette_payout_page, parent, false)
                    MultiplierHolder(view)
                }
                2 -> {
                    val view = LayoutInflater
                        .from(context)
                        .inflate(LayoutIds.roulette_bigwin_page, parent, false)
                    BigWinHolder(view)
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
            // Dispatches on the holder's concrete class rather than on the position, so each page
            // is filled the same way whichever position it is bound to.
            when (holder) {
                is MultiplierHolder -> holder.bind()
                is BigWinHolder -> holder.bind()
                else -> throw java.lang.IllegalArgumentException()
            }
        }

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            onBindHolder(holder as PageViewHolder, position)
        }

        class MultiplierHolder(itemView: View) : PageViewHolder(itemView) {
            override fun bind() {
                // Each ratio reads as the left number, the localized "rt_table_to" text and 1,
                // joined by single spaces; for example, this first line is 35, that text and 1.
                itemView.findViewById<TextControl>(ViewIds.payout35To1).text = String.format(
                    "%s %s %s", 35,
                    LS("rt_table_to"), 1
                )
                itemView.findViewById<TextControl>(ViewIds.payout17To1).text = String.format(
                    "%s %s %s", 17,
                    LS("rt_table_to"), 1
                )
                itemView.findViewById<TextControl>(ViewIds.payout11To1).text = String.format(
                    "%s %s %s", 11,
                    LS("rt_table_to"), 1
                )
                itemView.findViewById<TextControl>(ViewIds.payout8To1).text = String.format(
                    "%s %s %s", 8,
                    LS("rt_table_to"), 1
                )
                itemView.findViewById<TextControl>(ViewIds.payout5To1).text = String.format(
                    "%s %s %s", 5,
                    LS("rt_table_to"), 1
                )
                itemView.findViewById<TextControl>(ViewIds.payout2To1).text = String.format(
                    "%s %s %s", 2,
                    LS("rt_table_to"), 1
                )
                // The first, second and third even payout rows all show 1, the same text, and 1.
                itemView.findViewById<TextControl>(ViewIds.firstEvenPayout).text = String.format(
                    "%s %s %s", 1,
                    LS("rt_table_to"), 1
                )
                itemView.findViewById<TextControl>(ViewIds.secondEvenPayout).text = String.format(
                    "%s %s %s", 1,
                    LS("rt_table_to"), 1
                )
                itemView.findViewById<TextControl>(ViewIds.thirdEvenPayout).text = String.format(
                    "%s %s %s", 1,
                    LS("rt_table_to"), 1
                )
            }
        }

        class BigWinHolder(itemView: View) : PageViewHolder(itemView) {
            override fun bind() {
                // Only the info text of each big win box is set here.
                itemView.findViewById<BoxGameTableControl>(ViewIds.firstBigWinBox)
                    .setInfoText(LS("rt_table_bw1_v2"))
                itemView.findViewById<BoxGameTableControl>(ViewIds.secondBigWinBox)
                    .setInfoText(LS("rt_table_bw2_v2"))
            }
        }
    }

    companion object {
        /**
         * Plain constructor call, because the fragment takes no arguments.
         */
        fun create(): RouletteTableFragment = RouletteTableFragment()
    }
}
