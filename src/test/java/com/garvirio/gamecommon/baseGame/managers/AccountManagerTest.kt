package com.garvirio.gamecommon.baseGame.managers

import app.core.GameManager2
import app.player.PlayerAccount
import app.player.PlayerState.LoginType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountManagerTest {

    /** Switch-account job: saved accounts come back most recently used first; a device account without a nick is left out. */
    @Test
    fun savedAccountsAreListedMostRecentFirst() {
        val store = GameManager2.getInstance().store
        store.saveAccount(PlayerAccount(nick = "Older", lastLoggedTimestamp = 100L, type = LoginType.NORMAL))
        store.saveAccount(PlayerAccount(nick = "Newer", lastLoggedTimestamp = 300L, type = LoginType.NORMAL))
        store.saveAccount(PlayerAccount(lastLoggedTimestamp = 500L, type = LoginType.DEVICE, deviceId = "device-1"))
        val model = GameManager2.getInstance().authManager.loginState
        // Accounts saved by earlier tests of this process may stand beside them.
        val nicks = model.accounts.map { it.nick }
        assertEquals(listOf("Newer", "Older"), nicks.filter { it == "Newer" || it == "Older" })
        assertTrue(nicks.none { it.isNullOrEmpty() })
    }
}
