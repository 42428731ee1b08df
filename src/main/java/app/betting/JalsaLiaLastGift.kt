/*
 * Records the last gift sent or received: its type, the other player, send time, money type, lock
 * time and recipient count. The constructor values define identity, while reward and received are
 * mutable extras.
 */
package app.betting

import app.player.Player
import app.player.PlayerData

class JalsaLiaLastGift(
    var giftType: GiftType = GiftType.NONE,
    var playerData: PlayerData? = null,
    var sendTimeInSec: Long = 0,
    var spadesAction: JalsaLiaData.MoneyType = JalsaLiaData.MoneyType.NONE,
    var lockTimeInMillis: Long = 0,
    var sendToPlayerCount: Long = 0
) {
  var reward: Player? = null
  var received = false

  /**
   * reward and received are left out here and in hashCode, so marking a gift received leaves its
   * equality and hash unchanged.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is JalsaLiaLastGift) return false
    if (giftType != other.giftType) return false
    if (playerData != other.playerData) return false
    if (sendTimeInSec != other.sendTimeInSec) return false
    if (spadesAction != other.spadesAction) return false
    if (lockTimeInMillis != other.lockTimeInMillis) return false
    return sendToPlayerCount == other.sendToPlayerCount
  }

  override fun hashCode(): Int {
    var result = giftType.hashCode()
    result = 31 * result + (playerData?.hashCode() ?: 0)
    result = 31 * result + sendTimeInSec.hashCode()
    result = 31 * result + spadesAction.hashCode()
    result = 31 * result + lockTimeInMillis.hashCode()
    result = 31 * result + sendToPlayerCount.hashCode()
    return result
  }

  override fun toString() = "JalsaLiaLastGift(giftType=$giftType, playerData=$playerData, sendTimeInSec=$sendTimeInSec, " +
      "spadesAction=$spadesAction, lockTimeInMillis=$lockTimeInMillis, sendToPlayerCount=$sendToPlayerCount)"

  enum class GiftType {
    NONE, RECEIVED, SEND
  }
}
