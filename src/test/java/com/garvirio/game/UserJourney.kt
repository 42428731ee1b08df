package com.garvirio.game

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.core.GameApplication
import app.core.GameManager2
import app.config.ErrorsXml
import app.config.StringsXml
import app.core.IdRes
import app.gl.GlRenderer
import app.gl.GlSurfaceContainer
import app.countries.EnumRegistry.GameId
import app.resources2.ResourceIds
import carousel.CarouselAdapter
import app.network.MessageDispatcher
import app.network.ServerCommandListener
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.activity.GameActivity
import com.garvirio.gamecommon.baseGame.fragment.auth.FirstLoginFragment
import com.garvirio.gamecommon.baseGame.fragment.auth.RegisterFragment
import com.garvirio.gamecommon.baseGame.fragment.auth.login.LoginFragment
import com.garvirio.gamecommon.baseGame.fragment.auth.onboarding.OnBoardingFragment
import com.garvirio.gamecommon.baseGame.controls.SideMenuLayout
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl
import errorreport.ErrorHandlerImpl
import errorreport.ErrorListener
import errorreport.ErrorResponse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import server.GameServer
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import javax.microedition.khronos.opengles.GL10
import java.time.Duration

/**
 * A new user's path through the app, for the job tests: the launcher activity as the manifest names
 * it (SplashActivity), the activities it starts in turn, the login screens and the lobby, against
 * the game server stand-in on this machine. Every wait runs the main looper and starts the
 * activities the app asks for, as a device would.
 *
 * Use it in a Robolectric test run in a JVM of its own (pom.xml's own-process list), e.g. with
 * `@Config(qualifiers = UserJourney.SCREEN)`:
 *
 *     val user = UserJourney().start()
 *     user.register("Newbie1", "abcd1234")
 *     user.tap(R.id.some_button)
 *     user.waitFor("the page") { user.find<View>(R.id.page) != null }
 */
class UserJourney {

    companion object {
        /** The device the start command uses: a landscape phone. */
        const val SCREEN = "w800dp-h480dp-land"

        /** Every sound file lasts [ms]; a looping one plays on with no more events before its end (see start). */
        fun clips(ms: Int) = ShadowMediaPlayer.setMediaInfoProvider {
            ShadowMediaPlayer.MediaInfo(ms, 0).apply { scheduleEventAtOffset(ms - 1) { mp, shadow -> if (mp.isLooping) shadow.doStop() } }
        }
    }

    lateinit var server: GameServer
        private set
    private lateinit var controller: ActivityController<out Activity>

    /** The activity on show. */
    val activity: Activity get() = controller.get()

    /**
     * What the app reported of its own texts and art on the screens walked, since the last wait: a
     * text formatted with more or fewer values than it has placeholders (255, 254), a file it could
     * not load (169) or play (705), a key the language file lacks ([NO_STRING:key]), an error code
     * that errors.xml lacks shown ([NO_HINT]). Each wait and close() fail the test on any of them.
     */
    private val faults = CopyOnWriteArrayList<String>()
    private val faultCodes = setOf(169L, 254L, 255L, 705L)
    private val faultListener = object : ErrorListener {
        override fun onErrorReported(error: ErrorResponse, message: String?) {
            if (error.errorCode.code in faultCodes) faults.add("${error.errorCode.code}: ${error.message}")
        }
    }
    private var closing = false

