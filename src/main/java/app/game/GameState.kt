/*
 * Base round state for a table game. Four setters each re-check the join, seat, start and payment
 * flags and set isReady once all four are true. Plain fields hold the bet, balance, timing and
 * winnings. Seats live in myPlayers and are read through getSeatAt. The nested enums turn short
 * wire codes into states through fromCode, which falls back to NONE.
 */
package app.game

import app.player.Player

abstract class GameState : AbstractRound() {

    // Once all four flags are set, the state becomes ready.
    var isJoined = false
        set(value) {
            field = value
            // isReady is only ever set to true here, and clearing a flag later does not reset it,
            // so the four flags may be set in any order.
            if (isJoined && isSeated && isStarted && isPaid) {
                isReady = true
            }
        }
    var isSeated = false
        set(value) {
            field = value
            if (isJoined && isSeated && isStarted && isPaid) {
                isReady = true
            }
        }
    var isStarted = false
        set(value) {
            field = value
            if (isJoined && isSeated && isStarted && isPaid) {
                isReady = true
            }
        }
    var isPaid = false
        set(value) {
            field = value
            if (isJoined && isSeated && isStarted && isPaid) {
                isReady = true
            }
        }
    /**
     * Java callers see the getter as isReadyFlag() instead of isReady().
     */
    @get:JvmName("isReadyFlag")
    var isReady = false

    var isFlagged = false

    var gameId: Long = 0

    var message = MessageType.NONE

    var gameMode = GameMode.NONE

    var descriptionId: String = ""

    var bet: Long = 0

    var uid: Long = 0

    var currentBalance: Long = 0

    var latency: Long = 0

    var endTime: Long = 0

    var startTime: Long = 0

    var playerState:Short = 0

    var amountWon: Long = 0

    var seatNumber: Int = 0

    /**
     * getSeatAt indexes this list directly.
     */
    val myPlayers: ArrayList<PlayerSeat> = ArrayList()

    /**
     * An index at or past the end gives null instead of throwing; with two seats, getSeatAt(2) is
     * null.
     */
    fun getSeatAt(index: Int) = if (myPlayers.size > index) myPlayers[index] else null

    /** The details a game-details update carries; the event may carry none. */
    class GameDetails

    /**
     * One table seat: its bet, winnings, seat and gamer state, position and occupant.
     */
    class PlayerSeat {

        var amountWon2: Long = 0

        var currentBet: Long = 0

        var seatState: SeatState = SeatState.NONE

        var gamerState: GamerState = GamerState.NONE

        var position: Int = 0

	    var currentPlayer: Player? = null

        /** A finished club game's seat: the player's points and the cash won. */
        var uid: Long = 0

        var cash: Long = 0

        /** The seated player (currentPlayer), under the name the dispatcher and managers use. */
        var player: Player?
            get() = currentPlayer
            set(value) { currentPlayer = value }
    }


    /**
     * Codes -1 to 4 are game statuses and 20 to 27 are seat or game actions.
     */
    enum class MessageType(val code: Short) {
        NONE(-1),
        GAME_STATUS_STOPPED(0),
        GAME_STATUS_WAITING_FOR_PLAYERS(1),
        GAME_STATUS_STARTING(2),
        GAME_STATUS_PLAY(3),
        GAME_STATUS_GAME_END(4),
        ACTION_SIT_RESERVATION(20),
        ACTION_SIT_TAKE(21),
        ACTION_SIT_RELEASE(22),
        ACTION_SET_READY(23),
        ACTION_PLAYER_KICKED(24),
        ACTION_GAME_FINISHED(25),
        ACTION_POINTS_CHANGED(26),
        ACTION_SIT_OUT(27);

        val isAction: Boolean
            get() = when (fromCode(code)) {
                ACTION_SIT_RESERVATION, ACTION_SIT_TAKE, ACTION_SIT_RELEASE, ACTION_SET_READY, ACTION_PLAYER_KICKED, ACTION_GAME_FINISHED, ACTION_POINTS_CHANGED, ACTION_SIT_OUT -> true
                else -> false
            }
        val isPlay: Boolean
            get() = code == GAME_STATUS_PLAY.code

        companion object {
            /**
             * Scans values() in order; an unknown code such as 99 yields NONE rather than
             * throwing.
             */
            fun fromCode(code: Short): MessageType {
                values().forEach {
                    if (it.code == code)
                        return it
                }
                return NONE
            }
        }
    }

    enum class GamerState(val code: Short) {
        NONE((-1).toShort()),
        OBSERVER(0),
        GAMER_AT_THE_TABLE(1),
        GAMER_IS_READY(2),
        GAMER_IS_PLAYING(3),
        GAMER_FINISHED_GAME(4);

        companion object {
            fun fromCode(code: Short): GamerState {
                values().forEach {
                    if (it.code == code)
                        return it
                }
                return NONE
            }
        }
    }

    enum class SeatState(val code: Short) {
        /**
         * Here NONE has code 0, so decoding 0 and decoding an unknown code both give NONE.
         */
        NONE(0),
        FREE_SEAT(1),
        RESERVED_SEAT(2),
        TAKEN_SEAT(3);

        companion object {
            fun fromCode(code: Short): SeatState {
                values().forEach {
                    if (it.code == code)
                        return it
                }
                return NONE
            }
        }
    }

    enum class GameMode(val code: Short) {
        /**
         * No constant has code 0, so fromCode(0) gives NONE.
         */
        NONE(-1),
        MULTI_PLAYER(1),
        SINGLE_PLAYER(2);

        companion object {
            fun fromCode(gameMode: Short): GameMode {
                values().forEach {
                    if (it.code == gameMode)
                        return it
                }
                return NONE
            }
        }
    }
}
