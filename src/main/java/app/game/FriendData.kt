/*
 * Holds one friend's profile and activity counters, plus mutable unread-post, selection and
 * violation-block state.
 */
package app.game

import app.countries.EnumRegistry.OnlineStatus
import app.countries.EnumRegistry.VipLevel
import app.player.PlayerData

/**
 * friendUid, nick, vipColor and avatarVersion pass straight to PlayerData, vipLegendCount is
 * widened from Short to Long there, and uid copies friendUid into a plain field.
 */
data class FriendData(
        val friendUid: Long,
        val nick: String,
        val vipColor: VipLevel,
        val onlineStatus: OnlineStatus,
        val avatarVersion: Long,
        val vipLegendCount: Short,
        val lastLoggedTimestamp: Long,
        val lastPlayedGid: Long,
        val gamesCount: Int,
        val friendsCount: Int,
        val bigwinCount: Int,
        var unreadPostsCount: Int,
        val cash: Long,
        var isSelected: Boolean,
        var isBlockedByViolation: Boolean) : PlayerData(friendUid, nick, vipColor, avatarVersion, vipLegendCount.toLong()) {
    /** The friend's uid as PlayerSocialManager reads it. */
    @JvmField val uid: Long = friendUid
}
