/*
 * Pairs player data with a lock end time, and adds a mutable gift info slot.
 */
package app.betting

import app.player.Player
import app.player.PlayerData

class JalsaLiaFriendData(
    val playerData: PlayerData,
    val endLockTimeInMillis: Long
) {
  var giftInfo: Player? = null

  /**
   * Equality and hashCode use only playerData and endLockTimeInMillis, so instances that differ
   * only in giftInfo compare equal and hash alike.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is JalsaLiaFriendData) return false
    if (playerData != other.playerData) return false
    return endLockTimeInMillis == other.endLockTimeInMillis
  }

  override fun hashCode(): Int {
    var result = playerData.hashCode()
    result = 31 * result + endLockTimeInMillis.hashCode()
    return result
  }

  override fun toString() = "JalsaLiaFriendData(playerData=$playerData, endLockTimeInMillis=$endLockTimeInMillis)"
}
