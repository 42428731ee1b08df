/*
 * Keeps one remembered player with its id and seat, checks incoming players against them, and
 * holds a fixed table of avatar offsets keyed by avatar count. rememberPlayer sets player,
 * playerId and seatId together, and clear resets all three and empties the remembered avatars.
 * matchesPlayer and updateFromPlayer read the id from the held player object, while
 * isDifferentPlayer reads the stored playerId field. Setting the public player property directly,
 * without rememberPlayer, lets the two disagree.
 */
package com.garvirio.gamecommon.baseGame.controls

import app.player.Player

data class AvatarModel(
    var player: Player? = null,
    var rememberedAvatars: HashMap<*, *>? = null
) {

    private var playerId: Long = 0
    private var seatId: Long = 0

    // Offset values keyed by the number of avatars
    val avatarOffsets: HashMap<Int, Array<Int>> = HashMap()

    /**
     * Keys 1 to 7 each hold as many values as the key. Odd counts start at -180, and even counts
     * start at -168 and -192. Each further pair steps 24 further out on alternate sides; for
     * example, key 5 gives -180, -156, -204, -132, -228. Any count above 7 has no entry, so a
     * lookup returns null.
     */
    init {
        this.avatarOffsets[1] =
            arrayOf(-180)
        this.avatarOffsets[2] =
            arrayOf(-168, -192)
        this.avatarOffsets[3] =
            arrayOf(-180, -156, -204)
        this.avatarOffsets[4] =
            arrayOf(-168, -192, -144, -216)
        this.avatarOffsets[5] = arrayOf(
            -180,
            -156,
            -204,
            -132,
            -228
        )
        this.avatarOffsets[6] = arrayOf(
            -168,
            -192,
            -144,
            -216,
            -120,
            -240
        )
        this.avatarOffsets[7] = arrayOf(
            -180,
            -156,
            -204,
            -132,
            -228,
            -108,
            -252
        )
    }

    /**
     * With no player held, the compared id is -1. After clearSeat, a player matches on id alone.
     */
    fun matchesPlayer(other: Player?): Boolean {
        // True only when the ids match and either the seat is the same or no seat is stored; a
        // player on a different stored seat does not match.
        return (other != null && other.id == currentPlayerId()) && ((other != null && other.seatId == this.seatId) || this.isSeatUnset())
    }

    /**
     * The map is emptied before the reference is dropped, so any other holder of the same map also
     * sees it empty.
     */
    fun clear() {
        this.player = null
        this.playerId = 0
        this.seatId = 0
        val rememberedAvatars: HashMap<*, *>? = this.rememberedAvatars
        rememberedAvatars?.clear()
        this.rememberedAvatars = null
    }

    fun clearSeat() {
        this.seatId = 0
    }

    // Id of the current player, or -1 when no player is set
    fun currentPlayerId(): Long {
        return this.player?.id ?: -1L
    }

    fun isSeatUnset(): Boolean {
        return this.seatId == 0L
    }

    /**
     * Returns false only when the ids agree (or no id is stored) and the seats agree. The
     * exception is the case where both seats and the stored id are all 0. For example, stored id 0
     * and seat 0 with an incoming seat of 0 gives isSameSeat true and isUnseatedSameUser true, so
     * the result is true. A null player always gives true.
     */
    fun isDifferentPlayer(other: Player?): Boolean {
        var isDifferent = false
        if (!(other != null && other.id == this.playerId)) {
            isDifferent = this.playerId != 0L
        }
        val isSameSeat = other != null && other.seatId == this.seatId
        val isUnseatedSameUser = other != null && other.seatId == 0L && this.playerId == 0L
        return when {
            !isDifferent && isSameSeat && !isUnseatedSameUser -> false
            else -> true
        }
    }

    /**
     * Keeps the same object, so a later updateFromPlayer writes into the instance passed here.
     */
    fun rememberPlayer(pPlayer: Player) {
        this.player = pPlayer
        this.playerId = pPlayer.id
        this.seatId = pPlayer.seatId
    }

    /**
     * Returns true only when the ids match and at least one of team, avatar or avatarUrl differs.
     * Those three fields are then copied onto the held object in place.
     */
    fun updateFromPlayer(pPlayer: Player): Boolean {
        if (pPlayer.id != currentPlayerId()) return false
        val currentPlayer = this.player
        if (currentPlayer != null && currentPlayer.team == pPlayer.team && currentPlayer.avatar == pPlayer.avatar && currentPlayer.avatarUrl == pPlayer.avatarUrl) {
            return false
        }
        this.player?.team = pPlayer.team
        this.player?.avatar = pPlayer.avatar
        this.player?.avatarUrl = pPlayer.avatarUrl
        return true
    }
}
