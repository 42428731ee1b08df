/*
 * Builds paged pay tables for two slot games. Each fragment sets the pager's tiled background,
 * header drawable and tint. When a game model is present, it hands the model's values to an
 * adapter and attaches the page listener. Each adapter inflates one of three page layouts by view
 * type. Binding calls the holder's own bind(), which fills BoxGameTableControl views with
 * localized texts or with prize rows computed as multiplier times bet. Symbol rows are read by
 * index from the multiplier array, so it needs a row for every index a holder reads. The first
 * jackpot page keeps a per-holder gridIndex that its arrow buttons cycle.
 */
package com.garvirio.casinoGame

import android.graphics.PorterDuff
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.gameTable.BoxGameTableControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import app.countries.EnumRegistry
import app.player.ValueFormat
import app.fragments.TablePagerFragment
import helpers.wrap
import app.sound.SoundManager
import app.util.AppHelper
import app.util.ColorPalette
import androidx.viewpager2.widget.ViewPager2
import app.countries.EnumRegistry.Currency
import app.util.AppHelper.LS

/**
 * Pager fragment using the jbut table assets; with a null gameModel it never gets an adapter, so
 * its pages stay empty.
 */
class PaytableFragment : TablePagerFragment() {

    companion object {

        fun create(): PaytableFragment {
            return PaytableFragment()
        }

        /**
         * Same as create(): both return a fresh fragment with no arguments set.
         */
        fun newInstance() = create()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // pager comes from contentView of the superclass; if contentView is null, pager stays null
        // and every later pager?. call is skipped.
        pager = contentView?.findViewById(R.id.pager)
        pager?.background = GameResourceManager.getInstance().loadRepeatingTile("images/pattern_jbut_game_table.png")

        val background = GameResourceManager.getInstance().getDrawableByName("images/table_header_common.png")
        backgroundDrawable = background
        tintColor = ColorPalette.resolveColor(R.color.paytable_tint)

        // The adapter and the page listener are set only when gameModel is non-null, and the
        // adapter takes the model's values as they are at this moment.
        gameModel?.let {
            pager?.adapter = PaytableAdapter(
                requireContext(),
                it.roundId,
                it.currency,
                it.reels,
            )
            attachPageListener()
        }
    }

