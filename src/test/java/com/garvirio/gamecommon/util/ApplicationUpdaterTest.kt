/*
 * Runs ApplicationUpdater against a local GameServer and idles the main looper until its callbacks
 * arrive. The tests run in name order, so the full update, which fetches config.xml, then
 * files.xml, then the missing files, comes before the test that starts two updates at once. The
 * first test checks the stored file list and the downloaded language file. The second test
 * completes one update, then starts the lobby and roulette together and expects exactly one
 * completion for each.
 */
package com.garvirio.gamecommon.util

import android.os.Looper
import app.core.GameApplication
import app.countries.EnumRegistry
import app.util.AppHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.GameServer
import java.io.File
import java.time.Duration

/**
 * The update that the splash screen starts: config.xml, then files.xml, then the files of the
 * game that are missing (the server stand-in lists the language file), and the task completes.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class ApplicationUpdaterTest {

    @Test
    fun anUpdateFetchesConfigAndFilesListAndCompletes() {
        GameServer.startLocal()
        GameApplication.getInstance().config.loadConfig(GameApplication.getLogLevel(), "", false)
        val events = ArrayList<String>()
        ApplicationUpdater.getInstance().updateApplication(RuntimeEnvironment.getApplication(), EnumRegistry.GameId.LOBBY, 0,
            object : ApplicationUpdater.UpdateCallback {
                override fun onProgress(downloadItem: ApplicationUpdater.UpdateTask, progress: Int) {}
                override fun onComplete(downloadItem: ApplicationUpdater.UpdateTask) {
                    events.add("complete")
                }

                override fun onError(downloadItem: ApplicationUpdater.UpdateTask) {
                    events.add("error")
                }
            })
        // Waits up to ten seconds, and stops at the first callback of either kind.
        val deadline = System.currentTimeMillis() + 10000
        while (events.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertEquals(listOf("complete"), events)
        // The downloaded file list is kept in preferences under file_xml.
        assertTrue(AppHelper.getPreferences().getString("file_xml", "")!!.startsWith("<files version="))
        // The language file the server lists is missing at first, so the update writes it under
        // strings/ in filesDir.
        assertTrue(File(RuntimeEnvironment.getApplication().filesDir, "strings/strings.xml").isFile)
    }

    /** Once the files are in place, the lobby and a game updated at the same time each complete once. */
    @Test
    fun twoUpdatesStartedTogetherCompleteOnceEach() {
        GameServer.startLocal()
        GameApplication.getInstance().config.loadConfig(GameApplication.getLogLevel(), "", false)
        val events = ArrayList<String>()
        val context = RuntimeEnvironment.getApplication()
        val updater = ApplicationUpdater.getInstance()
        val recorder = object : ApplicationUpdater.UpdateCallback {
            override fun onProgress(downloadItem: ApplicationUpdater.UpdateTask, progress: Int) {}
            override fun onComplete(downloadItem: ApplicationUpdater.UpdateTask) {
                events.add("${downloadItem.gameType} complete")
            }

            override fun onError(downloadItem: ApplicationUpdater.UpdateTask) {
                events.add("${downloadItem.gameType} error")
            }
        }
        // This first update fills in the files and its event is dropped, so the two updates below
        // start with nothing missing.
        updater.updateApplication(context, EnumRegistry.GameId.LOBBY, 0, recorder)
        idleUntil(10000) { events.isNotEmpty() }
        events.clear()
        updater.updateApplication(context, EnumRegistry.GameId.LOBBY, 0, recorder)
        updater.updateApplication(context, EnumRegistry.GameId.ROULETTE, 0, recorder)
        // Since done is always false, this waits the full three seconds, so late or repeated
        // callbacks are caught as well.
        idleUntil(3000) { false }
        // Sorted because the two updates may finish in either order; a duplicate completion or any
        // error shows up as an extra entry.
        assertEquals(listOf("LOBBY complete", "ROULETTE complete"), events.sorted())
    }

    /**
     * Runs due main-looper tasks every 20 ms until done holds or the time runs out, and returns
     * silently either way.
     */
    private fun idleUntil(millis: Long, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }
}
