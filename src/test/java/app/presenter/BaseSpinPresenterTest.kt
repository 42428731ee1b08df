package app.presenter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.casino.events.CardDrawData
import app.celebration.SlotReel
import app.core.GameManager2
import app.countries.EnumRegistry
import app.sound.SoundManager
import com.garvirio.casinoGame.CasinoTables
import com.garvirio.casinoGame.JBGSGameManager
import com.garvirio.casinoGame.JbgsGameFragment
import com.garvirio.casinoGame.ZenviTraScene
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import java.io.File

/** The sphinx slot's scene in its game fragment, driven by the scene events its game screen posts. */
@RunWith(RobolectricTestRunner::class)
class BaseSpinPresenterTest {

    private lateinit var screen: ActivityController<FragmentActivity>

    /** Closing the screen stops its game loop. */
    @After
    fun closeScreen() {
        screen.destroy()
    }

    private fun openScene(): Pair<ZenviTraScene, ObservableViewModel> {
        JBGSGameManager.initializeModule()
        CasinoTables.sitAt(EnumRegistry.GameId.GRAND_SPHINX)
        // The game's sounds, loaded as the launcher loads its game's (LaunchViewModel).
        SoundManager.getInstance().registerGroup(EnumRegistry.GameId.GRAND_SPHINX.getId().toLong(), (GameManager2.getActiveMode() as JBGSGameManager).soundPlayer)
        screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = screen.get()
        // The game's files and the common ones, as the server stand-in serves them and the game's download leaves them.
        File("stubs/server/files/${EnumRegistry.GameId.GRAND_SPHINX.getId()}").copyRecursively(activity.filesDir, overwrite = true)
        File("stubs/server/files/${EnumRegistry.GameId.COMMON.getId()}").copyRecursively(activity.filesDir, overwrite = true)
        // As the sphinx game screen (JbgsFragment) adds its game fragment.
        val fragment = JbgsGameFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val events = ViewModelProvider(activity)[ObservableViewModel::class.java]
        assertTrue(CasinoTables.waitFor { events.getEvents().value == SceneViewModel.Event.Start })
        return fragment.gdxGame.screen as ZenviTraScene to events
    }

    @Suppress("UNCHECKED_CAST")
    private fun reels(scene: ZenviTraScene) = (BaseSpinPresenter::class.java.getDeclaredMethod("getEntityList")
        .apply { isAccessible = true }.invoke(scene) as List<SlotReel>)

    @Test
    fun aSpinRunsTheReelsAndItsResultStopsEachOfThem() {
        val (scene, events) = openScene()
        events.handleEvent(SpinDataEvent(false, null))
        assertTrue(CasinoTables.waitFor { reels(scene).size == 5 && reels(scene).all { it.isSpinning() } })

        val stops = charArrayOf(3.toChar(), 7.toChar(), 1.toChar(), 12.toChar(), 5.toChar())
        events.handleEvent(SpinDoneEvent(true, CardDrawData(0, stops)))
        // Each reel reports its stop to the scene, which counts the reels still running down to none.
        assertTrue(CasinoTables.waitFor { !scene.hasSpinsLeft() })
        assertTrue(reels(scene).none { it.isSpinning() })
    }

    @Test
    fun aBigWinShowsItsCelebrationUntilTheRoundEnds() {
        val (scene, events) = openScene()
        events.handleEvent(BigWinEvent(5000L))
        assertTrue(CasinoTables.waitFor { scene.firstCelebration()?.isVisible == true })
        events.handleEvent(ClearEvent)
        assertTrue(CasinoTables.waitFor { scene.firstCelebration()?.isVisible == false })
    }

    private fun ZenviTraScene.firstCelebration() = BaseSpinPresenter::class.java.getDeclaredMethod("getFirstSignal")
        .apply { isAccessible = true }.invoke(this) as app.celebration.WinCelebrationView?
}
