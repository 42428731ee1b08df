/*
 * Starts a local server, loads the config, uploads a 200×200 bitmap and waits up to 10 seconds for
 * the model to report exactly one upload state, which must be Success.
 */
package app.avatar

import android.graphics.Bitmap
import android.os.Looper
import app.core.GameApplication
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.GameServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountViewModelTest {

    /** A cropped avatar is uploaded to the server, and the screen hears Success once it is stored. */
    @Test
    fun uploadedAvatarReportsSuccess() {
        GameServer.startLocal()
        GameApplication.getInstance().config.loadConfig(GameApplication.getLogLevel(), "", false)
        val model = AccountViewModel()
        val states = ArrayList<AccountViewModel.AvatarUploadState>()
        // observeForever is used because the test has no lifecycle owner.
        model.resultsLiveData.observeForever { states.add(it) }
        model.uploadAvatar(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888))
        val deadline = System.currentTimeMillis() + 10000
        // Each pass idles the main looper and also sleeps in real time, so both main-thread posts
        // and background network work can progress.
        while (states.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        // single() fails if no state or more than one state arrived.
        assertSame(AccountViewModel.AvatarUploadState.Success, states.single())
    }
}
