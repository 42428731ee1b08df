package errorreport

import android.os.Looper
import app.countries.EnumRegistry.ErrorCode
import app.countries.EnumRegistry.GameId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
            assertEquals(listOf("shown"), received)

            // In the background one error per code waits; the first message wins.
            handler.setBackgroundMode(true)
            handler.report(ErrorResponse(ErrorCode.DEVEL, GameId.NONE, "first"))
            handler.report(ErrorResponse(ErrorCode.DEVEL, GameId.NONE, "second"))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf("shown"), received)

            handler.setBackgroundMode(false)
            handler.flushPendingErrors()
            assertEquals(listOf("shown", "first"), received)
        } finally {
            handler.removeListener(listener)
            handler.setBackgroundMode(false)
        }
    }
}