    /** The language file's and errors.xml's maps, watched for the keys the app reads and they lack. */
    private inner class Texts(from: Map<String, String>) : HashMap<String, String>(from) {
        override fun containsKey(key: String) = super.containsKey(key).also { found ->
            // findString's callers ask whether a key is there; getString shows what it gives.
            if (!found && Throwable().stackTrace.take(4).any { it.className == StringsXml::class.java.name && it.methodName == "getString" }) faults.add("[NO_STRING:$key]")
        }
    }
    private inner class Hints(from: Map<Long, ErrorsXml.ErrorEntry>) : HashMap<Long, ErrorsXml.ErrorEntry>(from) {
        override fun get(key: Long) = super.get(key).also { entry ->
            // The error handler drops a code errors.xml lacks; the other callers show its [NO_HINT].
            val stack = Throwable().stackTrace
            if (entry == null && stack.any { it.className == AppHelper::class.java.name && it.methodName == "buildMessage" }
                && stack.none { it.className == ErrorHandlerImpl::class.java.name && it.methodName == "handleErrorWithMessage" }) faults.add("[NO_HINT] / $key")
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun watchTexts() {
        fun <T : HashMap<*, *>> watch(holder: String, type: Class<*>, map: String, wrap: (Map<*, *>) -> T) {
            val owner = AppHelper::class.java.getDeclaredField(holder).apply { isAccessible = true }.get(null) ?: return
            val field = type.getDeclaredField(map).apply { isAccessible = true }
            val now = field.get(owner) as Map<*, *>
            if (now !is Texts && now !is Hints) field.set(owner, wrap(now))
        }
        watch("stringResources", StringsXml::class.java, "strings") { Texts(it as Map<String, String>) }
        watch("messageCatalog", ErrorsXml::class.java, "errorsById") { Hints(it as Map<Long, ErrorsXml.ErrorEntry>) }
    }

    /** Fails the test on what the app reported of its texts and art since the last check. */
    fun assertNoFaults() {
        val seen = faults.distinct()
        faults.clear()
        assertTrue("texts and art the app could not show: $seen; on ${activity.javaClass.simpleName}", seen.isEmpty())
    }

    /** Starts the server stand-in and the launcher activity, and waits for the first login screen. */
    fun start(): UserJourney {
        watchTexts()
        ErrorHandlerImpl.getInstance().addListener(faultListener)
        // A device's media player reads each sound file's length (the bundled clips last 200 ms);
        // Robolectric's knows no file unless told, and each sound would report 705. A device's looping player plays on
        // with no callback; Robolectric's schedules each loop's end twice (doubling every loop), so a looping clip stops there.
        clips(200)
        server = GameServer.startLocal()
        // The app read its server address at start; it now follows the ports the stand-in got.
        GameApplication.getInstance().config.loadConfig(GameApplication.getLogLevel(), "", false)
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        controller = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup()
        waitFor("the first login screen", 60_000) { authScreen() is FirstLoginFragment }
        return this
    }

    /** The activities under the one on show, which come back as it finishes. */
    private val below = ArrayDeque<ActivityController<out Activity>>()

    /** Runs the main looper for a while, starting each activity the app asks for, and going back from one that finishes. */
    fun idle(millis: Long = 50) {
        val end = System.currentTimeMillis() + millis
        // as long on the app's clock too, which a slow or busy machine's steps would leave behind
        val clock = SystemClock.uptimeMillis() + millis
        do {
            watchTexts()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
            below.removeAll { it.get().isFinishing.also { gone -> if (gone) it.destroy() } }
            if (activity.isFinishing && below.isNotEmpty()) {
                val done = shadowOf(activity)
                controller.pause().stop().destroy()
                val back = below.removeLast()
                // Its result goes back to the activity that asked for one (an activity result launcher), as on a device.
                runCatching { shadowOf(back.get()).receiveResult(activity.intent, done.resultCode, done.resultIntent) }
                controller = back.restart().resume()
            }
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: continue
            if (next.component == null) {
                outside.add(next)
                continue
            }
            val previous = controller
            previous.pause().stop()
            @Suppress("UNCHECKED_CAST")
            controller = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup()
            if (previous.get().isFinishing) previous.destroy() else below.addLast(previous)
        } while (System.currentTimeMillis() < end || SystemClock.uptimeMillis() < clock)
    }

    /** What the app asked of other apps (an intent no activity of its own answers, such as the gallery's chooser), in order. */
    val outside = ArrayList<Intent>()

    private var frame: Bitmap? = null
    private val attachInfo = View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }
    private val drawingTime = attachInfo.type.getDeclaredField("mDrawingTime").apply { isAccessible = true }

    /**
     * Runs the main looper for a while and draws the window at each step, as a device's display
     * does: view animations (android.view.animation, e.g. a row's press effect) run to their end.
     */
    fun play(millis: Long = 500) {
        val end = System.currentTimeMillis() + millis
        do {
            val root = activity.window.decorView
            if (root.width > 0 && root.height > 0) {
                // A frame's drawing time is the clock's, as the display's frames give it: view animations
                // run on it, and a draw by hand would keep the last frame's (no frame comes while
                // ShadowChoreographer is paused).
                attachInfo.get(root)?.let { drawingTime.setLong(it, SystemClock.uptimeMillis()) }
                val bitmap = frame?.takeIf { it.width == root.width && it.height == root.height }
                    ?: Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { frame = it }
                root.draw(Canvas(bitmap))
            }
            idle(30)
        } while (System.currentTimeMillis() < end)
    }

    /**
     * Like play(), and draws every other window on show as well (a popup's, a dialog's): their view
     * animations and scrolls (a pager's page switch) advance as on a device's display.
     */
    fun playAll(millis: Long = 500) {
        val end = System.currentTimeMillis() + millis
        val windows = android.view.WindowManagerGlobal.getInstance()
        do {
            for (root in windows.viewRootNames.mapNotNull { windows.getRootView(it) }) {
                if (root === activity.window.decorView || root.width == 0 || root.height == 0) continue
                attachInfo.get(root)?.let { drawingTime.setLong(it, SystemClock.uptimeMillis()) }
                root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
            }
            play(30)
        } while (System.currentTimeMillis() < end)
    }

    /** Waits until the condition holds, and fails saying what was awaited and where the user is. */
    fun waitFor(what: String, millis: Long = 20_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + millis
        while (!condition() && System.currentTimeMillis() < deadline) idle(20)
        assertTrue("waited for $what; on ${activity.javaClass.simpleName} / ${authScreen()?.javaClass?.simpleName}", condition())
        if (!closing) assertNoFaults()
    }

    /** The auth screen on show over the activity, or null when the auth view is hidden. */
    fun authScreen(): Fragment? {
        val host = (activity as? FragmentActivity)?.supportFragmentManager?.primaryNavigationFragment as? NavHostFragment
            ?: return null
        if ((host.view?.parent as? View)?.visibility != View.VISIBLE) return null
        return host.childFragmentManager.primaryNavigationFragment
    }

    /** The view of that id in the activity's window that is on show, or null. */
    fun <T : View> find(id: Int): T? = findIn(activity.window.decorView, id)

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findIn(view: View, id: Int): T? {
        if (!view.isShown) return null
        if (view.id == id) return view as T
        if (view is android.view.ViewGroup) {
            for (i in view.childCount - 1 downTo 0) findIn<T>(view.getChildAt(i), id)?.let { return it }
        }
        return null
    }

    /** The view of that id on show in any window (a dialog's, a popup's too), the top window first, or null. */
    fun <T : View> findAnywhere(id: Int): T? {
        val windows = android.view.WindowManagerGlobal.getInstance()
        return windows.viewRootNames.mapNotNull { windows.getRootView(it) }.reversed().firstNotNullOfOrNull { findIn<T>(it, id) }
    }

    /** The view of that id, waiting for it to show. */
    fun <T : View> view(id: Int): T {
        waitFor("view ${RuntimeEnvironment.getApplication().resources.getResourceEntryName(id)}") { find<View>(id) != null }
        return find(id)!!
    }

    /** A finger's tap on the view of that id: down and up at its centre, as the touch screen sends them. */
    fun tap(id: Int) = tap(view<View>(id))

    fun tap(view: View) = tap(view, 0.5f, 0.5f)

    /** A tap at a point of the view, given as fractions of its width and height (0.5, 0.5: its centre). */
    fun tap(view: View, fx: Float, fy: Float) {
        // Scrolled into sight first, as a user scrolls to a button below the fold.
        view.requestRectangleOnScreen(android.graphics.Rect(0, 0, view.width, view.height), true)
        idle()
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width * fx
        val y = at[1] + view.height * fy
        val time = SystemClock.uptimeMillis()
        val root = view.rootView
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /** A long press on the view: down at its centre, held past the long-press timeout, then up. */
    fun longTap(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100L))
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /**
     * A finger's drag from the view's centre (or from that fraction of its height), that far (dp)
     * across and down, in steps as the touch screen sends them.
     */
    fun drag(view: View, dxDp: Float, dyDp: Float, fy: Float = 0.5f) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val density = view.resources.displayMetrics.density
        val time = SystemClock.uptimeMillis()
        fun at(action: Int, step: Int) = MotionEvent.obtain(time, time + step * 20L, action,
            at[0] + view.width / 2f + dxDp * density * step / 10, at[1] + view.height * fy + dyDp * density * step / 10, 0)
        view.rootView.dispatchTouchEvent(at(MotionEvent.ACTION_DOWN, 0))
        for (step in 1..10) view.rootView.dispatchTouchEvent(at(MotionEvent.ACTION_MOVE, step))
        view.rootView.dispatchTouchEvent(at(MotionEvent.ACTION_UP, 10))
        idle()
    }