    /**
     * Holds bet, currency and the multiplier table for its pages, but only the jackpot holder
     * receives them; the other two holders take just their view.
     */
    class PaytableAdapter(
        context: Context,
        private val bet: Long,
        private val pCurrency: EnumRegistry.Currency,
        private val pSymbolsWinMultiplier: Array<ShortArray>,
    ) : PageAdapter(context) {

        /**
         * Writes four localized info texts and keeps no state, so rebinding only writes the same
         * strings again.
         */
        class SymbolsHolder(itemView: View) : PageViewHolder(itemView) {
            override fun bind() {
                itemView.findViewById<BoxGameTableControl>(R.id.twoReelsBox).setInfoText(
                    AppHelper.LS("jbut_3_symbols_2_reels")
                )
                itemView.findViewById<BoxGameTableControl>(R.id.threeLinesBox).setInfoText(
                    AppHelper.LS("jbut_min_3_lines_3_symbols")
                )
                itemView.findViewById<BoxGameTableControl>(R.id.oneLineBox).setInfoText(
                    AppHelper.LS("jbut_symbole_1_line")
                )
                itemView.findViewById<BoxGameTableControl>(R.id.nineSymbolsBox).setInfoText(
                    AppHelper.LS("jbut_9_symbols_in_reels")
                )
            }
        }

        /**
         * Shows the symbol prize rows plus a jackpot box whose grid image and label are switched
         * by the arrow buttons. The multiplier array must have at least nine rows, because bind
         * reads rows 0 to 8 and a missing row throws ArrayIndexOutOfBoundsException.
         */
        class JackpotHolder(
            itemView: View,
            private val bet: Long,
            private val pCurrency: EnumRegistry.Currency,
            private val pSymbolsWinMultiplier: Array<ShortArray>
                ) : PageViewHolder(itemView) {

            /**
             * Index into imagesToGrid, kept in 0..2 by the click handlers. It lives on the holder,
             * so a recycled holder keeps the grid it last showed; it starts at 2, the grid
             * labelled "Jackpot".
             */
            private var gridIndex = 2

            override fun bind() {
                val imagesToGrid = arrayOf(
                    "images/jbut_1grid.png",
                    "images/jbut_2grid.png",
                    "images/jbut_3grid.png",
                )

                val gridImage: ImageControl = itemView.findViewById(R.id.imageGridOverlay)
                val jackpotBox: BoxGameTableControl = itemView.findViewById(R.id.jackpot_table_box)
                // The info text follows gridIndex on every bind, so after a rebind it still
                // matches the grid image.
                jackpotBox.apply {
                    setInfoTextFont("fonts/Montserrat-Bold-Cash.ttf")
                    // Index 2 shows the fixed label; 0 and 1 show bonusThresholds[gridIndex] times
                    // bet followed by the currency symbol, e.g. a threshold of 50 with bet 20
                    // shows 1000 and the symbol.
                    if (gridIndex == 2) {
                        setInfoText("Jackpot")
                    } else {
                        val jp = SpinEvaluator.bonusThresholds[gridIndex] * bet
                        setInfoText(ValueFormat.formatInteger(jp) + pCurrency.symbol)
                    }
                }

                itemView.findViewById<ImageControl>(R.id.btnJGridPrev).apply {
                    setColorFilter(ColorPalette.resolveColor(R.color.paytable_tint), PorterDuff.Mode.MULTIPLY)
                    // The listener is replaced on each bind, so the handler always gets this
                    // binding's views; the holder itself is passed because the handlers sit in the
                    // companion and must change its gridIndex.
                    setOnClickListener {
                        onPrevClick(this@JackpotHolder, jackpotBox, gridImage, imagesToGrid, it)
                    }
                }

                itemView.findViewById<ImageControl>(R.id.btnJGridNext).apply {
                    setColorFilter(ColorPalette.resolveColor(R.color.paytable_tint), PorterDuff.Mode.MULTIPLY)
                    setOnClickListener {
                        onNextClick(this@JackpotHolder, imagesToGrid, jackpotBox, gridImage, it)
                    }
                }

                // Uses the same gridIndex as the label above, so image and label agree after every
                // bind.
                gridImage.setImage(imagesToGrid[gridIndex])

                itemView.findViewById<BoxGameTableControl>(R.id.symbol8Box).apply {
                    // Each box gets the multiplier row with the same index as its symbol number.
                    setTableBoxData(buildTableBoxes(8, bet, pCurrency, pSymbolsWinMultiplier[8]))
                }

                itemView.findViewById<BoxGameTableControl>(R.id.symbol7Box).apply {
                    setTableBoxData(buildTableBoxes(7, bet, pCurrency, pSymbolsWinMultiplier[7]))
                }

                itemView.findViewById<BoxGameTableControl>(R.id.symbol6Box).apply {
                    setTableBoxData(buildTableBoxes(6, bet, pCurrency, pSymbolsWinMultiplier[6]))
                }

                itemView.findViewById<BoxGameTableControl>(R.id.symbol5Box).apply {
                    setTableBoxData(buildTableBoxes(5, bet, pCurrency, pSymbolsWinMultiplier[5]))
                }

                itemView.findViewById<BoxGameTableControl>(R.id.symbol4Box).apply {
                    setTableBoxData(buildTableBoxes(4, bet, pCurrency, pSymbolsWinMultiplier[4]))
                }

                itemView.findViewById<BoxGameTableControl>(R.id.symbol3Box).apply {
                    setTableBoxData(buildTableBoxes(3, bet, pCurrency, pSymbolsWinMultiplier[3]))
                }

                itemView.findViewById<BoxGameTableControl>(R.id.symbol1Box).apply {
                    setTableBoxData(buildTableBoxes(1, bet, pCurrency, pSymbolsWinMultiplier[1]))
                }

                itemView.findViewById<BoxGameTableControl>(R.id.symbol2Box).apply {
                    setTableBoxData(buildTableBoxes(2, bet, pCurrency, pSymbolsWinMultiplier[2]))
                }

                itemView.findViewById<BoxGameTableControl>(R.id.symbol0Box).apply {
                    setTableBoxData(buildTableBoxes(0, bet, pCurrency, pSymbolsWinMultiplier[0]))
                }

                val infoText = AppHelper.LS("jbut_table_jackpot_free_games")
                // symbol0Box also gets an info text, set after its table data.
                itemView.findViewById<BoxGameTableControl>(R.id.symbol0Box).setInfoText(infoText)
            }

            /**
             * The gridIndex parameter here is the symbol row number and shadows the holder's field
             * of the same name. Multipliers of zero or below are skipped, so a row with none above
             * zero gives an empty array.
             */
            private fun buildTableBoxes(
                gridIndex: Int,
                bet: Long,
                currency: EnumRegistry.Currency,
                symbolMultipliers: ShortArray
            ): Array<BoxGameTableControl.BoxData> {
                val result = ArrayList<BoxGameTableControl.BoxData>()

                for (multiplier in symbolMultipliers) {
                    if (multiplier <= 0) continue

                    // Computed in Long, e.g. multiplier 5 with bet 20 gives a prize of 100.
                    val prize = multiplier.toLong() * bet
                    val prizeBox = BoxGameTableControl.BoxData(3, prize, currency)

                    // Rows 1 to 4 get a second box with the extra value
                    if (gridIndex != 4 && gridIndex != 2 && gridIndex != 3 && gridIndex != 1) {
                        result.add(prizeBox)
                    } else {
                        // E.g. multiplier 5, bonusCounts[gridIndex] of 3 and bet 20 give 5 * 3 * 2
                        // * 20 = 600. That value is shown as the second box's info text, while the
                        // box's own value is the raw multiplier.
                        val nearMiss = multiplier * SpinEvaluator.bonusCounts[gridIndex] * 2 * bet
                        val freeBox = BoxGameTableControl.BoxData(9, multiplier.toLong(), currency)
                        freeBox.setInfoText(ValueFormat.formatInteger(nearMiss) + currency.symbol)

                        result.add(prizeBox)
                        result.add(freeBox)
                    }
                }

                return result.wrap().toTypedArray()
            }

            companion object {
                /**
                 * Steps gridIndex down and wraps from 0 to 2. It then sets the label and image by
                 * the same rule as bind and plays the arrow sound. E.g. 0 becomes -1, then 2,
                 * which shows "Jackpot".
                 */
                private fun onPrevClick(
                    jbh: JackpotHolder,
                    jackpotBox: BoxGameTableControl,
                    gridImage: ImageControl,
                    imagesToGrid: Array<String>,
                    view: View): Unit {
                        jbh.gridIndex--
                        if (jbh.gridIndex < 0) {
                            jbh.gridIndex = 2
                        }
                        if (jbh.gridIndex == 2) {
                            jackpotBox.apply { setInfoText("Jackpot") }
                        } else {
                            val jp = SpinEvaluator.bonusThresholds[jbh.gridIndex] * jbh.bet
                            jackpotBox.apply { setInfoText(ValueFormat.formatInteger(jp) + jbh.pCurrency.symbol) }
                        }
                        gridImage.apply { setImage(imagesToGrid[jbh.gridIndex]) }
                        SoundManager.getInstance().currentGroup.playTableArrow()
                    }

                /**
                 * Steps gridIndex up and wraps past the last image to 0: from 2 it becomes 3,
                 * above size - 1, so 0. Label, image and sound then follow as in onPrevClick.
                 */
                private fun onNextClick(
                    jbh: JackpotHolder,
                    imagesToGrid: Array<String>,
                    jackpotBox: BoxGameTableControl,
                    gridImage: ImageControl,
                    view: View
                ) {
                    jbh.gridIndex++
                    if (jbh.gridIndex > imagesToGrid.size - 1) {
                        jbh.gridIndex = 0
                    }
                    if (jbh.gridIndex == 2) {
                        jackpotBox.apply { setInfoText("Jackpot") }
                    } else {
                        val jp = SpinEvaluator.bonusThresholds[jbh.gridIndex] * jbh.bet
                        jackpotBox.apply { setInfoText(ValueFormat.formatInteger(jp) + jbh.pCurrency.symbol) }
                    }
                    gridImage.apply { setImage(imagesToGrid[jbh.gridIndex]) }
                    SoundManager.getInstance().currentGroup.playTableArrow()
                }
            }
        }

        /**
         * Sets title and info text of three boxes from localized strings and keeps no state.
         */
        class SummaryHolder(itemView: View) : PageViewHolder(itemView) {
            override fun bind() {
                itemView.findViewById<BoxGameTableControl>(R.id.winsBox).apply {
                    setTitleText(AppHelper.LS("wins"))
                }

                itemView.findViewById<BoxGameTableControl>(R.id.winsBox).apply {
                    setInfoText(AppHelper.LS("jbut_table_win"))
                }
                itemView.findViewById<BoxGameTableControl>(R.id.bonusBox).apply {
                    setTitleText(AppHelper.LS("bonus"))
                }

                itemView.findViewById<BoxGameTableControl>(R.id.bonusBox).apply {
                    setInfoText(AppHelper.LS("jbut_bonus_table"))
                }

                itemView.findViewById<BoxGameTableControl>(R.id.jackpotBox).apply {
                    setTitleText(AppHelper.LS("jackpot"))
                }

                itemView.findViewById<BoxGameTableControl>(R.id.jackpotBox).apply {
                    setInfoText(AppHelper.LS("jbut_table_jackpot"))
                }
            }
        }

        /**
         * Only view types 0, 1 and 2 are mapped, to the jackpot, summary and symbols layouts; any
         * other value throws IllegalArgumentException.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            return when (viewType) {
                0 -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.paytable_jackpot, parent, false)
                    JackpotHolder(view, bet, pCurrency, pSymbolsWinMultiplier)
                }
                1 -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.paytable_summary, parent, false)
                    SummaryHolder(view)
                }
                2 -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.paytable_symbols, parent, false)
                    SymbolsHolder(view)
                }
                else -> throw IllegalArgumentException("Invalid view type")
            }
        }

        /**
         * position is not used: each holder fills itself from its own fields, and a holder of any
         * other type throws.
         */
        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            when (holder) {
                is JackpotHolder -> holder.bind()
                is SummaryHolder -> holder.bind()
                is SymbolsHolder -> holder.bind()
                else -> throw IllegalArgumentException()
            }
        }
    }
}

