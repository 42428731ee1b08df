/*
 * Tests the app's error handler singleton through its listeners and its background mode, and
 * checks that a report the server cannot receive is written to a file. Both tests change state
 * that outlives them: the listener set, background mode, a system property and the loaded config.
 * They put it back in finally blocks so later tests start clean.
 */
package errorreport

import android.os.Looper
import app.core.GameApplication
import app.countries.EnumRegistry.ErrorCode
import app.countries.EnumRegistry.GameId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ErrorHandlerImplTest {

    @Test
    fun errorsReachListenersAndWaitWhileInBackground() {
        // Errors the app's own start reported (the messaging stand-in has no token) are delivered first.
        shadowOf(Looper.getMainLooper()).idle()
        val handler = ErrorHandlerImpl.getInstance()
        val received = ArrayList<String>()
        val listener = ErrorListener { error, _ -> received.add(error.message) }
        handler.addListener(listener)
        try {
            handler.report(ErrorResponse(ErrorCode.DEVEL, GameId.NONE, "shown"))
            shadowOf(Looper.getMainLooper()).idle()
            // Start-up errors went out before the listener was added, so only this report is seen.
            assertEquals(listOf("shown"), received)

            // In the background one error per code waits; the first message wins.
            handler.setBackgroundMode(true)
            handler.report(ErrorResponse(ErrorCode.DEVEL, GameId.NONE, "first"))
            handler.report(ErrorResponse(ErrorCode.DEVEL, GameId.NONE, "second"))
            shadowOf(Looper.getMainLooper()).idle()
            // While in background mode, idling the looper delivers nothing.
            assertEquals(listOf("shown"), received)

            handler.setBackgroundMode(false)
            // flushPendingErrors delivers the kept error at once, with no idle needed, and
            // "second" never arrives.
            handler.flushPendingErrors()
            assertEquals(listOf("shown", "first"), received)
        } finally {
            handler.removeListener(listener)
            handler.setBackgroundMode(false)
        }
    }

    @Test
    fun aReportTheServerDoesNotTakeIsKeptForTheNextStart() {
        // This is where the test expects the unsent report to be written, in the app's files
        // directory.
        val kept = RuntimeEnvironment.getApplication().getFileStreamPath("ehwr")
        val config = GameApplication.getInstance().config
        val port = System.getProperty("game.http.port")
        // The web address points at a port where nothing listens.
        System.setProperty("game.http.port", ServerSocket(0).use { it.localPort }.toString())
        try {
            // The config is reloaded so that it reads the changed property.
            config.loadConfig(GameApplication.getLogLevel(), "", false)
            ErrorHandlerImpl.getInstance().report(ErrorResponse(ErrorCode.SERVER_ERROR_INCORRECT_GAME_STATUS, GameId.NONE, "lost round"))
            val deadline = System.currentTimeMillis() + 10000
            // Polls for up to ten seconds, and each round runs main-looper tasks due within 20 ms
            // and then sleeps 20 ms of real time, so work on the main looper and on other threads
            // can both move on.
            while (!kept.isFile && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(20)
            }
            assertTrue(kept.readText().contains("lost round"))
        } finally {
            if (port == null) System.clearProperty("game.http.port") else System.setProperty("game.http.port", port)
            config.loadConfig(GameApplication.getLogLevel(), "", false)
            kept.delete()
        }
    }
}
