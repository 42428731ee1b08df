package com.garvirio.game

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.garvirio.gamecommon.baseGame.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import app.core.GameApplication
import server.GameServer
import java.io.File
import java.time.Duration

/**
 * The start command (README): the app as a device starts it, from the manifest's Application and
 * launcher activity, against the game server stand-in on this machine. Each activity the app starts
 * is started in turn, and each screen it reaches is saved as a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
class StartApp {

    private val screens = File("target/screens")
    private val seen = LinkedHashSet<String>()

    @Test
    fun start() {
        // A device's media player reads each sound file's length (the bundled clips last 200 ms).
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        GameServer.startLocal()
        // The app read its server address at start; it now follows the ports the stand-in got.
        GameApplication.getInstance().config.loadConfig(GameApplication.getLogLevel(), "", false)
        screens.mkdirs()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        var controller: ActivityController<out Activity> =
            Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup()
        // It stops once nothing new has happened for quiet seconds, or after start.seconds in all.
        val deadline = System.currentTimeMillis() + (System.getProperty("start.seconds") ?: "180").toLong() * 1000
        val quiet = (System.getProperty("start.quiet") ?: "30").toLong() * 1000
        var lastChange = System.currentTimeMillis()
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - lastChange < quiet) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
            if (save(controller.get())) lastChange = System.currentTimeMillis()
            val next = shadowOf(app).nextStartedActivity ?: continue
            lastChange = System.currentTimeMillis()
            val previous = controller
            previous.pause().stop()
            @Suppress("UNCHECKED_CAST")
            controller = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup()
            if (previous.get().isFinishing) {
                previous.destroy()
            }
        }
        println("Screens reached: $seen")
        check(seen.any { it.startsWith(SplashActivity::class.java.simpleName) })
    }

    /** Saves the activity's window when what it shows has changed; true if it did. */
    private fun save(activity: Activity): Boolean {
        val name = activity.javaClass.simpleName + (authScreen(activity)?.let { "-$it" } ?: "")
        if (!seen.add(name)) return false
        val root = activity.window.decorView
        if (root.width == 0 || root.height == 0) {
            val metrics = activity.resources.displayMetrics
            root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(screens, "%02d-%s.png".format(seen.size, name)).outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        return true
    }

    /** The auth screen shown over the activity, if any. */
    private fun authScreen(activity: Activity): String? {
        val host = (activity as? FragmentActivity)?.supportFragmentManager?.primaryNavigationFragment as? NavHostFragment
        val view = host?.view?.parent as? View ?: return null
        if (view.visibility != View.VISIBLE) return null
        val id = host.navController.currentDestination?.id ?: return null
        return activity.resources.getResourceEntryName(id)
    }
}
