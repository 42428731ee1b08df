/*
 * Shows past games as pages in a ViewPager2, one page per entry of the history map, each with a
 * list of players and their points and prizes. createAdapter chooses between a message and the
 * pager. Single-player mode and an empty map each show a localized message. Otherwise
 * HistoryPagerAdapter is installed and the pager jumps to the last page. Each page is bound by
 * HistoryPageHolder, which expects a GameHistory and hands a copy of its players, with a blank
 * header row at index 0, to PlayersAdapter. GameHistory.fillPlayers builds those player rows from
 * table seats.
 */
package app.mahjong.viewmodel

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.core.widget.TextViewCompat
import androidx.viewpager2.widget.ViewPager2
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import app.ui.ext.makeVisible
import app.game.GameState
import app.player.ValueFormat
import app.slots.ui.GameHistoryFragment as BaseGameHistoryFragment
import app.util.AppHelper
import app.util.ColorPalette
import java.util.ArrayList
import app.game.GameState.PlayerSeat
import java.util.HashMap

class GameHistoryFragment : BaseGameHistoryFragment() {
    companion object {
        fun create(): GameHistoryFragment = GameHistoryFragment()
    }

    /**
     * Sets the text, shows the container and text, and hides the loading indicator; each view
     * lookup is a safe call, so with no contentView only the loading indicator is touched.
     */
    private fun showMessage(message: String) {
        val messageContainer = contentView?.findViewById<View>(R.id.messageContainer)
        val messageText = contentView?.findViewById<TextControl>(R.id.messageText)
        messageText?.text = message
        messageContainer?.makeVisible()
        messageText?.makeVisible()
        hideLoading()
    }

    /**
     * The mode is checked first, so single-player mode shows its message even when history entries
     * exist.
     */
    override fun createAdapter(gameHistoryMap: HashMap<Number, *>, mode: GameState.GameMode?) {
        if (mode == GameState.GameMode.SINGLE_PLAYER) {
            showMessage(AppHelper.getString("history_not_available_single_game"))
        } else if (gameHistoryMap.isNotEmpty()) {
            getPager()?.let { pager ->
                pager.adapter = HistoryPagerAdapter(requireContext(), gameHistoryMap)
            }
            updateArrows()
            // Opens on the last page without animation; for example, 3 entries open page index 2.
            getPager()?.setCurrentItem(gameHistoryMap.size - 1, false)
        } else {
            showMessage(AppHelper.getString("history_not_available"))
        }
    }

