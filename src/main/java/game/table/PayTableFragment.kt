/*
 * Shows the game's pay table as pages of a ViewPager2. onViewCreated finds the pager, sets the
 * header drawable and tint, picks the pager background by screen orientation, then installs a
 * PayTableAdapter built from the game model and finally calls attachPageListener. The adapter maps
 * view types 0, 1 and 2 to a symbols page, a summary page and a wild-info page, and
 * onBindViewHolder dispatches on the holder's class to that page's bind. Only the symbols page
 * uses the bet, currency and multiplier rows, turning rows into per-position payout entries for
 * BoxGameTableControl.
 */
package game.table

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.countries.EnumRegistry.Currency
import app.fragments.TablePagerFragment
import app.game.ReelInfo
import app.util.AppHelper
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.controls.gameTable.BoxGameTableControl
import com.garvirio.gamecommon.baseGame.controls.gameTable.BoxGameTableControl.BoxData
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import app.res.LayoutIds
import ui.ViewIds

class PayTableFragment : TablePagerFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // contentView is nullable, so pager may be null; every later use of pager here is
        // null-safe.
        pager = contentView?.findViewById<ViewPager2>(ViewIds.pager)

        backgroundDrawable =
            GameResourceManager.getInstance().getDrawableByName("images/jbvc_table_header.png")
        tintColor = ColorPalette.resolveColor(ResourceIds.tableTint)

        // Any orientation other than landscape, including an undefined one, takes the portrait
        // background.
        if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.pager?.background =
                GameResourceManager.getInstance()
                    .getDrawableByName("images/jbvc_table_bg_landscape.png")
        } else {
            this.pager?.background =
                GameResourceManager.getInstance()
                    .getDrawableByName("images/jbvc-table-bg-portrait.png")
        }

        // Without a game model the method returns here, so neither the adapter nor
        // attachPageListener is set up; a missing pager only skips the adapter.
        val model: ReelInfo = this.gameModel ?: return
        val pager: ViewPager2? = this.pager
        if (pager != null) {
            // The adapter receives model.getRoundId() as its bet argument, together with the
            // model's currency and its getReels() rows.
            pager.setAdapter(
                PayTableAdapter(
                    this.requireContext(),
                    model.getRoundId(),
                    model.getCurrency(),
                    model.getReels()
                )
            )
        }

        attachPageListener()
    }

    class PayTableAdapter(
        context: Context, private val bet: Long,
        private val currency: Currency,
        private val symbolMultipliers: Array<ShortArray>
    ) :
        PageAdapter(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            val holder: PageViewHolder

            // Any view type other than 0, 1 or 2 throws, so the adapter's item view types must
            // stay within these three.
            when (viewType) {
                0 -> {
                    val symbolsView: View =
                        LayoutInflater.from(this.context).inflate(LayoutIds.symbolsPage, parent, false)
                    holder = SymbolsViewHolder(
                        symbolsView,
                        this.bet,
                        this.currency,
                        this.symbolMultipliers
                    )
                }

                1 -> {
                    val summaryView: View =
                        LayoutInflater.from(this.context).inflate(LayoutIds.summaryPage, parent, false)
                    holder = SummaryViewHolder(summaryView)
                }

                2 -> {
                    val wildInfoView: View =
                        LayoutInflater.from(this.context).inflate(LayoutIds.wildInfoPage, parent, false)
                    holder = WildInfoViewHolder(wildInfoView)
                }

                else -> {
                    throw IllegalArgumentException("Invalid view type")
                }
            }

            return holder
        }

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            // Each bind takes no position, so a page's content depends only on its holder type; an
            // unknown holder type throws.
            when (holder) {
                is SymbolsViewHolder -> {
                    holder.bind()
                }

                is SummaryViewHolder -> {
                    holder.bind()
                }

                is WildInfoViewHolder -> {
                    holder.bind()
                }

                else -> {
                    throw IllegalArgumentException()
                }
            }
        }

        class SymbolsViewHolder(
            itemView: View,
            private val bet: Long,
            private val currency: Currency,
            private val symbolMultipliers: Array<ShortArray>
        ) : PageViewHolder(itemView) {
            /**
             * Reads rows 8, 7, 5, 2 and 0 of symbolMultipliers, so the array needs at least nine
             * rows or this throws; the scatter and wild tables get info text only, no payouts.
             */
            override fun bind() {
                itemView.findViewById<BoxGameTableControl>(ViewIds.symbol8Table)
                    .setTableBoxData(buildBoxData(8, bet, currency, symbolMultipliers[8]))
                itemView.findViewById<BoxGameTableControl>(ViewIds.symbol7Table)
                    .setTableBoxData(buildBoxData(7, bet, currency, symbolMultipliers[7]))
                itemView.findViewById<BoxGameTableControl>(ViewIds.symbol5Table)
                    .setTableBoxData(buildBoxData(5, bet, currency, symbolMultipliers[5]))
                itemView.findViewById<BoxGameTableControl>(ViewIds.symbol2Table)
                    .setTableBoxData(buildBoxData(2, bet, currency, symbolMultipliers[2]))
                itemView.findViewById<BoxGameTableControl>(ViewIds.symbol0Table)
                    .setTableBoxData(buildBoxData(0, bet, currency, symbolMultipliers[0]))
                itemView.findViewById<BoxGameTableControl>(ViewIds.scatterTable)
                    .setInfoText(AppHelper.getString("jbvc_table_scatter_info"))
                itemView.findViewById<BoxGameTableControl>(ViewIds.wildTable)
                    .setInfoText(AppHelper.getString("jbgs_table_wild_info"))
            }

            /**
             * For slot 8, a row [0, 0, 5, 10, 0] with bet 20 yields positions 3 and 4 with 100 and
             * 200, plus a Jackpot entry at position 5 whose amount is the raw multiplier 0, not
             * multiplied by the bet.
             */
            private fun buildBoxData(
                slot: Int, bet: Long, currency: Currency,
                multipliers: ShortArray
            ): Array<BoxData> {
                val values: MutableList<BoxData> = ArrayList<BoxData>()
                // index counts every entry, paying or not, so positions stay aligned with the row
                // even when entries are skipped.
                var index = 0
                for (multiplier in multipliers) {
                    // position is the 1-based place of this entry in the row, and index equals it
                    // after the increment.
                    val position = ++index
                    if (multiplier > 0) {
                        // Example: bet 20 and row [0, 0, 2, 5, 10] give entries at positions 3, 4
                        // and 5 worth 40, 100 and 200; the non-positive entries are left out.
                        values.add(BoxData(position, (bet * multiplier), currency))
                    } else if (index == multipliers.size && slot == 8) {
                        // symbol 8 shows the jackpot in its last, non-paying entry
                        values.add(BoxData(position, multiplier.toLong(), currency, "Jackpot"))
                    }
                }
                // The collected entries are copied to a list before being turned into an array.
                return values.toList().toTypedArray()
            }
        }

        class SummaryViewHolder(itemView: View) : PageViewHolder(itemView) {
            override fun bind() {
                // Each table is looked up twice, once for the title and once for the info text,
                // with all text taken from AppHelper.getString keys.
                itemView.findViewById<BoxGameTableControl>(ViewIds.winsTable)
                    .setTitleText(AppHelper.getString("wins"))
                itemView.findViewById<BoxGameTableControl>(ViewIds.winsTable)
                    .setInfoText(AppHelper.getString("jbvc_table_winnings"))
                itemView.findViewById<BoxGameTableControl>(ViewIds.bonusTable)
                    .setTitleText(AppHelper.getString("bonus"))
                itemView.findViewById<BoxGameTableControl>(ViewIds.bonusTable)
                    .setInfoText(AppHelper.getString("jbvc_table_bonus"))
                itemView.findViewById<BoxGameTableControl>(ViewIds.jackpotTable)
                    .setTitleText(AppHelper.getString("jackpot"))
                itemView.findViewById<BoxGameTableControl>(ViewIds.jackpotTable)
                    .setInfoText(AppHelper.getString("jbvc_table_jackpot"))
            }
        }

        class WildInfoViewHolder(itemView: View) : PageViewHolder(itemView) {
            override fun bind() {
                // Both wild-info tables get info text only, no title.
                itemView.findViewById<BoxGameTableControl>(ViewIds.wildInfoTable1)
                    .setInfoText(AppHelper.getString("jbvc_table_bw1"))
                itemView.findViewById<BoxGameTableControl>(ViewIds.wildInfoTable2)
                    .setInfoText(AppHelper.getString("jbvc_table_bw2"))
            }
        }
    }

    companion object
}
