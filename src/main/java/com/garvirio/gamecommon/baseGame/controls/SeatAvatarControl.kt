/*
 * Extends AvatarControl with seat state: it remembers the Player bound to the seat and can show
 * text labels for the free, reserved, kick and sit-down states, each at its own text size. Binding
 * refreshes the frame first, then shows the player only when one is given; reset and release drop
 * the stored player.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.util.AttributeSet
import app.player.Player
import app.util.AppHelper

/**
 * avatar control aware of player seat state
 */
class SeatAvatarControl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AvatarControl(context, attrs, defStyleAttr) {

    /**
     * Label sizes are 8dp for kick and sit-down, 20dp for the single-letter reserved mark, and 6dp
     * for free seat.
     */
    private val smallTextSize = AppHelper.dpToPxInt(8)
    private val largeTextSize = AppHelper.dpToPxInt(20)
    private val tinyTextSize = AppHelper.dpToPxInt(6)
    private var seatPlayer: Player? = null

    override fun reset() {
        super.reset()
        // Drops the stored player after the base reset.
        seatPlayer = null
    }

    override fun release() {
        // Resets first, so the player reference and base state are cleared before the base release
        // runs.
        reset()
        super.release()
    }

    /**
     * sets player for the seat
     */
    fun bind(player: Player?) {
        // Refreshes before storing, so a null player leaves a refreshed, empty seat.
        refreshFrame()

        seatPlayer = player

        player?.let {
            showPlayer(it)
        }
    }

    /**
     * clears content of this seat
     */
    fun clearSeat() {
        refreshFrame()
    }

    /**
     * show "Free Seat" text
     */
    fun showFreeSeat() {
        setAvatarText(AppHelper.LS("free_seat"))
        setAvatarTextSize(tinyTextSize)
    }

    /**
     * show "Kick from Sit" text
     */
    fun showKickFromSit() {
        setAvatarText(AppHelper.LS("kick_from_sit"))
        setAvatarTextSize(smallTextSize)
    }

    /**
     * show "R" text
     */
    fun showReserved() {
        setAvatarText("R")
        setAvatarTextSize(largeTextSize)
    }

    /**
     * show "Sit Down" text
     */
    fun showSitDown() {
        setAvatarText(AppHelper.LS("sit_down"))
        setAvatarTextSize(smallTextSize)
    }

    fun setAvatarFor(player: Player?) {
        // Same sequence as bind: refresh, store, then show the player only when it is not null.
        refreshFrame()

        seatPlayer = player
        if (player != null) {
            showPlayer(player)
        }
    }

}