    /** The shown text view that reads that text, in any window on show (dialogs and popups too), waiting for it. */
    fun text(text: String): TextView {
        val windows = android.view.WindowManagerGlobal.getInstance()
        fun lookUp() = windows.viewRootNames.mapNotNull { windows.getRootView(it) }.reversed()
            .firstNotNullOfOrNull { root -> findText(root, text) }
        waitFor("the text '$text'") { lookUp() != null }
        return lookUp()!!
    }

    /** A tap on the shown text view that reads that text (a row, a dialog's button). */
    fun tapText(text: String) = tap(text(text))

    private fun findText(view: View, text: String): TextView? {
        if (!view.isShown || view.width == 0 || view.height == 0) return null
        if (view is TextView && view.text.toString() == text) return view
        if (view is android.view.ViewGroup) {
            for (i in view.childCount - 1 downTo 0) findText(view.getChildAt(i), text)?.let { return it }
        }
        return null
    }

    /** The non-blank texts of the shown text views of the view tree (the view itself included), in the order of the tree. */
    fun texts(view: View?): List<String> = when {
        view == null || !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }.filter { it.isNotBlank() }

    /** The dialog on show on top of the activity (the last shown of those still showing), or null. */
    fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { dialog ->
        dialog.isShowing && generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity }
    }

    /** A tap on the tab of that index of the lobby's tab bar (its five tabs share its width; 0 opens the side menu). */
    fun tapTab(index: Int) {
        tap(view<View>(IdRes.tabBarControl), (index + 0.5f) / 5, 0.8f)
        play(400)
    }

    /** A tap on the game's tile in the lobby's games list, scrolled to it first. */
    fun tapTile(game: GameId) {
        val carousel = view<RecyclerView>(IdRes.lobby_games_list)
        val adapter = carousel.adapter as CarouselAdapter
        val position = (0 until adapter.itemCount).first { adapter.getGameIdAt(it) == game }
        carousel.scrollToPosition(position)
        idle(200)
        tap(carousel.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(ResourceIds.clickableLayer))
    }

    /** Taps the game's tile and waits for its rooms (three, one a bet level); the rooms' list. */
    fun rooms(game: GameId): ListView {
        tapTile(game)
        waitFor("the rooms of $game", 30_000) { find<ListView>(IdRes.listView)?.childCount == 3 }
        return view(IdRes.listView)
    }

    /** What a device's GL thread reports once a table scene's surface exists (nothing for a screen without one). */
    fun surfaceCreated() {
        val surface = find<GlSurfaceContainer>(R.id.ae_content) ?: return
        val renderer = GlSurfaceContainer::class.java.getDeclaredField("renderer").apply { isAccessible = true }.get(surface) as GlRenderer
        renderer.onSurfaceCreated(null as GL10?, null)
        renderer.onSurfaceChanged(null, 640, 960)
    }

    /** The lobby's side menu (the drawer and the side pages it opens). */
    val sideMenu: SideMenuLayout get() = activity.findViewById(IdRes.sideMenuLayout)

    /** The side page on show (the last one opened), or null. */
    fun page(): View? {
        val container = activity.findViewById<android.view.ViewGroup>(IdRes.sub_menu_container) ?: return null
        return if (container.childCount > 0) container.getChildAt(container.childCount - 1) else null
    }

    /**
     * Opens the side menu (the tab bar's first tab) if it is closed and taps its row of that label
     * (any case), after scrolling the menu's list to it as a user's swipes would.
     */
    fun tapSideMenu(label: String) {
        // A drawer that was closing as another activity came over the lobby (a row that opens one) goes
        // on closing at the lobby's next frames, as on a device: let them come before reading its state.
        if (sideMenu.isDrawerOpen()) play(300)
        if (!sideMenu.isDrawerOpen()) tapTab(0)
        // A finger's down on a drawer still sliding in catches it (DrawerLayout's drag) and its row gets no tap,
        // as on a device: the user waits for the menu to come to rest, fully open.
        waitFor("the side menu") { (sideMenu.isDrawerOpen() && sideMenu.x == 0f).also { if (!it) play(30) } }
        val list = view<RecyclerView>(IdRes.side_menu_list)
        fun row() = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(IdRes.menu_item_title) }
            .firstOrNull { it.isShown && it.text.toString().equals(label, true) }?.parent as View?
        if (row() == null) {
            list.scrollToPosition(0)
            play(100)
            while (row() == null && list.canScrollVertically(1)) {
                list.scrollBy(0, list.height / 2)
                play(100)
            }
        }
        tap(row() ?: throw AssertionError("no side menu row $label"))
        play(400)
    }

    /** Opens the side menu's page of that row's label and waits until it has slid in over the lobby; the page. */
    fun openPage(label: String): View {
        tapSideMenu(label)
        waitFor("the page $label") {
            val page = page()
            (page != null && page.isShown && page.x == 0f && page.y == 0f && !sideMenu.isDrawerOpen()).also { if (!it) play(30) }
        }
        return page()!!
    }

    /** Types the text into the field of that id. */
    fun type(id: Int, text: String) {
        view<TextView>(id).text = text
        idle()
    }

    /** Registers a new account on the register screen, from the first login screen, and waits for the lobby. */
    fun register(nick: String, password: String) {
        tap(IdRes.login_button)
        waitFor("the login screen") { authScreen() is LoginFragment }
        tap(IdRes.registerLink)
        waitFor("the register screen") { authScreen() is RegisterFragment }
        type(R.id.editControlRegisterNick, nick)
        type(R.id.editControlRegisterPassword, password)
        type(R.id.editControlRegisterRePassword, password)
        view<CompoundButton>(R.id.switchControlRegisterRules).isChecked = true
        tap(R.id.buttonControlRegister)
        enterLobby(nick)
    }

    /**
     * Logs in with an account the server holds (see GameServer.addAccount), from the first login
     * screen or the login screen itself, and waits for the lobby.
     */
    fun logIn(nick: String, password: String) {
        if (authScreen() !is LoginFragment) tap(IdRes.login_button)
        waitFor("the login screen") { authScreen() is LoginFragment }
        type(IdRes.autocompleteControlNick, nick)
        view<EditControl>(IdRes.editControlPassword).setText(password)
        tap(IdRes.buttonControlLogin)
        enterLobby(nick)
    }

    /** After a login: skips the onboarding that a first login shows, and waits for the auth view to go. */
    private fun enterLobby(nick: String) {
        waitFor("the login of $nick", 30_000) { GameManager2.getInstance().authManager.userInfo.nick == nick }
        waitFor("the lobby", 30_000) {
            if (authScreen() is OnBoardingFragment) find<View>(R.id.component_skip)?.let { tap(it) }
            authScreen() == null && activity is GameActivity
        }
        // A side menu that LOGOUT's row closed goes on closing at the lobby's frames while the player logs in, as on a
        // device; its shade, which takes a tap to close the menu, is cleared at the frame after it is closed.
        activity.findViewById<SideMenuLayout?>(IdRes.sideMenuLayout)?.let { menu ->
            waitFor("the side menu at rest") { (!menu.isDrawerOpen()).also { play(30) } }
        }
    }

    /** Saves the window as target/screens/NAME.png, to look at what the user sees. */
    fun screenshot(name: String) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val dir = File("target/screens").apply { mkdirs() }
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Leaves the app as a user does with the home button: the activity on show is paused and stopped
     * (those under it are already), so that none stays active (listening for errors, showing dialogs)
     * into the next test. close() calls it.
     */
    fun leave() {
        controller.pause().stop()
        below.clear()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Leaves the app with the activity on show, which the system then reclaims in the background as
     * it does for memory (its state saved, then destroyed), and comes back: the activity is made
     * anew from the saved state.
     */
    fun leaveAndComeBackReclaimed() {
        val state = Bundle()
        val shown = activity
        controller.pause().saveInstanceState(state).stop().destroy()
        idle()
        controller = Robolectric.buildActivity(shown.javaClass, shown.intent).setup(state)
        idle()
    }

    /** Ends the session as a fresh install would find it: the account manager and the game managers stop listening, the connection closes. */
    fun close() {
        closing = true
        if (::controller.isInitialized) leave()
        val dispatcher = MessageDispatcher.getInstance()
        dispatcher.unregisterListener(GameManager2.getInstance().authManager)
        // the next session's managers answer its tables; these, left on the process-wide dispatcher, would hear them too
        GameId.values().forEach { (GameManager2.getInstance().getEngine().getGameComponent(it.id) as? ServerCommandListener)?.let(dispatcher::unregisterListener) }
        ErrorHandlerImpl.getInstance().removeListener(GameManager2.getInstance().authManager)
        dispatcher.disconnect()
        waitFor("the connection to close") { !dispatcher.isConnected }
        GameManager2.instance = null
        ErrorHandlerImpl.getInstance().removeListener(faultListener)
        assertNoFaults()
    }
}
