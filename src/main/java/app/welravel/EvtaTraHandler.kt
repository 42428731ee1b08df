/*
 * Decodes game messages from a MessageBuffer into view-model objects and forwards the resulting
 * events to data event listeners through DelayedRunner.runOnUi. Every reader consumes fields in a
 * fixed order, so its reads must match the message layout exactly, and each repeated group is
 * preceded by a count byte. handleCommand reads a packet id and a power-up code, then a payload
 * whose shape depends on that code. handleDrawResult reads a board layout header and then its
 * tiles.
 */
package app.welravel

import app.evtatra.EvtaTraInfoData
import app.evtatra.DataEventListener
import app.evtatra.ClubTableHandler
import app.evtatra.RoundStateData

import app.mahjong.viewmodel.BoardLayout
import app.mahjong.viewmodel.EvtaTraInfo
import app.mahjong.viewmodel.MahjongTile
import app.mahjong.viewmodel.Move.EmptyMove
import app.mahjong.viewmodel.Move.MatchMove
import app.mahjong.viewmodel.Move.MultiTileMove
import app.mahjong.viewmodel.Move.PairMove
import app.mahjong.viewmodel.Move.PowerUp
import app.mahjong.viewmodel.RoundSlot
import app.mahjong.viewmodel.SectionRange

import app.net.MessageBuffer

import app.player.DelayedRunner

class EvtaTraHandler : ClubTableHandler() {

    // Runs the action through DelayedRunner for every entry that is a data event listener.
    private fun dispatchToListeners(list: ArrayList<*>, action: DataEventListener.() -> Unit) {
        for (item in list) {
            // The safe cast skips entries that are not DataEventListener without raising an error.
            val listener = item as? DataEventListener
            listener?.let {
                // Each listener gets its own posted action, and `it` is the receiver of that
                // action.
                DelayedRunner.runOnUi {
                    it.action()
                }
            }
        }
    }

    /**
     * Four setting bytes come first, then a count byte and that many three-byte ranges, so a count
     * of 2 reads 6 more bytes. A flag is true only when its byte is exactly 1.
     */
    override fun readGameInfo(pEvtaTraInfoData: EvtaTraInfoData, pMsgLib: MessageBuffer): EvtaTraInfoData {
        val info = EvtaTraInfo(pEvtaTraInfoData)
        info.level = pMsgLib.readUnsignedByte()
        info.limit = pMsgLib.readUnsignedByte()
        info.rate = pMsgLib.readUnsignedByte()
        info.bonus = pMsgLib.readUnsignedByte()
        val playerCount = pMsgLib.readUnsignedByte()
        repeat(playerCount.toInt()) {
            val start = pMsgLib.readUnsignedByte()
            val end = pMsgLib.readUnsignedByte()
            val flag = pMsgLib.readUnsignedByte()
            info.players.add(SectionRange(start, end, flag.toInt() == 1))
        }
        return info
    }

    override fun readRoundState(roundId: Long, pMsgLib: MessageBuffer): RoundStateData {
        // Tiles follow only when this byte is 1. For any other value the slot is empty and nothing
        // more is read.
        val hasData = pMsgLib.readUnsignedByte().toInt() == 1
        val slot = RoundSlot(roundId, hasData)
        if (hasData) {
            val tileCount = pMsgLib.readUnsignedByte()
            repeat(tileCount.toInt()) {
                // Each tile takes three bytes: a packed unsigned short, then a position byte.
                val packed = pMsgLib.readUnsignedShort()
                val pos = pMsgLib.readUnsignedByte()
                slot.items.add(MahjongTile(MahjongTile.unpack(packed), pos))
            }
        }
        return slot
    }

    override fun handleCommand(pCmd: Int, pMsgLib: MessageBuffer) {
        // The packet id always comes first and is passed to the listeners with the move.
        val packetId = pMsgLib.readUnsignedInt()
        val powerUp = PowerUp.fromCode(pMsgLib.readUnsignedByte())
        // An unknown code falls into the else branch, so no payload is read and no listener is
        // called.
        when (powerUp) {
            // PROMPT has no payload.
            PowerUp.PROMPT -> {
                dispatchToListeners(getDataEventListeners(pCmd)) {
                    onPowerUp(packetId, EmptyMove)
                }
            }
            PowerUp.ROLLBACK -> {
                // The ROLLBACK payload is two tiles, each a packed short plus a position byte, six
                // bytes in all.
                val firstIds = MahjongTile.unpack(pMsgLib.readUnsignedShort())
                val firstPos = pMsgLib.readUnsignedByte()
                val secondIds = MahjongTile.unpack(pMsgLib.readUnsignedShort())
                val secondPos = pMsgLib.readUnsignedByte()
                dispatchToListeners(getDataEventListeners(pCmd)) {
                    onPowerUp(packetId, PairMove(MahjongTile(firstIds, firstPos), MahjongTile(secondIds, secondPos)))
                }
            }
            PowerUp.SHUFFLE -> {
                val ids = ArrayList<MahjongTile>()
                // The SHUFFLE payload is a count byte followed by three bytes per tile.
                val count = pMsgLib.readUnsignedByte()
                repeat(count.toInt()) {
                    val packed = pMsgLib.readUnsignedShort()
                    val pos = pMsgLib.readUnsignedByte()
                    ids.add(MahjongTile(MahjongTile.unpack(packed), pos))
                }
                dispatchToListeners(getDataEventListeners(pCmd)) {
                    onPowerUp(packetId, MultiTileMove(ids))
                }
            }
            PowerUp.TAKE_PAIR -> {
                // The TAKE_PAIR payload is two packed shorts with no position bytes, so the tiles
                // are built without a position.
                val firstIds = MahjongTile.unpack(pMsgLib.readUnsignedShort())
                val secondIds = MahjongTile.unpack(pMsgLib.readUnsignedShort())
                dispatchToListeners(getDataEventListeners(pCmd)) {
                    onPowerUp(packetId, MatchMove(MahjongTile(firstIds), MahjongTile(secondIds)))
                }
            }
            else -> {}
        }
    }

    override fun handleDrawResult(pCmd: Int, pMsgLib: MessageBuffer) {
        // The header is read as an unsigned int, then a long, then five unsigned bytes, passed in
        // that order to the BoardLayout constructor.
        val boardLayout = BoardLayout(
            pMsgLib.readUnsignedInt(),
            pMsgLib.readLong(),
            pMsgLib.readUnsignedByte(),
            pMsgLib.readUnsignedByte(),
            pMsgLib.readUnsignedByte(),
            pMsgLib.readUnsignedByte(),
            pMsgLib.readUnsignedByte()
        )
        // The tile count comes from the layout just built. Each tile is one packed short with no
        // position byte.
        repeat(boardLayout.tileCount.toInt()) {
            boardLayout.placed.add(MahjongTile(MahjongTile.unpack(pMsgLib.readUnsignedShort())))
        }
        // Listeners receive the layout only after all of its tiles have been added.
        dispatchToListeners(getDataEventListeners(pCmd)) {
            onDrawResult(boardLayout)
        }
    }
}
