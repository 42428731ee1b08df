/*
 * Shows a paged pay table. On view creation it styles the pager with a tiled background, a header
 * image and a tint, then, if a game model is present, installs a PayTableAdapter built from the
 * model's currency, reel multipliers and roundId. The adapter creates three kinds of page by view
 * type (multiplier tables, summary texts and bonus-win texts) and binds each by its holder class.
 * Multiplier pages turn each symbol row into table boxes whose amounts are the bet times the row
 * value.
 */
package com.garvirio.casinoGame

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.countries.EnumRegistry
import app.fragments.TablePagerFragment
import app.player.ValueFormat
import app.util.ColorPalette
import app.util.LocalizationUtils
import com.garvirio.gamecommon.baseGame.controls.gameTable.BoxGameTableControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import helpers.CollectionUtils

class JbpjSettingsHolder : TablePagerFragment() {

    companion object {
        /**
         * create is an alias of newInstance, and FACTORY refers to this companion object itself.
         */
        fun newInstance() = JbpjSettingsHolder()
        fun create() = newInstance()
        @JvmField val FACTORY = this
    }

    class PayTableAdapter(
        context: Context,
        private val bet: Long,
        private val currency: EnumRegistry.Currency,
        private val multipliers: Array<ShortArray>
    ) : TablePagerFragment.PageAdapter(context) {

        /**
         * View types 0, 1 and 2 map to the multiplier, summary and bonus-win pages; any other type
         * throws IllegalArgumentException.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder =
            when (viewType) {
                0 -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.d, parent, false)
                    MultiplierViewHolder(view, bet, currency, multipliers)
                }

                1 -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.c, parent, false)
                    SummaryViewHolder(view)
                }

                2 -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.b, parent, false)
                    BonusWinViewHolder(view)
                }

                else -> {
                    throw IllegalArgumentException("Invalid view type")
                }
            }

    /**
     * Binding is chosen by holder class, not by position, so every page of one kind shows the same
     * content; any other holder class throws.
     */
    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        when (holder) {
            is MultiplierViewHolder -> {
                holder.bind()
            }

            is SummaryViewHolder -> {
                holder.bind()
            }

            is BonusWinViewHolder -> {
                holder.bind()
            }

            else -> {
                throw IllegalArgumentException()
            }
        }
    }

    class MultiplierViewHolder(
        itemView: View,
        private val bet: Long,
        private val currency: EnumRegistry.Currency,
        private val multipliers: Array<ShortArray>
    ) : PageViewHolder(itemView) {

        /**
         * Walks the row giving position j the count j + 1 and adds a box only for positive values,
         * with amount bet × value. Example: bet 10 and row [0,0,5,10,20] give boxes (3,50),
         * (4,100), (5,200), plus the extra last-position box described below.
         */
        private fun buildBoxData(
            index: Int,
            bet: Long,
            currency: EnumRegistry.Currency,
            winList: ShortArray
        ): Array<BoxGameTableControl.BoxData> {

            val boxDataList = mutableListOf<BoxGameTableControl.BoxData>()
            winList.forEachIndexed { j, value ->
                val count = j + 1
                if (value > 0) {
                    // Widening to Long before multiplying keeps the product in Long range for
                    // large bets.
                    val mult = (bet * (value.toLong()))
                    val boxData = BoxGameTableControl.BoxData(count, mult, currency)
                    boxDataList.add(boxData)
                    // A positive last value also adds a box with count 15 and the raw row value.
                    // It is labelled Jackpot for row 7, otherwise with the formatted amount, the
                    // currency symbol and " x 2 ", e.g. "200" plus symbol plus " x 2 " in the
                    // example above.
                    if (j == winList.size - 1) {
                        val boxData = BoxGameTableControl.BoxData(
                            15,
                            winList[j].toLong(), currency
                        )
                        if (index == 7) {
                            //todo extract string
                            boxData.label = "Jackpot"
                        } else {
                            boxData.label = "${ValueFormat.formatInteger(mult)}${currency.symbol} x 2 "
                        }
                        boxDataList.add(boxData)
                    }
                } else if ((j == winList.size - 1) && index == 0) {
                    // extra entry for the last count of the first symbol

                    val boxData = BoxGameTableControl.BoxData(
                        -1,
                        winList[j].toLong(), currency
                    )
                    // Only row 0 with a non-positive last value reaches this branch; its box has
                    // count -1, the raw value and a localized subtitle instead of a label.
                    val messageTxt=LocalizationUtils.getString("jbpj_table_for_joker")
                    boxData.subtitle = messageTxt

                    boxDataList.add(boxData)
                }
            }
            // Copied through CollectionUtils into an array, the form that setTableBoxData takes.
            return CollectionUtils.toList(boxDataList).toTypedArray()
        }

        /**
         * Each control shows one row, so multipliers needs at least eight rows or indexing throws;
         * row 0 is built with Currency.NONE instead of the game currency.
         */
        override fun bind() {
            itemView.findViewById<BoxGameTableControl>(R.id.g)
                .setTableBoxData(buildBoxData(7, bet, currency, multipliers[7]))
            itemView.findViewById<BoxGameTableControl>(R.id.d)
                .setTableBoxData(buildBoxData(5, bet, currency, multipliers[5]))
            itemView.findViewById<BoxGameTableControl>(R.id.c)
                .setTableBoxData(buildBoxData(6, bet, currency, multipliers[6]))
            itemView.findViewById<BoxGameTableControl>(R.id.i)
                .setTableBoxData(buildBoxData(3, bet, currency, multipliers[3]))
            itemView.findViewById<BoxGameTableControl>(R.id.o)
                .setTableBoxData(buildBoxData(4, bet, currency, multipliers[4]))
            itemView.findViewById<BoxGameTableControl>(R.id.h)
                .setTableBoxData(buildBoxData(1, bet, currency, multipliers[1]))
            itemView.findViewById<BoxGameTableControl>(R.id.j)
                .setTableBoxData(buildBoxData(2, bet, currency, multipliers[2]))
            itemView.findViewById<BoxGameTableControl>(R.id.n)
                .setTableBoxData(
                    buildBoxData(
                        0,
                        bet,
                        EnumRegistry.Currency.NONE,
                        multipliers[0]
                    )
                )


        }

    }


