/*
 * Shows a paged payout table. `onViewCreated` styles the pager and the header. When a game model
 * exists, it installs `PayoutAdapter` with the model's `roundId` as the balance, plus its currency
 * and `reels`. The adapter turns view types 0, 1 and 2 into three page holders. `BoxTableHolder`
 * fills eight box-table controls, one per row of `winMultipliers`. The other two holders only put
 * localized title and info strings on fixed controls. The balance, currency and multipliers pass
 * unchanged from the fragment to the adapter and then to the box holder.
 */
package com.garvirio.casinoGame

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.countries.EnumRegistry
import app.fragments.TablePagerFragment
import app.resources2.ColorIds
import app.res.LayoutIds
import ui.ViewIds
import app.util.AppHelper
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.controls.gameTable.BoxGameTableControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class PayoutTableFragment : TablePagerFragment() {

    companion object {
        /**
         * `create` and `newInstance` both return a fresh fragment with no arguments.
         */
        fun create() = PayoutTableFragment()
        fun newInstance() = create()
    }

    class PayoutAdapter(
        context: Context,
        private val balance: Long,
        private val currency: EnumRegistry.Currency,
        private val winMultipliers: Array<ShortArray>,
    ) : PageAdapter(context) {

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            // Dispatches on the holder's class, so a holder from any other type throws here.
            when (holder) {
                is BoxTableHolder -> holder.bind()
                is TitleHolder -> holder.bind()
                is BonusInfoHolder -> holder.bind()
                else -> throw IllegalArgumentException()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            return when (viewType) {
                0 -> {
                    val layoutId = LayoutIds.payout_table_cards
                    val inflater = LayoutInflater.from(context)
                    // Inflated with attachToRoot false, because the recycler attaches the page
                    // view itself.
                    val view = inflater.inflate(layoutId, parent, false);
                    BoxTableHolder(view, balance, currency, winMultipliers)
                }

                1 -> {
                    val inflater = LayoutInflater.from(context)
                    val view = inflater.inflate(LayoutIds.payout_table_titles, parent, false);
                    TitleHolder(view)
                }

                2 -> {
                    val inflater = LayoutInflater.from(context)
                    val view = inflater.inflate(LayoutIds.payout_table_bonus_info, parent, false);
                    BonusInfoHolder(view)
                }

                else -> throw IllegalArgumentException("Invalid view type")
            }
        }

        /**
         * Expects `winMultipliers` to have at least eight rows; rows 1 to 7 are win boxes and row
         * 8 is the bonus box.
         */
        class BoxTableHolder(
            itemView: View,
            private val balance: Long,
            private val currency: EnumRegistry.Currency,
            private val winMultipliers: Array<ShortArray>
        ) : PageViewHolder(itemView) {

            private fun betLabel(betMultiplier: Int): String? {
                // Only box numbers 3, 4 and 5 have a bet range. For example, box 4 gives "Bet x
                // 5-200", and any other number gives null.
                val level = when (betMultiplier) {
                    3 -> "1-50"
                    4 -> "5-200"
                    5 -> "25-1.000"
                    else -> null
                }
                return level?.let { String.format("Bet x %s", it) }
            }

            // Boxes without a win only show the jackpot label (last box of row 7) or the bet range (row 8).
            private fun buildBoxData(
                slotPosition: Int,
                balance: Long,
                currency: EnumRegistry.Currency,
                wins: ShortArray
            ): Array<BoxGameTableControl.BoxData> {
                // Each positive multiplier becomes a box numbered index + 1 with the amount
                // multiplier × balance. For example, value 5 at index 2 with balance 20 gives box
                // 3 worth 100. A zero or negative entry only becomes a box when a label applies;
                // otherwise it is skipped. This means the result can be shorter than `wins` and
                // box numbers can have gaps. The `when` branches are checked in order, so a
                // positive value in row 8, or in the last box of row 7, shows its amount instead
                // of the label.
                return wins.foldIndexed(mutableListOf<BoxGameTableControl.BoxData>()) { boxPosition, items, value ->
                    when {
                        value > 0 -> items.add(BoxGameTableControl.BoxData(boxPosition + 1, value * balance, currency))
                        // The label boxes carry the raw multiplier as their amount, not multiplied
                        // by the balance.
                        slotPosition == 8 -> betLabel(boxPosition + 1)?.let { items.add(BoxGameTableControl.BoxData(boxPosition + 1, value.toLong(), currency, it)) }
                        boxPosition == wins.size - 1 && slotPosition == 7 -> items.add(BoxGameTableControl.BoxData(boxPosition + 1, value.toLong(), currency, "Jackpot"))
                    }
                    items
                }.toTypedArray()
            }

            override fun bind() {
                val boxTableCard7 = itemView.findViewById<BoxGameTableControl>(ViewIds.boxTableCard7)
                // Row n of the table reads `winMultipliers[n - 1]`; the order of the calls makes
                // no difference, since each one fills its own control.
                boxTableCard7.setTableBoxData(buildBoxData(7, balance, currency, winMultipliers[6]))

                val boxTableCard6 = itemView.findViewById<BoxGameTableControl>(ViewIds.boxTableCard6)
                boxTableCard6.setTableBoxData(buildBoxData(6, balance, currency, winMultipliers[5]))

                val boxTableCard5 = itemView.findViewById<BoxGameTableControl>(ViewIds.boxTableCard5)
                boxTableCard5.setTableBoxData(buildBoxData(5, balance, currency, winMultipliers[4]))

                val boxTableCard4 = itemView.findViewById<BoxGameTableControl>(ViewIds.boxTableCard4)
                boxTableCard4.setTableBoxData(buildBoxData(4, balance, currency, winMultipliers[3]))

                val boxTableCard3 = itemView.findViewById<BoxGameTableControl>(ViewIds.boxTableCard3)
                boxTableCard3.setTableBoxData(buildBoxData(3, balance, currency, winMultipliers[2]))

                val boxTableCard1 = itemView.findViewById<BoxGameTableControl>(ViewIds.boxTableCard1)
                boxTableCard1.setTableBoxData(buildBoxData(1, balance, currency, winMultipliers[0]))

                val boxTableCard2 = itemView.findViewById<BoxGameTableControl>(ViewIds.boxTableCard2)
                boxTableCard2.setTableBoxData(buildBoxData(2, balance, currency, winMultipliers[1]))

                val boxTableBonus = itemView.findViewById<BoxGameTableControl>(ViewIds.boxTableBonusCard)
                // The bonus row is built with `Currency.NONE` instead of the table currency.
                boxTableBonus.setTableBoxData(buildBoxData(8, balance, EnumRegistry.Currency.NONE, winMultipliers[7]))
            }
        }

        class TitleHolder(itemView: View) : PageViewHolder(itemView) {
            override fun bind() {
                val boxTableWins = itemView.findViewById<BoxGameTableControl>(ViewIds.boxTableWins)
                // Each control gets a title and an info string looked up by key.
                boxTableWins.setTitleText(AppHelper.getString("wins"))
                boxTableWins.setInfoText(AppHelper.getString("jbsh_table_win"))

                val boxTableBonus = itemView.findViewById<BoxGameTableControl>(ViewIds.boxTableBonus)
                boxTableBonus.setTitleText(AppHelper.getString("bonus"))
                boxTableBonus.setInfoText(AppHelper.getString("jbsh_bonus_table"))

                val boxTableJackpot = itemView.findViewById<BoxGameTableControl>(ViewIds.boxTableJackpot)
                boxTableJackpot.setTitleText(AppHelper.getString("jackpot"))
                boxTableJackpot.setInfoText(AppHelper.getString("jbsh_table_jackpot"))
            }
        }

        class BonusInfoHolder(itemView: View) : PageViewHolder(itemView) {
            override fun bind() {
                // These controls get only info text; their titles are left as they are.
                val boxTableBonusWin1 = itemView.findViewById<BoxGameTableControl>(ViewIds.boxTableBonusWin1)
                boxTableBonusWin1.setInfoText(AppHelper.getString("jbsh_table_bw1"))

                val boxTableBonusWin2 = itemView.findViewById<BoxGameTableControl>(ViewIds.boxTableBonusWin2)
                boxTableBonusWin2.setInfoText(AppHelper.getString("jbsh_table_bw2_v2"))

                val boxTableBonusWin3 = itemView.findViewById<BoxGameTableControl>(ViewIds.boxTableBonusWin3)
                boxTableBonusWin3.setInfoText(AppHelper.getString("jbsh_table_bw3"))

                val boxTableBonusWin4 = itemView.findViewById<BoxGameTableControl>(ViewIds.boxTableBonusWin4)
                boxTableBonusWin4.setInfoText(AppHelper.getString("jbsh_table_bw4"))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The pager comes from `contentView`, so it stays null when there is no content view, and
        // the steps below are then skipped for it.
        pager = contentView?.findViewById(R.id.pager)
        pager?.apply {
            background = GameResourceManager.getInstance().loadRepeatingTile("images/pattern_jbsh_game_table.png")
        }

        val drawable = GameResourceManager.getInstance().getDrawableByName("images/table_header_common.png")
        setBackgroundDrawable(drawable)
        setTintColor(ColorPalette.resolveColor(ColorIds.table_tint))

        // With no game model, the pager gets no adapter and no page listener. The listener is
        // attached only after an adapter has been set.
        gameModel?.let {
            pager?.adapter = PayoutAdapter(requireContext(), it.roundId, it.currency, it.reels)
            attachPageListener()
        }
    }

}
