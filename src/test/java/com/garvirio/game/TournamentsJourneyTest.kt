package com.garvirio.game

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.core.IdRes
import app.dialogs.DialogManager
import app.lobby.list.TournamentListAdapter
import carousel.CarouselAdapter
import errorreport.ErrorHandlerImpl
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = UserJourney.SCREEN)
class TournamentsJourneyTest {

    private val user = UserJourney()
    private val errors = object : errorreport.ErrorListener {
        override fun onErrorReported(error: errorreport.ErrorResponse, message: String?) {
            println("ERROR ${error.errorCode.code}: ${error.message} / $message")
        }
    }

    @Before
    fun start() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        // A device's animator duration scale (1): looping animations (the VIP badge's sweep) take their time.
        android.animation.ValueAnimator::class.java.getMethod("setDurationScale", Float::class.javaPrimitiveType).invoke(null, 1f)
        ErrorHandlerImpl.getInstance().addListener(errors)
        user.start()
    }

    @After
    fun close() {
        ErrorHandlerImpl.getInstance().removeListener(errors)
        ErrorHandlerImpl.getInstance().removeListener(user.activity as errorreport.ErrorListener)
        user.close()
        DialogManager.getInstance().clearAll()
    }

    private fun dialog(): Dialog? {
        val host = (user.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("DialogManager") as? DialogFragment
        return host?.dialog?.takeIf { it.isShowing }
    }

    private fun texts(v: View?): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }.filter { it.isNotBlank() }

    private fun <T : View> all(v: View, cls: Class<T>): List<T> =
        (if (cls.isInstance(v)) listOf(cls.cast(v)) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it), cls) } else emptyList())


    private fun shot(name: String) {
        val d = dialog()
        if (d == null) { user.screenshot(name); return }
        val root = d.window!!.decorView
        val bitmap = android.graphics.Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), android.graphics.Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        java.io.File("target/screens/$name.png").outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Closes the dialogs on show that have no view of that id (an error the login left), and waits for one that has. */
    private fun dialogWith(id: Int, what: String): Dialog {
        user.waitFor(what) {
            dialog()?.takeIf { it.findViewById<View>(id) == null }?.let { println("DIALOG " + texts(it.window!!.decorView)); it.dismiss() }
            dialog()?.findViewById<View>(id) != null
        }
        user.idle(300)
        return dialog()!!
    }

    private fun dbg(at: String) {
        val dm = DialogManager.getInstance()
        fun f(n: String) = DialogManager::class.java.getDeclaredField(n).apply { isAccessible = true }.get(dm)
        val frag = f("fragment") as? androidx.fragment.app.Fragment
        println("DBG $at queue=" + (f("queue") as List<*>).map { (it as DialogManager.DialogRequest).type } + " paused=" + f("paused") +
            " fragment=" + frag + " added=" + frag?.isAdded + " act=" + frag?.activity + " removing=" + frag?.isRemoving +
            " event=" + androidx.lifecycle.ViewModelProvider(user.activity as com.garvirio.lobby.LobbyActivity).get(com.garvirio.lobby.TournamentLobbyViewModel::class.java).eventsLiveData.value?.javaClass?.simpleName +
            " t=" + System.currentTimeMillis() % 100000 + " cur=" + user.activity + " frags=" + (user.activity as FragmentActivity).supportFragmentManager.fragments.map { it.javaClass.simpleName + "/" + it.tag })
    }

    private fun closeDialogs() {
        repeat(5) { dialog()?.let { println("DIALOG " + texts(it.window!!.decorView)); it.dismiss(); user.idle(300) } }
    }

    /** Taps the row of that position (again, as a user does, while no dialog answers), and waits for the dialog with a view of that id. */
    private fun openRow(rows: ListView, position: Int, id: Int, what: String): Dialog {
        repeat(3) {
            if (dialog()?.findViewById<View>(id) == null) { closeDialogs(); dbg("before tap"); user.tap(rowOf(rows, position)); user.idle(2000); dbg("after tap") }
        }
        return dialogWith(id, what)
    }

    private fun rowOf(rows: ListView, position: Int): View {
        rows.setSelection(position); user.play(500)
        val changed = android.widget.AdapterView::class.java.getDeclaredField("mDataChanged").apply { isAccessible = true }.get(rows)
        println("ROW $position first=${rows.firstVisiblePosition} children=${rows.childCount} changed=$changed " + texts(rows.getChildAt(position - rows.firstVisiblePosition)).take(8))
        return rows.getChildAt(position - rows.firstVisiblePosition)
    }

    /**
     * From the tournaments tile: the list of the house's tournaments of two games; a tournament open for registration's
     * details, joined, and its players (the new one among them); the create dialog refusing a fee of 5 with its text.
     */
    @Test
    fun tournaments() {
        user.register("Tourn1", "abcd1234")
        user.idle(2000)
        closeDialogs()
        val list = user.view<RecyclerView>(IdRes.lobby_games_list)
        val carousel = list.adapter as CarouselAdapter
        val at = (0 until carousel.itemCount).first { carousel.getGameIdAt(it).isTournament() }
        list.scrollToPosition(at); user.idle(500)
        user.tap(list.findViewHolderForAdapterPosition(at)!!.itemView.findViewById(app.resources2.ResourceIds.clickableLayer))
        user.waitFor("the tournaments") { (user.find<ListView>(IdRes.tournaments_list)?.adapter?.count ?: 0) > 0 }
        val rows = user.view<ListView>(IdRes.tournaments_list)
        val adapter = rows.adapter as TournamentListAdapter
        fun items() = (0 until adapter.count).map { adapter.getItem(it)!! }
        println("ITEMS " + items().map { "${it.name}/${it.gid}/${it.state}/${it.isRegistered}" })
        assertTrue(items().map { it.gid }.toSet().size > 1)

        val open = items().indexOfFirst { it.state == app.filter.TournamentState.REGISTER }
        val details = openRow(rows, open, IdRes.buttonControl_tournamentDetailsDialog_confirm, "the details")
        println("DETAILS " + texts(details.window!!.decorView))
        assertTrue(texts(details.window!!.decorView).any { it.endsWith(items()[open].name) })
        user.tap(details.findViewById<View>(IdRes.buttonControl_tournamentDetailsDialog_confirm))
        user.waitFor("the registration") { items().any { it.isRegistered } }
        closeDialogs()
        val again = openRow(rows, items().indexOfFirst { it.isRegistered }, IdRes.tabLayout_tournamentDetailsDialog, "the details again")
        val tabs = again.findViewById<com.google.android.material.tabs.TabLayout>(IdRes.tabLayout_tournamentDetailsDialog)
        user.tap(tabs.getTabAt(1)!!.view)
        user.waitFor("the players") { texts(again.window!!.decorView).contains("Tourn1") }
        closeDialogs()

        user.tap(IdRes.tournaments_create)
        val create = dialogWith(IdRes.buttonControl_tournamentCreateDialog_confirm, "the create dialog")
        println("CREATE " + texts(create.window!!.decorView))
        all(create.window!!.decorView, android.widget.EditText::class.java).first { it.inputType == android.text.InputType.TYPE_CLASS_NUMBER }.setText("5")
        user.idle(200)
        user.tap(create.findViewById<View>(IdRes.buttonControl_tournamentCreateDialog_confirm)); user.idle(800)
        println("REFUSED " + texts(create.window!!.decorView))
        assertTrue(create.isShowing)
        assertTrue(texts(create.window!!.decorView).contains(app.tournament.validation.TournamentValidator.CreateError.INVALID_ENTRYFEE.getTitle()))
        user.tap(create.findViewById<View>(IdRes.buttonControl_tournamentCreateDialog_cancel)); user.idle(500)
    }
}
