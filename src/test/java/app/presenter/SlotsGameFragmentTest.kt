package app.presenter

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.core.GameManager2
import app.countries.EnumRegistry
import com.garvirio.gamecommon.baseGame.managers.BaseGameManager
import game.table.GameFragment
import game.table.GameScene
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A libGDX slot scene in its game fragment: the game loop shows the scene and, once laid out, the game reports it is ready. */
@RunWith(RobolectricTestRunner::class)
class SlotsGameFragmentTest {

    @Test
    fun theFragmentsGameShowsItsSceneAndReportsReadyOnceLaidOut() {
        com.brilevia.vikingchests.GameManager.initializeModule()
        GameManager2.getInstance().getGamesManager().setCurrentState(EnumRegistry.GameId.VIKING_CHESTS)
        (GameManager2.getActiveMode() as BaseGameManager).onS_CMD_CONNECT_OK(9L, EnumRegistry.TableMode.NORMAL, null)
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller.get()
        // As the chests screen adds its game fragment.
        val fragment = GameFragment.create()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val sceneEvents = ViewModelProvider(activity)[ObservableViewModel::class.java].getEvents()

        val deadline = System.currentTimeMillis() + 10_000
        while (sceneEvents.value != SceneViewModel.Event.Start && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertEquals(SceneViewModel.Event.Start, sceneEvents.value)
        val scene = fragment.gdxGame.screen as GameScene
        // The scene's stage keeps the design width, its height following the fragment's ratio.
        assertEquals(720f, scene.cameraWidth)
        assertEquals(720f * 0.55f, scene.cameraHeight)
        controller.destroy()
    }
}
