/*
 * Shows the game's pay table as pages in a ViewPager2. onViewCreated sets the header background,
 * the tint and a background image that depends on orientation. If a game model is present, it then
 * installs a TableAdapter built from that model's roundId, currency and reels, and attaches the
 * page listener. The adapter turns view types 0, 1 and 2 into three holders. The symbols page
 * builds payout boxes from multiplier rows times the bet, and the other two pages only fill in
 * localized texts through LS.
 */
package app.zenvitra

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.countries.EnumRegistry
import app.fragments.TablePagerFragment
import app.util.AppHelper.LS
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.controls.gameTable.BoxGameTableControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class GameTableFragment : TablePagerFragment() {
    companion object{}

    /**
     * The bet, the currency and the multiplier table reach only the symbols page. The info and
     * bonus pages need no game data.
     */
    class TableAdapter(context: Context, bet:Long, pCurrency: EnumRegistry.Currency, pSymbolsWinMultiplier:Array<ShortArray>) : TablePagerFragment.PageAdapter(context) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): PageViewHolder {
            // Any view type outside 0 to 2 throws.
            return when (viewType) {
                0 -> {
                    SymbolsViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.table_page_symbols, parent, false),
                        bet,
                        currency,
                        symbolsWinMultiplier
                    )
                }

                1 -> {
                    InfoViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.table_page_info, parent, false))
                }

                2 -> {
                    BonusWinsViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.table_page_bonus_wins, parent, false))
                }

                else -> throw IllegalArgumentException("Invalid view type")
            }
        }

        private val bet:Long
        private val currency : EnumRegistry.Currency
        private val symbolsWinMultiplier:Array<ShortArray>

        init {
            this.bet = bet
            this.currency = pCurrency
            this.symbolsWinMultiplier = pSymbolsWinMultiplier
        }
        /**
         * Binding depends only on the holder's class, not on position, so each page always shows
         * the same content.
         */
        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            when (holder) {
                is SymbolsViewHolder -> {
                    holder.bind()
                }

                is InfoViewHolder -> {
                    holder.bind()
                }

                is BonusWinsViewHolder -> {
                    holder.bind()
                }
                else -> throw IllegalArgumentException()
            }
        }

        class SymbolsViewHolder(itemView : View,bet:Long, pCurrency: EnumRegistry.Currency, pSymbolsWinMultiplier: Array<ShortArray>) : PageViewHolder(itemView){

            private val bet:Long
            private val currency:EnumRegistry.Currency
            private val symbolsWinMultiplier : Array<ShortArray>
            init {
                this.bet = bet
                this.currency = pCurrency
                this.symbolsWinMultiplier = pSymbolsWinMultiplier
            }


            /**
             * Adds one box for each position whose multiplier is positive, with count index + 1
             * and amount multiplier × bet. With bet 2 and row [0, 0, 5, 10, 50], that gives (3,
             * 10), (4, 20) and (5, 100). Positions with zero or negative multipliers are skipped,
             * except the last one of symbol 9, which gets a "Jackpot" box whose amount is the raw
             * multiplier.
             */
            private fun buildBoxData(symbol:Int, bet:Long, currency: EnumRegistry.Currency, winMultipliers:ShortArray): Array<BoxGameTableControl.BoxData> {
                val lists  = ArrayList<BoxGameTableControl.BoxData>()
                winMultipliers.forEachIndexed { index, multiplier ->
                    if(multiplier > 0 ) {
                        lists.add(
                            BoxGameTableControl.BoxData(index + 1, (multiplier * bet), currency)
                        )
                    }
                    else{
                        //Only symbol 9 shows a jackpot entry, at its last position
                        if(index == winMultipliers.size-1 && symbol == 9) {
                            lists.add(
                                BoxGameTableControl.BoxData(index + 1, multiplier.toLong(), currency, "Jackpot")
                            )
                        }
                    }
                }
                return lists.toList().toTypedArray()
            }

            /**
             * Only symbols 9, 3, 1, 7, 6 and 5 get boxes. Rows are read by symbol index, so the
             * table must have at least ten rows or the lookup throws.
             */
            override fun bind() {
                itemView.findViewById<BoxGameTableControl>(R.id.box9)
                    .setTableBoxData(buildBoxData(9, bet, currency,symbolsWinMultiplier[9]))

                itemView.findViewById<BoxGameTableControl>(R.id.box3)
                    .setTableBoxData(buildBoxData(3, bet, currency,symbolsWinMultiplier[3]))

                itemView.findViewById<BoxGameTableControl>(R.id.box1)
                    .setTableBoxData(buildBoxData(1, bet, currency,symbolsWinMultiplier[1]))

                itemView.findViewById<BoxGameTableControl>(R.id.box7)
                    .setTableBoxData(buildBoxData(7, bet, currency,symbolsWinMultiplier[7]))

                itemView.findViewById<BoxGameTableControl>(R.id.box6)
                    .setTableBoxData(buildBoxData(6, bet, currency,symbolsWinMultiplier[6]))

                itemView.findViewById<BoxGameTableControl>(R.id.box5)
                    .setTableBoxData(buildBoxData(5, bet, currency,symbolsWinMultiplier[5]))
                // The scatter box gets an info text only, with no payout entries.
                itemView.findViewById<BoxGameTableControl>(R.id.scatterInfo).apply {
                    setInfoText(LS("jbme_table_scatter_info"))
                }
            }
        }

        /**
         * Fills the wins, bonus and jackpot boxes with a title and a localized description each.
         */
        class InfoViewHolder(itemView : View) : PageViewHolder(itemView){
            override fun bind() {
                itemView.findViewById<BoxGameTableControl>(R.id.winsBox).apply {
                    setTitleText(LS("wins"))
                    setInfoText(LS("jbme_table_winnings"))
                }
                itemView.findViewById<BoxGameTableControl>(R.id.bonusBox).apply {
                    setTitleText(LS("bonus"))
                    setInfoText(LS("jbme_table_bonus"))
                }
                itemView.findViewById<BoxGameTableControl>(R.id.jackpotBox).apply {
                    setTitleText(LS("jackpot"))
                    setInfoText(LS("jbme_table_jackpot"))
                }
            }
        }

        /**
         * The three bonus-win boxes get an info text each and no title.
         */
        class BonusWinsViewHolder(itemView: View) : PageViewHolder(itemView){
            override fun bind() {
                itemView.findViewById<BoxGameTableControl>(R.id.bonusWin1).apply {
                    setInfoText(LS("jbme_table_bw1"))
                }
                itemView.findViewById<BoxGameTableControl>(R.id.bonusWin2).apply {
                    setInfoText(LS("jbme_table_bw2"))
                }
                itemView.findViewById<BoxGameTableControl>(R.id.bonusWin3).apply {
                    setInfoText(LS("jbme_table_bw3"))
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // contentView may be null, and then the pager stays null. Every later pager access is
        // null-safe, so only the backgrounds and adapter are skipped.
        pager = contentView?.findViewById<ViewPager2>(R.id.pager)
        val tableHeaderBg = GameResourceManager.getInstance().getDrawableByName("images/jbme_table_header.png")
        setBackgroundDrawable(tableHeaderBg)
        setTintColor(ColorPalette.resolveColor(R.color.white))

        // The landscape and portrait backgrounds are separate images, picked from the orientation
        // at the time the view is created.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pager?.background = GameResourceManager.getInstance().getDrawableByName("images/jbme_table_bg_landscape.png")
        } else {
            pager?.background = GameResourceManager.getInstance().getDrawableByName("images/jbme_table_bg_portrait.png")
        }

        // Without a game model, no adapter is set and the page listener is never attached, so the
        // pager shows nothing.
        gameModel?.let { gameModel ->
            pager?.adapter = TableAdapter(requireContext(), gameModel.roundId, gameModel.currency, gameModel.reels)
            attachPageListener()
        }
    }
}
