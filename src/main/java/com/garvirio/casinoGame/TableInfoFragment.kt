/*
 * Shows a paged table of game information. onViewCreated styles the pager and installs an adapter
 * built from the game model. The adapter maps view types 0, 1 and 2 to three page holders: symbol
 * payouts, a wins summary and a bonus summary. Only the symbol page is interactive. Its prev and
 * next buttons move a per-holder index that picks both the symbol image and the row of multipliers
 * shown in the payout box.
 */
package com.garvirio.casinoGame

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import helpers.copyToList
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.gameTable.BoxGameTableControl
import com.garvirio.gamecommon.baseGame.controls.gameTable.BoxGameTableControl.BoxData
import com.garvirio.gamecommon.baseGame.managers.ImageManager
import app.player.ValueFormat.formatAmountByCurrency
import app.player.ValueFormat.formatDollars
import app.fragments.TablePagerFragment
import app.fragments.TablePagerFragment.PageAdapter
import app.fragments.TablePagerFragment.PageViewHolder
import app.sound.SoundManager
import app.countries.EnumRegistry.Currency
import app.util.AppHelper
import app.util.ColorPalette

/**
 * Table info fragment class
 */
class TableInfoFragment : TablePagerFragment() {
  companion object TableInfoFactory {
    @JvmField val factory = this
    fun create(): TableInfoFragment {
      return TableInfoFragment()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Every step that touches the pager uses safe calls. If the view or the pager is absent,
    // styling is skipped without an error.
    pager = contentView?.findViewById(R.id.pager)
    pager?.background = ImageManager.getInstance().loadRepeatingTile("images/pattern_jbhs_game_table.png")
    backgroundDrawable = ImageManager.getInstance().getDrawableByName("images/table_header_common.png")
    tintColor = ColorPalette.resolveColor(R.color.tableHeaderTint)

    // When gameModel is null, no adapter is set and the page listener is never attached. When it
    // is present, the adapter must be set before attachPageListener is called.
    gameModel?.let { gameModel ->
      pager?.adapter = PayTableAdapter(requireContext(),
        gameModel.roundId,
        gameModel.currency,
        gameModel.reels)
      attachPageListener()
    }
  }

  /**
   * PayTable adapter class
   *
   * @param context Context
   * @param bet Bet
   * @param pCurrency Currency
   * @param pSymbolsWinMultiplier Symbols win multipliers
   */
  class PayTableAdapter(context: Context,
                        private val bet: Long,
                        private val pCurrency: Currency,
                        private val pSymbolsWinMultiplier: Array<ShortArray>) : PageAdapter(context) {

    /**
     * Any view type outside 0 to 2 throws. Each layout is inflated against parent to get its
     * layout params, but is not attached to it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
      return when (viewType) {
        0 -> {
          val itemView = LayoutInflater.from(context).inflate(R.layout.item_table_symbol, parent, false)
          SymbolHolder(itemView, bet, pCurrency, pSymbolsWinMultiplier)
        }

        1 -> {
          val itemView = LayoutInflater.from(context).inflate(R.layout.item_table_wins, parent, false)
          WinsHolder(itemView)
        }

        2 -> {
          val itemView = LayoutInflater.from(context).inflate(R.layout.item_table_bonus, parent, false)
          BonusHolder(itemView)
        }

        else -> throw IllegalArgumentException("Invalid view type")
      }
    }

    /**
     * Binding depends only on the holder's class, not on position. Each holder fills its own views
     * from scratch.
     */
    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
      when (holder) {
        is SymbolHolder -> holder.bind()
        is WinsHolder -> holder.bind()
        is BonusHolder -> holder.bind()
        else -> throw IllegalArgumentException()
      }
    }

    /**
     * Symbol view holder
     */
    class SymbolHolder(itemView: View,
                       private val pBet: Long,
                       private val pCurrency: Currency,
                       private val pSymbolsWinMultiplier: Array<ShortArray>) : PageViewHolder(itemView) {

      /**
       * The index starts at 0, which is the jackpot star image. It lives in this holder, so it
       * survives repeated bind calls. It always stays in the range 0 to reelPairs.size - 1.
       */
      private var symbolIndex = 0

      override fun bind() {
        itemView.findViewById<BoxGameTableControl>(R.id.winHoldBox).setInfoText(AppHelper.getString("jbhs_table_win_hold"))

        val fruitsWallBox = itemView.findViewById<BoxGameTableControl>(R.id.fruitsWallBox)
        fruitsWallBox.setTitleText(AppHelper.getString("jbhs_table_fruits_wall"))
        // The fruits wall box shows five times the bet in the given currency. For example, a bet
        // of 200 is shown as 1000.
        fruitsWallBox.setInfoText(formatAmountByCurrency(pBet * 5, pCurrency))
        fruitsWallBox.setInfoTextFont("fonts/Montserrat-Bold-Cash.ttf")

        //Prev/next buttons
        val prevButton = itemView.findViewById<ImageControl>(R.id.prevSymbolButton)
        val nextButton = itemView.findViewById<ImageControl>(R.id.nextSymbolButton)

        //Boxes
        val hitSymbolsBox = itemView.findViewById<BoxGameTableControl>(R.id.hitSymbolsBox)

        //Symbol image
        val symbolImage = itemView.findViewById<ImageControl>(R.id.symbolImage)

        // Both listeners capture the views found in this bind call. Calling bind again replaces
        // the listeners rather than adding new ones.
        prevButton.setOnClickListener {
          // Adding the size before taking the modulo keeps the result non-negative. With a size of
          // 10, index 0 steps back to (0 - 1 + 10) % 10 = 9.
          symbolIndex = (symbolIndex - 1 + HoldWinLogic.reelPairs.size) % HoldWinLogic.reelPairs.size
          showSymbolImage(symbolImage, symbolIndex)
          updateBoxes(hitSymbolsBox, pSymbolsWinMultiplier, symbolIndex)
          SoundManager.getInstance().getCurrentGroup().playTableArrow()
        }

        nextButton.setOnClickListener {
          // Moving next from the last index wraps around to 0.
          symbolIndex = (symbolIndex + 1) % HoldWinLogic.reelPairs.size
          showSymbolImage(symbolImage, symbolIndex)
          updateBoxes(hitSymbolsBox, pSymbolsWinMultiplier, symbolIndex)
          SoundManager.getInstance().getCurrentGroup().playTableArrow()
        }

        // Shows the page for the current index once, before any button is pressed.
        showSymbolImage(symbolImage, symbolIndex)
        updateBoxes(hitSymbolsBox, pSymbolsWinMultiplier, symbolIndex)
      }

      /**
       * Build box data.
       */
      private fun buildBoxData(symbolIndex: Int, bet: Long, currency: Currency, winsMultiplier: ShortArray): Array<BoxData> {
        val listData = ArrayList<BoxData>()

        // Each multiplier becomes one row labelled index + 1, and its amount is multiplier times
        // bet. For example, multipliers [2, 5, 20] with a bet of 100 give 200, 500 and 2000. The
        // last row is different only when symbolIndex is 0 or 9: it then shows fixed text from
        // formatDollars, 10000 or 5000, instead of a scaled amount.
        winsMultiplier.forEachIndexed { index, multiplier ->
          when {
            index == winsMultiplier.size - 1 && symbolIndex == 0 -> listData.add(BoxData(index + 1, multiplier.toLong(), currency, formatDollars(10_000L)))
            index == winsMultiplier.size - 1 && symbolIndex == 9 -> listData.add(BoxData(index + 1, multiplier.toLong(), currency, formatDollars(5_000L)))
            else -> {
              // Multiplying a Short by a Long gives a Long, so large bets are not cut down to
              // Short range.
              listData.add(BoxData(index + 1, multiplier * bet, currency))
            }
          }
        }

        return listData.copyToList().toTypedArray()
      }

      /**
       * Update the symbol box data.
       *
       * @param boxes Box view
       * @param symbolsWinMultipliers List of win multipliers for each symbol.
       * @param symbolIndex Symbol
       */
      private fun updateBoxes(boxes: BoxGameTableControl, symbolsWinMultipliers: Array<ShortArray>, symbolIndex: Int) {
        // symbolsWinMultipliers needs an entry for every index the buttons can reach, which is up
        // to reelPairs.size - 1. Otherwise this lookup throws.
        val tableBoxData: Array<BoxData> = buildBoxData(symbolIndex, pBet, pCurrency, symbolsWinMultipliers[symbolIndex])
        boxes.setTableBoxData(tableBoxData)
      }

      /**
       * Show symbol image.
       *
       * @param symbolImageControl Image view
       * @param symbolIndex Symbol
       */
      private fun showSymbolImage(symbolImageControl: ImageControl, symbolIndex: Int) {
        // Index 0, and any index outside 1 to 9, uses the jackpot star image. Indices 0 and 9 are
        // also the ones that buildBoxData gives fixed last-row text.
        val resource = when (symbolIndex) {
          1 -> "images/table_cherry.png"
          2 -> "images/table_lemon.png"
          3 -> "images/table_plum.png"
          4 -> "images/table_orange.png"
          5 -> "images/table_watermelon.png"
          6 -> "images/table_grapes.png"
          7 -> "images/table_bell.png"
          8 -> "images/table_bar.png"
          9 -> "images/table_7.png"
          else -> "images/table_jackpot_star.png"
        }

        symbolImageControl.setImage(resource)
      }
    }

    /**
     * Wins view holder
     */
    class WinsHolder(itemView: View) : PageViewHolder(itemView) {
      /**
       * Only fills titles and texts from string keys. Each box is looked up again for every setter
       * call.
       */
      override fun bind() {
        //Wins box
        itemView.findViewById<BoxGameTableControl>(R.id.winsBox).setTitleText(AppHelper.getString("wins"))
        itemView.findViewById<BoxGameTableControl>(R.id.winsBox).setInfoText(AppHelper.getString("jbhs_table_win"))
        //Bonus box
        itemView.findViewById<BoxGameTableControl>(R.id.bonusBox).setTitleText(AppHelper.getString("jbhs_bonus"))
        itemView.findViewById<BoxGameTableControl>(R.id.bonusBox).setInfoText(AppHelper.getString("jbhs_bonus_table"))
        //Jackpot box
        itemView.findViewById<BoxGameTableControl>(R.id.jackpotBox).setTitleText(AppHelper.getString("jackpot"))
        itemView.findViewById<BoxGameTableControl>(R.id.jackpotBox).setInfoText(AppHelper.getString("jbhs_table_jackpot"))
      }
    }

    /**
     * Bonus view holder
     */
    class BonusHolder(itemView: View) : PageViewHolder(itemView) {
      /**
       * Sets only the info text of each box. The titles are left as the layout defines them.
       */
      override fun bind() {
        itemView.findViewById<BoxGameTableControl>(R.id.symbols13Or14Box).setInfoText(AppHelper.getString("jbhs_13_or_14_symbols"))
        itemView.findViewById<BoxGameTableControl>(R.id.symbols14Box).setInfoText(AppHelper.getString("jbhs_14_symbols"))
        itemView.findViewById<BoxGameTableControl>(R.id.fruitsWallBox).setInfoText(AppHelper.getString("jbhs_wall"))
      }
    }
  }
}
