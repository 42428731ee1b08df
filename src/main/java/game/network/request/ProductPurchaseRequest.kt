/*
 * Sends purchase request code 431, choosing the wire layout from productData's vipLevel and
 * casting productData to the matching group type. Every branch writes the code, userId and the
 * vipLevel id as a byte, then branch-specific fields, and flushes. A branch writes only when its
 * group has a selection, and for spin-style products only when a player is also given. Otherwise,
 * and for any unlisted vipLevel, dispatch writes and flushes nothing.
 */
package game.network.request

import app.betting.BetGroup
import app.betting.GiftSendGroup
import app.betting.SpinGroup
import app.betting.JalsaLiaData
import app.betting.JalsaLiaHigherLevel
import app.betting.JalsaLiaOptions
import app.betting.JalsaLiaPointsOptions
import app.betting.JalsaLiaTimeOptions
import app.net.MessageBuffer
import app.network.ServerRequest
import app.player.Player

class ProductPurchaseRequest(private val productData: JalsaLiaOptions, private val player: Player? = null) : ServerRequest() {

    init {
        this.state = 431
    }

    // Nothing is sent when the product has no selected option.
    override fun dispatch(messageBuffer: MessageBuffer) {
        // The vipLevel must match productData's real class, since each cast below throws
        // ClassCastException on a mismatch.
        when (productData.vipLevel) {
            JalsaLiaData.MoneyType.HIGHER_BETS -> {
                val betGroup = productData as BetGroup
                val selectedBid = betGroup.getSelectedBet()
                if (selectedBid != null) {
                    // Bets add the selected bet's timeId and the group's status id, each as one
                    // byte.
                    messageBuffer.writeCompactInt(state).writeVarLong(userId).writeByte(betGroup.vipLevel.id.toShort()).writeByte(selectedBid.timeId.toShort()).writeByte(betGroup.status.id)
                    messageBuffer.flushWrite()
                    return
                }
            }

            JalsaLiaData.MoneyType.VIP_TURBO_PLUS -> {
                val timeOptions = productData as JalsaLiaTimeOptions
                val selected = timeOptions.getSelectedOption()
                if (selected != null) {
                    // Here the selected option's timeId is written as an unsigned short, not a
                    // byte as in the bet branch.
                    messageBuffer.writeCompactInt(state).writeVarLong(userId).writeByte(timeOptions.vipLevel.id.toShort()).writeUnsignedShort(selected.timeId)
                    messageBuffer.flushWrite()
                    return
                }
            }

            JalsaLiaData.MoneyType.VIP_POINTS_PURCHASE -> {
                val pointsOptions = productData as JalsaLiaPointsOptions
                val selected = pointsOptions.getSelectedOption()
                if (selected != null) {
                    // Points purchases send the selected option's index as a byte instead of a
                    // timeId.
                    messageBuffer.writeCompactInt(state).writeVarLong(userId).writeByte(pointsOptions.vipLevel.id.toShort()).writeByte(selected.index.toShort())
                    messageBuffer.flushWrite()
                    return
                }
            }

            JalsaLiaData.MoneyType.HIGHER_VIP_LEVEL -> {
                val higherLevel = productData as JalsaLiaHigherLevel
                val spade = higherLevel.getSelectedSpade()
                if (spade != null) {
                    // Higher-level purchases send the spade's timeId, then the second vipLevel2 id
                    // as a byte.
                    messageBuffer.writeCompactInt(state).writeVarLong(userId).writeByte(higherLevel.vipLevel.id.toShort()).writeByte(spade.timeId.toShort()).writeByte(higherLevel.vipLevel2.id)
                    messageBuffer.flushWrite()
                    return
                }
            }

            // These five money types share one SpinGroup layout.
            JalsaLiaData.MoneyType.LS_LOTS, JalsaLiaData.MoneyType.RANK_BOX,
            JalsaLiaData.MoneyType.PREMIUM_SPIN, JalsaLiaData.MoneyType.MISSION_POINTS,
            JalsaLiaData.MoneyType.LEAGUE_MULTIPLIER_DRAW -> {
                val spinGroup = productData as SpinGroup
                val item = spinGroup.findSelectedItem()
                // Both a selected item and a non-null player are required; if either is missing,
                // nothing is sent.
                if (item != null && player != null) {
                    // The player's id is written as an unsigned int; the found item only gates
                    // sending.
                    messageBuffer.writeCompactInt(state).writeVarLong(userId).writeByte(spinGroup.vipLevel.id.toShort()).writeUnsignedInt(player.id)
                    messageBuffer.flushWrite()
                    return
                }
            }

            JalsaLiaData.MoneyType.GAME_CHAT_GIFT_SEND -> {
                val giftGroup = productData as GiftSendGroup
                val item = giftGroup.findCurrentItem()
                if (item != null) {
                    // The selected item itself is not written; the game of the group's status goes out as a
                    // var long.
                    messageBuffer.writeCompactInt(state).writeVarLong(userId).writeByte(giftGroup.vipLevel.id.toShort()).writeVarLong(giftGroup.status.id)
                    messageBuffer.flushWrite()
                    return
                }
            }

            else -> {}
        }
    }
}
