/*
 * Builds AvatarControllers on GameManager2's room manager, each adding its name to a shared list
 * when its callback's update runs, then feeds an avatar-change message through the casino tables'
 * receive helper and checks which controls are updated. The avatar version is saved in the store
 * before the message, so the version the message carries matches the one already on the device.
 * The second test unregisters its controller first and expects no update at all.
 */
package com.garvirio.gamecommon.baseGame.managers

import app.core.GameManager2
import app.player.PlayerData
import com.garvirio.gamecommon.baseGame.controls.AvatarCallback
import com.garvirio.gamecommon.baseGame.controls.AvatarController
import com.garvirio.gamecommon.baseGame.controls.AvatarModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.garvirio.casinoGame.CasinoTables.receive

/** The avatars of the controls showing players (AvatarControl's AvatarController), kept by GameManager2's room manager. */
@RunWith(RobolectricTestRunner::class)
class AvatarControlsManagerTest {

    /**
     * Shared by every controller a test builds; the order of names is the order in which update
     * callbacks ran.
     */
    private val updates = ArrayList<String>()

    /**
     * The controller gets player data with this uid and nick, which the test relies on to reach it
     * from a message for that uid; clearAvatar is ignored and only update is recorded.
     */
    private fun control(name: String, uid: Long, nick: String): AvatarController {
        val controller = AvatarController(GameManager2.getInstance().getRoomManager(), AvatarModel(), object : AvatarCallback {
            override fun clearAvatar() {}

            override fun update() {
                updates.add(name)
            }
        })
        val data = PlayerData()
        data.id = uid
        data.nick = nick
        controller.applyPlayerData(data, null)
        return controller
    }

    @Test
    fun anAvatarChangeFromTheServerRebindsOnlyTheControlsOfThatPlayer() {
        control("ann", 4201L, "AvaAnn")
        control("ben", 4202L, "AvaBen")
        // Ann's picture of version 3 is already on the device.
        GameManager2.getInstance().store.saveAvatarVersion("AvaAnn", 3L)
        // Cleared after setup, so only updates that the message causes are counted.
        updates.clear()

        // N_CMD_AVATAR_CHANGED: player, avatar id, nick, version.
        receive { it.writeCompactInt(652).writeUnsignedInt(4201L).writeVarLong(0L).writeString("AvaAnn").writeByte(3) }

        // Ben has uid 4202 and the message names 4201, so only ann may appear.
        assertEquals(listOf("ann"), updates)
        assertEquals(3.toShort(), GameManager2.getInstance().socialManager.getPlayer(4201L)!!.avatarVersion)
    }

    @Test
    fun aDetachedControlIsNoLongerUpdated() {
        val ann = control("ann", 4301L, "AvaCid")
        GameManager2.getInstance().store.saveAvatarVersion("AvaCid", 2L)
        ann.unregister()
        updates.clear()

        receive { it.writeCompactInt(652).writeUnsignedInt(4301L).writeVarLong(0L).writeString("AvaCid").writeByte(2) }

        assertEquals(emptyList<String>(), updates)
    }
}