/**
 * Same setup as PaytableFragment with the jbgs table assets and its own tint color; here too the
 * adapter and page listener are set only when gameModel is non-null.
 */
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

        gameModel?.let { reelInfo ->
            pager?.apply {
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

    /**
     * Keeps currency and the multiplier table in private fields and passes them, with bet, only to
     * the symbol page holder.
     */
    class PayTableAdapter(
        context: Context,
        private val bet: Long,
        pCurrency: Currency,
        pSymbolsWinMultiplier: Array<ShortArray>
    ) : PageAdapter(context) {

        private val currency: Currency = pCurrency

        private val symbolsWinMultiplier: Array<ShortArray> = pSymbolsWinMultiplier

        /**
         * bind reads rows 9, 6, 5, 4, 3 and 0, so the multiplier array needs at least ten rows.
         */
        class SymbolViewHolder(
            itemView: View,
            private val bet: Long,
            pCurrency: Currency,
            pSymbolsWinMultiplier: Array<ShortArray>
        ) : PageViewHolder(itemView) {

            private val currency: Currency = pCurrency

            private val symbolsWinMultiplier: Array<ShortArray> = pSymbolsWinMultiplier

            /**
             * Array position i stands for i + 1 matching symbols. A positive multiplier gives a
             * box worth multiplier times bet. A non-positive entry is dropped, except the last
             * entry of symbol 9, which becomes a box titled "Jackpot" with that entry as its
             * amount. E.g. symbol 9 row [0, 0, 10, 50, 0] with bet 2 gives 20 for 3 symbols, 100
             * for 4 and a "Jackpot" box for 5.
             */
            private fun buildBoxData(
                symbolIndex: Int,
                bet: Long,
                currency: Currency,
                multipliers: ShortArray
            ): Array<BoxGameTableControl.BoxData> {
                val boxDataList: ArrayList<BoxGameTableControl.BoxData> = ArrayList()
                multipliers.forEachIndexed { arrayIndex, multiplier ->
                    val numSymbols = arrayIndex + 1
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
                return boxDataList.toList().toTypedArray()
            }

            override fun bind() {
                val mapBox: BoxGameTableControl = itemView.findViewById(R.id.box9)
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
                // The scatter and wild boxes get only an info text and no prize rows.
                scatterBox.infoText = LS("jbgs_table_scatter_info")

                val wildBox: BoxGameTableControl = itemView.findViewById(R.id.wildInfo)
                wildBox.infoText = LS("jbgs_table_wild_info")
            }
        }

        /**
         * Fills the wins, bonus and jackpot boxes with localized titles and texts; no state.
         */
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

        /**
         * Sets localized info texts on two boxes; no state.
         */
        class BonusInfoViewHolder(itemView: View) : PageViewHolder(itemView) {

            override fun bind() {
                val bw1Box: BoxGameTableControl = itemView.findViewById(R.id.bw1Box)
                bw1Box.infoText = LS("jbgs_table_bw1")

                val bw2Box: BoxGameTableControl = itemView.findViewById(R.id.bw2Box)
                bw2Box.infoText = LS("jbgs_table_bw2")
            }
        }

        /**
         * View type 0 is the symbol page, 1 the title page and 2 the bonus info page; any other
         * value throws IllegalArgumentException.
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
         * As in the first adapter, position is ignored and unknown holder types throw.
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
        /**
         * Returns a fresh fragment with no arguments set.
         */
        fun create(): PayTableFragment {
            return PayTableFragment()
        }
    }
}
