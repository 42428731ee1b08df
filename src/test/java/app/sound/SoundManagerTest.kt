package app.sound

import app.core.GameApplication
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SoundManagerTest {

    /** Sounds job: the app registers its lobby's sound group at start, and it is the current group there. */
    @Test
    fun lobbySoundGroupIsCurrentAfterStart() {
        val sounds = SoundManager.getInstance()
        val lobbyGroup = sounds.getGroup(GameApplication.getLobbyState().id)
        assertNotNull(lobbyGroup)
        assertSame(lobbyGroup, sounds.currentGroup)
    }
}
