package com.garvirio.gamecommon.baseGame.controls

import app.player.Player
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AvatarModelTest {

    private fun player(id: Long, seat: Long) = Player().apply {
        setId(id)
        setSeatId(seat)
    }

    @Test
    fun seatedPlayerIsTheSameOnlyOnTheSameSeat() {
        val model = AvatarModel()
        model.rememberPlayer(player(7, 2))
        assertFalse(model.isDifferentPlayer(player(7, 2)))
        assertTrue(model.isDifferentPlayer(player(7, 3)))
        assertTrue(model.isDifferentPlayer(player(8, 2)))
        // An update for the remembered player on the same seat is taken; one on another seat is not.
        assertTrue(model.matchesPlayer(player(7, 2)))
        assertFalse(model.matchesPlayer(player(7, 3)))
    }
}