    class SummaryViewHolder(itemView: View) : PageViewHolder(itemView) {

        /**
         * Sets only fixed localized titles and texts; this page does not use the bet or the
         * multipliers.
         */
        override fun bind() {
            itemView.findViewById<BoxGameTableControl>(R.id.m).apply {
                setTitleText(LocalizationUtils.getString("wins"))
                setInfoText(LocalizationUtils.getString("jbpj_table_win"))
            }
            itemView.findViewById<BoxGameTableControl>(R.id.k).apply {
                setTitleText(LocalizationUtils.getString("bonus"))
                setInfoText(LocalizationUtils.getString("jbpj_table_bonus"))
            }
            itemView.findViewById<BoxGameTableControl>(R.id.l).apply {
                setTitleText(LocalizationUtils.getString("jackpot"))
                setInfoText(LocalizationUtils.getString("jbpj_table_jackpot"))
            }
        }

        }

    class BonusWinViewHolder(itemView: View) : PageViewHolder(itemView) {

        /**
         * Sets info texts only; no title is set on these controls here.
         */
        override fun bind() {
            itemView.findViewById<BoxGameTableControl>(R.id.e).apply {
                setInfoText(LocalizationUtils.getString("jbpj_table_bw1"))
            }
            itemView.findViewById<BoxGameTableControl>(R.id.f).apply {
                setInfoText(LocalizationUtils.getString("jbpj_table_bw2"))
            }
        }
    }

    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //find all controls and assign resources
        pager = contentView?.findViewById(R.id.pager)
        // The pager background is a repeating tile loaded through the shared GameResourceManager.
        pager?.background = GameResourceManager.getInstance()
            .loadRepeatingTile("images/pattern_jbpj_game_table.png")

        val drawable = GameResourceManager.getInstance()
            .getDrawableByName("images/table_header_common.png")
        setBackgroundDrawable(drawable)
        setTintColor(ColorPalette.resolveColor(R.color.a))

        // Without a game model, no adapter and no page listener are set on the pager.
        gameModel?.let {
            pager?.apply {
                // The model's roundId is passed as the bet, so each multiplier amount is roundId ×
                // row value.
                adapter =
                    PayTableAdapter(
                        context = requireContext(),
                        bet = it.roundId,
                        currency = it.currency,
                        multipliers = it.reels
                    )
            }
            // Runs after the adapter is assigned and inside the same null check.
            attachPageListener()
        }
    }
}
