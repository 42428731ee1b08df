/*
 * Checks that Robolectric starts the manifest's Application as MainApplication and that it
 * registers itself as the GameApplication instance. It also checks that it builds a BaseService
 * component and that it creates the engine and the sounds.
 */
package com.garvirio.game

import app.base.BaseService
import app.core.GameApplication
import app.core.GameManager2
import app.sound.SoundManager
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {

    /** The manifest's Application builds its component graph and starts the managers and sounds. */
    @Test
    fun startBuildsTheGraphAndStartsTheGame() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        assertSame(app, GameApplication.getInstance())
        assertTrue((app as MainApplication).generatedComponent() is BaseService)
        assertNotNull(GameManager2.getInstance().engine)
        val gameId = GameApplication.getLobbyState().id
        // This passes only if the engine has a component for the lobby state's game id and a sound
        // group is registered under that component's gid.
        assertNotNull(SoundManager.getInstance().getGroup(GameManager2.getInstance().engine.getGameComponent(gameId).gid))
    }
}
