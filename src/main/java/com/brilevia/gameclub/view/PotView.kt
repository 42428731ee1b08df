/*
 * Shows a pot total made from one fixed bet for each paid seat. startRound sets the bet, zeroes
 * the total, sizes paidSeats to the seat list and counts every TAKEN_SEAT. addSeatBet and
 * refundSeat then flip one seat's flag and add or subtract bet, and the flag makes a repeated call
 * a no-op. Before the first startRound, paidSeats is null and both calls do nothing.
 */
package com.brilevia.gameclub.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.evtatra.OverlayIds
import app.evtatra.OverlayLayouts
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.TextControl
import app.game.GameState

class PotView(context: Context, attrs: AttributeSet?)
    : ConstraintLayout(context, attrs) {
    private lateinit var potTextView: TextControl
    private lateinit var amountTextView: AmountTextView
    private var potAmount = 0L
    // One flag per seat, set while that seat's bet is counted in the pot
    private var paidSeats: BooleanArray? = null
    var bet = 0L

    var potText = ""
        set(value) {
            if (value != field) {
                field = value
                potTextView.setText(value)
            }
        }

    var potTextColor = -1
        set(color) {
            if (color != field) {
                field = color
                potTextView.setTextColor(color)
            }
        }

    var amountTextColor = -1
        set(color) {
            if (color != field) {
                field = color
                amountTextView.setTextColor(color)
            }
        }

    init {
        val rootView = LayoutInflater.from(context).inflate(OverlayLayouts.view_pot, this, true)
        potTextView = rootView.findViewById(OverlayIds.textControl_pot)
        amountTextView = rootView.findViewById(OverlayIds.amountTextView_pot)
        // Shows 0 until a round starts.
        amountTextView.setCash(potAmount)
    }

    /**
     * An index at or past the array size is ignored. A negative index is not checked and makes the
     * array access throw.
     */
    fun refundSeat(seatIx: Int) {
        paidSeats?.let { seats ->
            if (seats.isEmpty() || seats.size <= seatIx) return
            if (seats[seatIx]) {
                seats[seatIx] = false
                potAmount -= bet
                amountTextView.setCash(potAmount)
            }
        }
    }

    fun addSeatBet(seatIx: Int) {
        paidSeats?.let { seats ->
            if (seats.isEmpty() || seats.size <= seatIx) return
            if (!seats[seatIx]) {
                seats[seatIx] = true
                potAmount += bet
                amountTextView.setCash(potAmount)
            }
        }
    }

    /**
     * For example, a bet of 50 with three seats, two of them taken, shows 0 and then ends at 100.
     * The new array drops every flag from the previous round.
     */
    fun startRound(bet: Long, pSeats: ArrayList<GameState.PlayerSeat>) {
        this.bet = bet
        potAmount = 0L
        amountTextView.setCash(potAmount)
        this.paidSeats = BooleanArray(pSeats.size)

        pSeats.forEachIndexed { ix, seat ->
            if (seat.seatState == GameState.SeatState.TAKEN_SEAT) {
                addSeatBet(ix)
            }
        }
    }
}
