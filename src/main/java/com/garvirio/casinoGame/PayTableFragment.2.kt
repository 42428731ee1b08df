package com.garvirio.casinoGame

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.countries.EnumRegistry.Currency
import app.fragments.TablePagerFragment
import app.util.AppHelper.LS
import app.util.ColorPalette
import com.garvirio.casinoGame.R
import com.garvirio.gamecommon.baseGame.controls.gameTable.BoxGameTableControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class PayTableFragment : TablePagerFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pager = contentView?.findViewById<ViewPager2>(R.id.pager)
        pager?.background =
            GameResourceManager.getInstance()
                .loadRepeatingTile("images/pattern_jbgs_game_table.png")

        backgroundDrawable = GameResourceManager.getInstance()
            .getDrawableByName("images/table_header.png")

        tintColor = ColorPalette.resolveColor(R.color.pay_table_tint)

        // Without a game model the pager gets no adapter and no page listener is attached.
        gameModel?.let { reelInfo ->
            pager?.apply {
                // The adapter is built from a snapshot of bet, currency and multiplier rows; later
                // model changes need a new adapter.
                adapter = PayTableAdapter(
                    requireContext(),
                    reelInfo.roundId,
                    reelInfo.currency,
                    reelInfo.reels
                )
            }
            attachPageListener()
        }
    }

    class PayTableAdapter(
        context: Context,
        private val bet: Long,
        pCurrency: Currency,
        pSymbolsWinMultiplier: Array<ShortArray>
    ) : PageAdapter(context) {

        private val currency: Currency = pCurrency

        private val symbolsWinMultiplier: Array<ShortArray> = pSymbolsWinMultiplier

        class SymbolViewHolder(
            itemView: View,
            private val bet: Long,
            pCurrency: Currency,
            pSymbolsWinMultiplier: Array<ShortArray>
        ) : PageViewHolder(itemView) {

            private val currency: Currency = pCurrency

            private val symbolsWinMultiplier: Array<ShortArray> = pSymbolsWinMultiplier

            private fun buildBoxData(
                symbolIndex: Int,
                bet: Long,
                currency: Currency,
                multipliers: ShortArray
            ): Array<BoxGameTableControl.BoxData> {
                val boxDataList: ArrayList<BoxGameTableControl.BoxData> = ArrayList()
                // Entry index i describes a win with i + 1 matching symbols, so index 2 with
                // multiplier 5 and bet 10 shows 50 for three symbols.
                multipliers.forEachIndexed { arrayIndex, multiplier ->
                    val numSymbols = arrayIndex + 1
                    // Zero and negative multipliers are skipped, except the last entry of symbol 9
                    // below.
                    if (multiplier > 0) {
                        boxDataList.add(
                            BoxGameTableControl.BoxData(
                                amount = multiplier * bet,
                                currency = currency,
                                symbolCount = numSymbols
                            )
                        )
                    } else if (arrayIndex == multipliers.size - 1 && symbolIndex == 9) {
                        boxDataList.add(
                            BoxGameTableControl.BoxData(
                                amount = multiplier.toLong(),
                                currency = currency,
                                symbolCount = numSymbols,
                                title = "Jackpot"
                            )
                        )
                    }
                }
                return E7.l_2.A(boxDataList).toTypedArray()
            }

            override fun bind() {
                val mapBox: BoxGameTableControl = itemView.findViewById(R.id.box9)
                // Each box is tied to a fixed symbol row, so symbolsWinMultiplier must have at
                // least ten rows or this throws.
                mapBox.setTableBoxData(buildBoxData(9, bet, currency, symbolsWinMultiplier[9]))

                val chipBox: BoxGameTableControl = itemView.findViewById(R.id.box6)
                chipBox.setTableBoxData(buildBoxData(6, bet, currency, symbolsWinMultiplier[6]))

                val spinnerBox: BoxGameTableControl = itemView.findViewById(R.id.box5)
                spinnerBox.setTableBoxData(buildBoxData(5, bet, currency, symbolsWinMultiplier[5]))

                val gunBox: BoxGameTableControl = itemView.findViewById(R.id.box4)
                gunBox.setTableBoxData(buildBoxData(4, bet, currency, symbolsWinMultiplier[4]))

                val alienBox: BoxGameTableControl = itemView.findViewById(R.id.box3)
                alienBox.setTableBoxData(buildBoxData(3, bet, currency, symbolsWinMultiplier[3]))

                val appleBox: BoxGameTableControl = itemView.findViewById(R.id.box0)
                appleBox.setTableBoxData(buildBoxData(0, bet, currency, symbolsWinMultiplier[0]))

                val scatterBox: BoxGameTableControl = itemView.findViewById(R.id.scatterInfo)
                scatterBox.infoText = LS("jbgs_table_scatter_info")

                val wildBox: BoxGameTableControl = itemView.findViewById(R.id.wildInfo)
                wildBox.infoText = LS("jbgs_table_wild_info")
            }
        }

        class TitleViewHolder(itemView: View) : PageViewHolder(itemView) {

            override fun bind() {
                val winsBox: BoxGameTableControl = itemView.findViewById(R.id.winsBox)
                winsBox.titleText = LS("wins")
                winsBox.infoText = LS("jbgs_table_winnings")

                val bonusBox: BoxGameTableControl = itemView.findViewById(R.id.bonusBox)
                bonusBox.titleText = LS("bonus")
                bonusBox.infoText = LS("jbgs_table_bonus")

                val jackpotBox: BoxGameTableControl = itemView.findViewById(R.id.jackpotBox)
                jackpotBox.titleText = LS("jackpot")
                jackpotBox.infoText = LS("jbgs_table_jackpot")
            }
        }

        class BonusInfoViewHolder(itemView: View) : PageViewHolder(itemView) {

            override fun bind() {
                val bw1Box: BoxGameTableControl = itemView.findViewById(R.id.bw1Box)
                bw1Box.infoText = LS("jbgs_table_bw1")

                val bw2Box: BoxGameTableControl = itemView.findViewById(R.id.bw2Box)
                bw2Box.infoText = LS("jbgs_table_bw2")
            }
        }

        /**
         * View types 0, 1 and 2 map to the symbol, title and bonus-info pages; any other type is
         * rejected.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            return when (viewType) {
                0 -> {
                    val symbolView = LayoutInflater.from(context)
                        .inflate(R.layout.pay_table_symbol, parent, false)
                    SymbolViewHolder(symbolView, bet, currency, symbolsWinMultiplier)
                }

                1 -> {
                    val titleView = LayoutInflater.from(context)
                        .inflate(R.layout.pay_table_title, parent, false)
                    TitleViewHolder(titleView)
                }

                2 -> {
                    val bonusInfo = LayoutInflater.from(context)
                        .inflate(R.layout.pay_table_bonus_info, parent, false)
                    BonusInfoViewHolder(bonusInfo)
                }

                else -> {
                    throw IllegalArgumentException("Invalid view type")
                }
            }
        }

        /**
         * Position is ignored; each holder draws the same content for its type every time.
         */
        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            when (holder) {
                is SymbolViewHolder -> holder.bind()
                is TitleViewHolder -> holder.bind()
                is BonusInfoViewHolder -> holder.bind()
                else -> throw IllegalArgumentException()
            }
        }
    }

    companion object {
        fun create(): PayTableFragment {
            return PayTableFragment()
        }
    }
}
