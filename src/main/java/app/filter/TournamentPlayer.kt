/*
 * Holds one tournament participant. Its getters prefer data from a weakly referenced live Player
 * and fall back to constructor values when no Player is set or it has been collected. getRole
 * picks its PlayerSortKind.
 */
package app.filter

import app.countries.EnumRegistry.VipLevel
import app.player.Player
import app.util.ColorPalette
import java.lang.ref.WeakReference

class TournamentPlayer(
    val id: Long,
    val vipNick: VipLevel,
    val nick: String = "",
    var seat: Int = 0,
    val score: Int = 0,
    val joinTime: Long = 0,
    var isReady: Boolean = false,
) {
    private var playerRef: WeakReference<Player>? = null
    var isSpectator: Boolean = false
    var isLeaving: Boolean = false

    fun getNickname(): String = getPlayer()?.nickname ?: nick
    fun getVipLevelValue(): Int = getPlayer()?.level?.toInt() ?: ColorPalette.getRankColor(vipNick.id)

    fun getPlayer(): Player? = playerRef?.get()
    fun setPlayer(pPlayer: Player) {
        playerRef = WeakReference(pPlayer)
    }

    fun getRole(): PlayerSortKind = if (isSpectator) PlayerSortKind.IS_SPECTATOR
    else PlayerSortKind.IS_TOURNAMENT_PLAYER

    val isNotBankrupt: Boolean
        get() {
            val chips = getPlayer()?.cash
            // With no attached Player the value is null, which counts as not bankrupt; only cash
            // of exactly 0 does.
            return !(chips == 0L)
        }

}