    class HistoryPagerAdapter(context: Context, items: HashMap<Number, *>) :
        BaseGameHistoryFragment.HistoryAdapter(context, items) {
        override fun onBindViewHolder(holder: BaseGameHistoryFragment.HistoryViewHolder, position: Int) {
            if (holder is HistoryPageHolder) {
                // Positions map to map keys through keys; a null value leaves the holder as it
                // was, with no bind call.
                val history = items[keys[position]]
                if (history != null) {
                    holder.bind(history as BaseGameHistoryFragment.HistoryItem)
                }
            } else {
                // Only HistoryPageHolder is accepted, which is also the only type
                // onCreateViewHolder creates.
                throw IllegalArgumentException()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseGameHistoryFragment.HistoryViewHolder =
            HistoryPageHolder(LayoutInflater.from(context).inflate(R.layout.history_page, parent, false))

        class HistoryPageHolder(itemView: View) : BaseGameHistoryFragment.HistoryViewHolder(itemView) {
            override fun bind(gameHistory: BaseGameHistoryFragment.HistoryItem) {
                // Throws ClassCastException if the item is not a GameHistory.
                val mGameHistory = gameHistory as GameHistory
                itemView.findViewById<TextControl>(R.id.gameIdText).text = ValueFormat.formatInteger(mGameHistory.gameId)
                // The share appears only when both pot and jackpot are positive. It is the pot
                // split evenly over the players, using Long division, plus the whole jackpot. For
                // example, pot 300 with 3 players and jackpot 50 gives the dollar forms of 100 and
                // 50; pot 100 with 3 players gives a share of 33.
                if (mGameHistory.pot > 0 && mGameHistory.jackpot > 0) {
                    itemView.findViewById<TextControl>(R.id.shareText).text = String.format(
                        "%s + %s",
                        ValueFormat.formatDollars(mGameHistory.pot / mGameHistory.players.size),
                        ValueFormat.formatDollars(mGameHistory.jackpot)
                    )
                } else {
                    itemView.findViewById<TextControl>(R.id.shareText).text = "-"
                }
                itemView.findViewById<TextControl>(R.id.jackpotText).text = ValueFormat.formatDollars(mGameHistory.pot)
                // The first row of the list is the column header.
                itemView.findViewById<ListView>(R.id.playersList).adapter =
                    PlayersAdapter(itemView.context, mGameHistory.myUid, ArrayList(mGameHistory.players).apply {
                        // The header placeholder goes into a copy, so GameHistory.players itself
                        // is not changed.
                        add(0, PlayerHistory())
                    })
            }
        }

        /**
         * Row 0 is always drawn as the column header, whatever item it holds; every other row
         * shows one PlayerHistory.
         */
        class PlayersAdapter(context: Context, private val myUid: Long, players: ArrayList<PlayerHistory>) :
            ArrayAdapter<PlayerHistory>(context, 0, players) {
            override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
                val item = getItem(i)
                var convertView = convertView
                // A new row is inflated only when no recycled view is passed in.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.player_row, parent, false)
                }
                if (convertView != null) {
                    val textView = convertView.findViewById<TextControl>(R.id.nickText)
                    val textView2 = convertView.findViewById<TextControl>(R.id.pointsText)
                    val textView3 = convertView.findViewById<TextControl>(R.id.prizeText)
                    // The header gets its style and localized titles on every bind, because a
                    // recycled row view may have been a player row before.
                    if (i == 0) {
                        TextViewCompat.setTextAppearance(textView, R.style.HistoryHeaderText)
                        TextViewCompat.setTextAppearance(textView2, R.style.HistoryHeaderText)
                        TextViewCompat.setTextAppearance(textView3, R.style.HistoryHeaderText)
                        textView.text = AppHelper.getString("nick")
                        textView2.text = AppHelper.getString("points")
                        textView3.text = AppHelper.getString("prize")
                    } else {
                        // The row style is set again on each bind, so a view recycled from the
                        // header loses the header look.
                        TextViewCompat.setTextAppearance(textView, R.style.HistoryRowText)
                        TextViewCompat.setTextAppearance(textView2, R.style.HistoryRowText)
                        TextViewCompat.setTextAppearance(textView3, R.style.HistoryRowText)
                        // Only the row whose uid equals myUid is drawn in bold.
                        if (item != null && item.uid == myUid) {
                            textView.setFont("fonts/Roboto-Bold.ttf")
                            textView2.setFont("fonts/Roboto-Bold.ttf")
                            textView3.setFont("fonts/Roboto-Bold.ttf")
                        }
                        if (item != null) {
                            textView.text = item.nick
                            textView2.text = ValueFormat.formatInteger(item.points)
                            item.moneyWon.let {
                                // A zero or negative amount shows "-" instead of a dollar value.
                                textView3.text = if (it > 0) ValueFormat.formatDollars(it) else "-"
                            }
                        }
                    }
                }
                return convertView ?: super.getView(i, convertView, parent)
            }
        }
    }

    /**
     * These run before super.onViewCreated, so the pager and its colours are already set when the
     * base class's own setup runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setPager(contentView?.findViewById<ViewPager2>(R.id.pager))
        getPager()?.background = GameResourceManager.getInstance().getDrawableByName("images/mj_background.png")
        setBackgroundColor(ColorPalette.getColor(R.color.historyBackground))
        setTintColor(ColorPalette.getColor(R.color.historyTint))
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * With all defaults this is the blank placeholder used as the header row.
     */
    data class PlayerHistory(
        val nick: String = "",
        val uid: Long = 0,
        val points: Long = 0,
        val moneyWon: Long = 0
    )

    class GameHistory(gameId: Long) : BaseGameHistoryFragment.HistoryItem(gameId) {
        /**
         * The default -1 matches no row unless it is set, since seats without a player fall back
         * to uid 0.
         */
        var myUid: Long = -1
        var pot: Long = 0
        var jackpot: Long = 0
        val players = ArrayList<PlayerHistory>()

        /**
         * Seats whose player has no nickname, including empty seats, are left out of the history.
         * The seat's current bet and amount won become points and moneyWon.
         */
        fun fillPlayers(seats: ArrayList<PlayerSeat>) {
            // Rows are appended, so each call adds to any rows already present.
            for (playerSeat in seats) {
                val playerHistory = PlayerHistory(
                    playerSeat.currentPlayer?.displayName ?: "",
                    playerSeat.currentPlayer?.uid ?: 0,
                    playerSeat.currentBet,
                    playerSeat.amountWon2
                )
                if (playerHistory.nick.isNotEmpty()) {
                    players.add(playerHistory)
                }
            }
        }
    }
}
