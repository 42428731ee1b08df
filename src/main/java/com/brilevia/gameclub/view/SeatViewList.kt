/*
 * Lays out one seat view per entry of the seats list, and the child index always matches the seat
 * index. populateSeats replaces the list and rebuilds all children. The per-seat methods first
 * change the seat's state object, then rebind or update the matching child, and they ignore
 * indices outside the list. Game events refresh gamer statuses, bets and free-seat displays, and
 * clicks are passed to listener. clearSeats drops the listener and the seats and removes every
 * child, so populateSeats has to run again before anything is shown.
 */
package com.brilevia.gameclub.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.evtatra.OverlayIds
import app.evtatra.OverlayLayouts
import com.garvirio.gamecommon.baseGame.managers.ControlsManager
import app.game.GameState
import app.player.Player
import seatview.SeatView
import app.state.GameEvent

class SeatViewList @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    private val seatContainer: LinearLayout
    /**
     * The list is held by reference to the caller's list from populateSeats, so the state changes
     * made here also change the caller's list.
     */
    private var seats = arrayListOf<GameState.PlayerSeat>()
    var listener: SeatListener? = null

    init {
        val rootView = LayoutInflater.from(context).inflate(OverlayLayouts.view_seat_list, this, true)
        seatContainer = rootView.findViewById(OverlayIds.seatViewList_container)
    }

    private fun getSeatAt(index: Int): GameState.PlayerSeat? = seats.getOrNull(index)

    /**
     * Returns null for an index with no child, or with a child that is not a SeatView, and each
     * caller then skips that seat.
     */
    private fun getSeatView(container: LinearLayout, index: Int): SeatView? =
        container.getChildAt(index) as? SeatView

    private fun resetSeatView(container: LinearLayout, index: Int) {
        getSeatView(container, index)?.reset()
    }

    /**
     * Zeroes each seat's bet in the state before resetting its view.
     */
    private fun resetAllSeats() {
        seats.forEachIndexed { i, seat ->
            seat.currentBet = 0L
            resetSeatView(seatContainer, i)
        }
    }

    /**
     * Always passes withoutAnimation as false, unlike populateSeats, which passes
     * fullScreenAnimation. The click handlers capture this seat object and index.
     */
    private fun bindSeatView(
        container: LinearLayout,
        index: Int,
        seat: GameState.PlayerSeat,
        withAnimation: Boolean = false
    ) {
        getSeatView(container, index)?.bind(
            withoutAnimation = false,
            showAnimation = withAnimation,
            seat = seat,
            onClick = { listener?.onSeatClick(seat, index) },
            onLongClick = { listener?.onSeatLongClick(seat) }
        )
    }

    /**
     * Reads seats[index] directly, so unlike the other per-seat methods, an index outside the list
     * throws here.
     */
    fun updateSitGamerStatus(index: Int) {
        getSeatView(seatContainer, index)?.sitGamerStatus = seats[index].gamerState
    }

    private fun refreshAllStatuses() {
        seats.forEachIndexed { i, _ ->
            updateSitGamerStatus(i)
        }
    }

    fun onGameEvent(event: GameEvent?) {
        when (event) {
            is GameEvent.ModeChanged -> {
                seats.forEachIndexed { i, seat ->
                    if (seat.seatState == GameState.SeatState.FREE_SEAT) {
                        getSeatView(seatContainer, i)?.showFreeSeat()
                    }
                }
            }
            is GameEvent.SeatAssigned -> {
                // An event without a player, or for an index with no seat view, is dropped.
                val player = event.payload ?: return
                val seatView = getSeatView(seatContainer, event.seatIndex) ?: return
                seatView.avatar.bind(player)
                val nick = player.getDisplayName()
                // The nick is written only when it differs from the current text. A null nick
                // never matches, so the top text is reassigned every time.
                if (nick?.contentEquals(seatView.topText) != true) {
                    seatView.topText = player.getDisplayName()
                }
                seatView.topTextColor = player.textColor
            }
            is GameEvent.RecentStatusUpdated -> {
                refreshAllStatuses()
            }
            is GameEvent.SettingsSnapshot -> {
                // With vibration disabled, bets and views are reset before the statuses are
                // reapplied. Otherwise only the statuses are refreshed.
                if (!event.isVibrationEnabled) {
                    resetAllSeats()
                }
                refreshAllStatuses()
            }
            is GameEvent.RecentStatusLoaded -> {
                // The statuses are reapplied after the reset, and free seats are redrawn last.
                resetAllSeats()
                refreshAllStatuses()
                seats.forEachIndexed { i, seat ->
                    if (seat.seatState == GameState.SeatState.FREE_SEAT) {
                        getSeatView(seatContainer, i)?.refreshFreeSeat()
                    }
                }
            }
            else -> {}
        }
    }

    fun populateSeats(
        pGameMode: GameState.GameMode,
        pSeats: ArrayList<GameState.PlayerSeat>,
        fullScreenAnimation: Boolean,
        pIAvatarManager: ControlsManager
    ) {
        seats = pSeats
        // Removing every old child first keeps each new child at the same index as its seat.
        seatContainer.removeAllViews()
        // One seat view per seat, in seat order
        seats.forEachIndexed { i, seat ->
            val seatView = SeatView(context)
            seatView.iAvatarManager = pIAvatarManager
            seatView.gameMode = pGameMode
            seatView.bind(
                withoutAnimation = fullScreenAnimation,
                showAnimation = false,
                seat = seat,
                onClick = { listener?.onSeatClick(seat, i) },
                onLongClick = { listener?.onSeatLongClick(seat) }
            )
            seatContainer.addView(seatView)
            // The gamer status is set after bind, so bind cannot replace it.
            updateSitGamerStatus(i)
        }
    }

    fun freeSeat(i: Int, showAnimation: Boolean) {
        getSeatAt(i)?.let {
            it.seatState = GameState.SeatState.FREE_SEAT
            bindSeatView(seatContainer, i, it, showAnimation)
        }
    }

    /**
     * clear runs on each child before removal. The final removeAllViews also removes the inflated
     * layout from this view.
     */
    fun clearSeats() {
        listener = null
        seats = arrayListOf()
        for (i in 0 until seatContainer.childCount) {
            getSeatView(seatContainer, i)?.clear()
        }
        seatContainer.removeAllViews()
        removeAllViews()
    }

    fun reserveSeat(i: Int) {
        getSeatAt(i)?.let {
            it.seatState = GameState.SeatState.RESERVED_SEAT
            bindSeatView(seatContainer, i, it)
        }
    }

    /**
     * The waiting state of the view is stopped even when the seat is not reserved. Only a reserved
     * seat goes back to free, without animation.
     */
    fun stopSeatWaiting(i: Int) {
        getSeatAt(i)?.let {
            getSeatView(seatContainer, i)?.stopWaiting()
            // The wait's end (the seat question's NO, a reservation cancelled) frees a seat reserved for it.
            if (it.seatState == GameState.SeatState.RESERVED_SEAT) freeSeat(i, false)
        }
    }

    /**
     * The state is changed before binding, so the view is drawn as taken with the new player.
     */
    fun takeSeat(i: Int, gamer: Player) {
        getSeatAt(i)?.let {
            it.seatState = GameState.SeatState.TAKEN_SEAT
            it.currentPlayer = gamer
            bindSeatView(seatContainer, i, it)
        }
    }

    fun startSeatWaiting(i: Int) {
        getSeatAt(i)?.let {
            getSeatView(seatContainer, i)?.startWaiting()
        }
    }

    /**
     * Stores the uid value as the seat's currentBet, and the view then redraws the bet from the
     * updated seat.
     */
    fun updateSeatBet(i: Int, uid: Long) {
        getSeatAt(i)?.let {
            it.currentBet = uid
            getSeatView(seatContainer, i)?.updateBet(it)
        }
    }

    /**
     * Rebinds every seat from its current state, then reapplies its status, like populateSeats but
     * without recreating the views.
     */
    fun rebindAllSeats(showAnimation: Boolean) {
        seats.forEachIndexed { i, seat ->
            bindSeatView(seatContainer, i, seat, showAnimation)
            updateSitGamerStatus(i)
        }
    }

    fun showFreeSeats() {
        seats.forEachIndexed { i, seat ->
            if (seat.seatState == GameState.SeatState.FREE_SEAT) {
                getSeatView(seatContainer, i)?.showFreeSeat()
            }
        }
    }

    /**
     * A click reports the seat and its index, while a long click reports only the seat.
     */
    interface SeatListener {
        fun onSeatClick(seat: GameState.PlayerSeat, index: Int)
        fun onSeatLongClick(seat: GameState.PlayerSeat)
    }
}
