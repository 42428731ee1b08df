package app.evtatra

import app.evtatra.data.GameInfoData
import app.evtatra.data.GameStatusData
import app.evtatra.data.GameStatusExtra
import app.evtatra.data.NetEvents
import app.game.GameState
import app.net.MessageBuffer
import app.network.ListenerDispatcher
import app.network.ServerRequest
import app.player.DelayedRunner
import app.util.Logger

typealias EvtaTraInfoData = GameInfoData
typealias RoundStateData = GameStatusExtra

/**
 * Reads a club table's messages (3 N_CMD_GAME_STATUS, 4 N_CMD_GAME_INFO, 5 command, 13 draw
 * result) and hands them to the table's NetEvents listeners. Each message starts with the u32
 * table id; the game's own fields are read by the subclass. Wire order:
 * 4: u32 table, u32 club, u8 mode, i64 start time, string description, i64 pot, u8 status,
 *    u8 seat index, u8 max players, i64 stake, u8 currency, u32 timeout, u8 table size, i64 min bet,
 *    i64 max bet, u8 seats, each (u8 seat state, u8 gamer state, i64 points, u32 uid, string nick);
 *    then the game's part (readGameInfo).
 * 3: u32 table, u8 message type, then by type: 2 i64 total bet; 3 i64 round, i64 start time and
 *    the game's part (readRoundState); 4 u8 n, n x (u8 seat, i64 amount), i64 bonus, i64 pot;
 *    20 u8 seat, u32 uid, i64 balance; 21 u8 seat, u32 uid; 22-25 u8 seat; 26 u8 seat, i64 points.
 */
abstract class ClubTableHandler : ListenerDispatcher() {

    abstract fun readGameInfo(pEvtaTraInfoData: EvtaTraInfoData, pMsgLib: MessageBuffer): EvtaTraInfoData

    abstract fun readRoundState(roundId: Long, pMsgLib: MessageBuffer): RoundStateData

    abstract fun handleCommand(pCmd: Int, pMsgLib: MessageBuffer)

    abstract fun handleDrawResult(pCmd: Int, pMsgLib: MessageBuffer)

    fun getDataEventListeners(pCmd: Int): ArrayList<*> = ArrayList(getListeners(pCmd))

    override fun handleMessage(request: ServerRequest?, rcbuf: MessageBuffer, eventId: Int): Boolean {
        when (eventId) {
            4 -> {
                Logger.logGeneral("[4] N_CMD_GAME_INFO")
                val tableId = rcbuf.readUnsignedInt()
                val info = GameInfoData(rcbuf.readUnsignedInt(), tableId)
                info.mode = rcbuf.readUnsignedByte()
                info.startTime = rcbuf.readLong()
                info.description = rcbuf.readString()
                info.pot = rcbuf.readLong()
                info.statusCode = rcbuf.readUnsignedByte()
                info.seatIndex = rcbuf.readUnsignedByte().toInt()
                info.maxPlayers = rcbuf.readUnsignedByte()
                info.stake = rcbuf.readLong()
                info.currency = rcbuf.readUnsignedByte()
                info.timeout = rcbuf.readUnsignedInt()
                info.tableSize = rcbuf.readUnsignedByte()
                info.minBet = rcbuf.readLong()
                info.maxBet = rcbuf.readLong()
                val seatCount = rcbuf.readUnsignedByte()
                info.seatCount = seatCount
                val seats = ArrayList<GameState.PlayerSeat>()
                repeat(seatCount.toInt()) { index ->
                    val seat = GameState.PlayerSeat()
                    seat.position = index
                    seat.seatState = GameState.SeatState.fromCode(rcbuf.readUnsignedByte())
                    seat.gamerState = GameState.GamerState.fromCode(rcbuf.readUnsignedByte())
                    seat.currentBet = rcbuf.readLong()
                    val uid = rcbuf.readUnsignedInt()
                    val nick = rcbuf.readString()
                    if (uid != 0L) {
                        seat.currentPlayer = app.player.Player().also { it.setId(uid); it.setNick(nick) }
                    }
                    seats.add(seat)
                }
                info.seats = seats
                val data = readGameInfo(info, rcbuf).apply {
                    // A game's own info (EvtaTraInfo) copies only the table's settings: the state read above goes with it.
                    mode = info.mode; startTime = info.startTime; description = info.description; pot = info.pot
                    statusCode = info.statusCode; seatIndex = info.seatIndex; this.seats = seats
                }
                notify(request, eventId) { it.onGameInfoData(data) }
                return true
            }
            3 -> {
                Logger.logGeneral("[4] N_CMD_GAME_STATUS")
                val status = GameStatusData(rcbuf.readUnsignedInt(),
                        GameState.MessageType.fromCode(rcbuf.readUnsignedByte()))
                var extra: GameStatusExtra? = null
                when (status.messageType) {
                    GameState.MessageType.GAME_STATUS_STARTING -> status.totalBet = rcbuf.readLong()
                    GameState.MessageType.GAME_STATUS_PLAY -> {
                        val roundId = rcbuf.readLong()
                        status.gameIdValue = roundId
                        status.startTime = rcbuf.readLong()
                        extra = readRoundState(roundId, rcbuf)
                    }
                    GameState.MessageType.GAME_STATUS_GAME_END -> {
                        val scores = ArrayList<GameStatusData.Score>()
                        repeat(rcbuf.readUnsignedByte().toInt()) {
                            scores.add(GameStatusData.Score(rcbuf.readUnsignedByte().toInt(), rcbuf.readLong()))
                        }
                        status.scores = scores
                        status.bonus = rcbuf.readLong()
                        status.pot2 = rcbuf.readLong()
                    }
                    GameState.MessageType.ACTION_SIT_RESERVATION -> status.sitReservation =
                            GameStatusData.SeatClaim(rcbuf.readUnsignedByte().toInt(), rcbuf.readUnsignedInt(), rcbuf.readLong())
                    GameState.MessageType.ACTION_SIT_TAKE -> status.sitTake =
                            GameStatusData.SeatClaim(rcbuf.readUnsignedByte().toInt(), rcbuf.readUnsignedInt(), 0L)
                    GameState.MessageType.ACTION_SIT_RELEASE, GameState.MessageType.ACTION_SET_READY,
                    GameState.MessageType.ACTION_PLAYER_KICKED, GameState.MessageType.ACTION_GAME_FINISHED ->
                        status.seatNumber = rcbuf.readUnsignedByte()
                    GameState.MessageType.ACTION_POINTS_CHANGED -> {
                        status.seatNumber = rcbuf.readUnsignedByte()
                        status.points = rcbuf.readLong()
                    }
                    else -> {}
                }
                notify(request, eventId) { it.onGameStatusUpdated(status, extra) }
                return true
            }
            5 -> {
                handleCommand(eventId, rcbuf)
                return true
            }
            13 -> {
                handleDrawResult(eventId, rcbuf)
                return true
            }
        }
        return false
    }

    private fun notify(request: ServerRequest?, eventId: Int, action: (NetEvents) -> Unit) {
        for (listener in ArrayList(collectListeners(request, eventId))) {
            (listener as? NetEvents)?.let { DelayedRunner.post { action(it) } }
        }
    }
}
