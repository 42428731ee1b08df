package com.garvirio.gamecommon.baseGame.managers

import app.core.GameManager2
import app.countries.EnumRegistry.OnlineStatus
import app.countries.EnumRegistry.VipLevel
import app.game.FriendData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerSocialManagerTest {

    private fun friend(uid: Long, nick: String) =
        FriendData(uid, nick, VipLevel.GOLD, OnlineStatus.LOBBY_ONLINE, 0L, 0, 0L, 0L, 0, 0, 0, 0, 500L, false, false)

    /** Friends job: a list's first page starts it, its next pages (total, page) merge by uid, the local player is left out, each friend becomes a known player. */
    @Test
    fun friendsPagesMergeByUidWithoutTheLocalPlayer() {
        val social = GameManager2.getInstance().socialManager
        social.getLocalPlayer().setId(7L)
        social.onS_CMD_FRIENDS_INFO(3, 1, arrayListOf(friend(7, "Me"), friend(8, "Ann"), friend(9, "Bob")), null)
        social.onS_CMD_FRIENDS_INFO(3, 2, arrayListOf(friend(8, "Anna")), null)
        assertEquals(listOf("Anna", "Bob"), social.getFriendsList().map { (it as FriendData).nick })
        assertEquals("Anna", social.getPlayer(8)!!.nick)
        assertEquals(VipLevel.GOLD, social.getPlayer(9)!!.vipLevel)
        assertNull(social.getPlayer(7))
    }

    /** Bank job: a bank promo notice that comes before the first social stats still reaches the observers. */
    @Test
    fun bankPromoBeforeSocialStatsReachesObservers() {
        val social = GameManager2.getInstance().socialManager
        val heard = ArrayList<Boolean>()
        social.addObserver(object : PlayerSocialManager.PlayerSocialListener {
            override fun onBankPromo(show: Boolean) {
                heard.add(show)
            }
        })
        social.onN_CMD_BANK_PROMO_INFO(true)
        assertEquals(listOf(true), heard)
    }
}
