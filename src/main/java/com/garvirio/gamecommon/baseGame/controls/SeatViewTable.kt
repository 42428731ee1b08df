/*
 * Renders a ranked table of player seats, with one inflated row per seat inside a container view.
 * setGamers rebuilds every row. It sorts the seats by cash descending, then by uid descending,
 * writes each seat's rank into its seatNumber, and fills the row's position, avatar, name, result
 * and cash views. Avatars are set up with iAvatarManager when a row is built, so that field must
 * be assigned before setGamers. resetSeats clears the field and releases the avatar in each row.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.garvirio.gamecommon.baseGame.managers.ControlsManager
import app.player.ValueFormat
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import seats.SeatsData.PlayerSeat
import app.util.ColorPalette
import kotlin.math.abs

class SeatViewTable @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val gamersContainer: LinearLayout =
            LayoutInflater.from(context).inflate(ResourceIdsSecondary.seat_view_table, this, true)
                    .findViewById(IdRes.seat_view_table_gamers_container)

    var iAvatarManager: ControlsManager? = null


    fun resetSeats() {
        iAvatarManager = null
        // Assumes every child is a row built by setGamers that holds an avatar view with this id.
        gamersContainer.children.forEach { view ->
            view.findViewById<SeatAvatarControl>(IdRes.seat_view_table_avatar).release()
        }

    }


    fun setGamers(gamers: ArrayList<PlayerSeat>) {
        // Rows are rebuilt from scratch on every call; earlier row views are removed, not reused.
        gamersContainer.removeAllViews()
        val comparator = TieBreakComparator(ScoreDescComparator())
        // sortedWith returns a new, stably sorted list, so seats equal on both cash and uid keep
        // their input order; the caller's list keeps its order, but its PlayerSeat objects get new
        // seatNumber values.
        val newList = gamers.sortedWith(comparator)

        setWinPositions(newList)

        newList.forEachIndexed { index, player ->

            LayoutInflater.from(context).inflate(ResourceIdsSecondary.seat_view_table_item, null).apply {
                findViewById<TextView>(IdRes.seat_view_table_position)
                        .text = "${player.seatNumber}."

                findViewById<SeatAvatarControl>(IdRes.seat_view_table_avatar)
                        .apply {
                            setup(iAvatarManager)
                            // Binding is posted to run later rather than inline with setup.
                            post {
                                bind(player.player)
                            }
                        }
                findViewById<TextControl>(IdRes.seat_view_table_name)
                        .text = player.player?.name
                findViewById<TextControl>(IdRes.seat_view_table_name)
                        .setTextColor(player.player?.displayMax ?: Color.WHITE)
                // A negative uid is shown as a minus sign before the formatted absolute value,
                // e.g. -1200 becomes "-" followed by formatInteger(1200).
                findViewById<TextView>(IdRes.seat_view_table_result)
                        .text = if (player.uid < 0) "-${ValueFormat.formatInteger(abs(player.uid))}" else
                    "${ValueFormat.formatInteger(player.uid)}"
                findViewById<TextView>(IdRes.seat_view_table_cash)
                        .apply {
                            // Zero cash shows "-" in the empty-cash colour; any other value,
                            // negative included, is formatted as dollars.
                            setTextColor(ColorPalette.resolveColor(if (player.cash == 0L) ResourceIdsPrimary.seat_cash_empty else ResourceIdsPrimary.seat_cash))
                            text = if (player.cash == 0L) "-" else ValueFormat.formatDollars(player.cash)
                        }

            }.also {
                gamersContainer.addView(it)
            }

        }

    }

    /**
     * Expects players already in comparator order, because ties are checked only against the seat
     * just before. Example: cash 100, 100, 50 with uids 5, 5, 9 gives positions 1, 1, 3; cash 100,
     * 100 with uids 7, 3 gives 1, 2.
     */
    private fun setWinPositions(players: List<PlayerSeat>) {
        // Players tied on cash and on uid share a position; the next one takes its own index
        var netResult = 1
        for (index in players.indices) {
            if (index == 0)
                players[0].seatNumber = netResult
            else if (players[index].cash < players[index - 1].cash) {
                netResult = index + 1
                players[index].seatNumber = netResult
            } else if (players[index].uid >= players[index - 1].uid)
                players[index].seatNumber = netResult
            else {
                netResult = index + 1
                players[index].seatNumber = netResult
            }
        }

    }

    private class ScoreDescComparator : Comparator<PlayerSeat> {
        override fun compare(lhs: PlayerSeat, rhs: PlayerSeat): Int =
                compareValues(rhs.cash, lhs.cash)
    }

    /**
     * Breaks ties of the wrapped comparator by uid, descending (rhs is compared before lhs).
     */
    private class TieBreakComparator(private val comparator: Comparator<PlayerSeat>) : Comparator<PlayerSeat> {
        override fun compare(lhs: PlayerSeat, rhs: PlayerSeat): Int {
            val result = comparator.compare(lhs, rhs)
            return if (result == 0) compareValues(rhs.uid, lhs.uid) else result

        }
    }
}
