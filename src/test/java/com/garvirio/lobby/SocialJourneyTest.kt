package com.garvirio.lobby

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.core.IdRes
import app.dialogs.DialogManager
import app.resources2.ResourceIds
import com.garvirio.game.R
import com.garvirio.game.UserJourney
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsControl
import app.countries.EnumRegistry.GameId
import app.gl.ShadowHostGles20
import android.widget.ListView
import server.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.OtherPlayer

/** Mail, friends and gamers, table chat and gifts, as two players use them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = UserJourney.SCREEN, shadows = [ShadowHostGles20::class])
class SocialJourneyTest {

    private val user = UserJourney()

    @After
    fun leave() {
        user.close()
        // The dialog queue lives as long as the process: the next test starts with none.
        DialogManager.getInstance().clearAll()
    }

    /** The texts of each row's view of that id. */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).flatMap { user.texts(getChildAt(it).findViewById(id)) }

    /**
     * Taps a page's tab (three tabs drawn over the indicator, each in its third) until that tab is
     * on show: a page that has just opened may take the first tap for the tab it opened on.
     */
    private fun showPageTab(tabs: Int, indicator: Int, index: Int) {
        user.waitFor("page tab $index") {
            if (user.findAnywhere<LobbyTabsControl>(tabs)?.currentItemRounded != index) {
                user.findAnywhere<View>(indicator)?.let { user.tap(it, (index + 0.5f) / 3, 0.5f) }
                user.play(300)
            }
            user.findAnywhere<LobbyTabsControl>(tabs)?.currentItemRounded == index
        }
    }

    /** Opens the mails tab's threads page. */
    private fun openThreads() {
        user.tapTab(3)
        showPageTab(ResourceIds.mailsTabs, ResourceIds.mailsTabsIndicator, 2)
        user.play(500)
    }

    /** The last mail of each thread on the threads page. */
    private fun threads() = user.find<RecyclerView>(ResourceIds.threadMailsRecycler)?.texts(ResourceIds.lastMessage)

    /** Mail job: another player's two mails reach the open thread live; the player replies to him and deletes the thread. */
    @Test
    fun mailsOfAnotherPlayerAreReadRepliedToAndTheThreadDeleted() {
        user.start()
        val anna = user.server.addAccount("MailAnna", "secret1")
        user.server.addAccount("MailBen", "secret2")
        user.logIn("MailAnna", "secret1")
        OtherPlayer(user.server, "MailBen", "secret2").use { ben ->
            ben.sendMail(anna, "Hello Anna")
            user.tapTab(3)
            showPageTab(ResourceIds.mailsTabs, ResourceIds.mailsTabsIndicator, 2)
            user.play(1000)
            val threads = user.view<RecyclerView>(ResourceIds.threadMailsRecycler)
            user.waitFor("MailBen's thread") { threads.texts(ResourceIds.lastMessage) == listOf("Hello Anna") }
            user.tap(threads.getChildAt(0))

            val bubbles = user.view<RecyclerView>(ResourceIds.messagesList)
            user.waitFor("the thread's mail") { bubbles.texts(ResourceIds.messageText) == listOf("Hello Anna") }
            ben.sendMail(anna, "Are you there?")
            ben.sendMail(anna, "Answer me")
            user.waitFor("both new mails in the open thread") {
                bubbles.texts(ResourceIds.messageText).flatMap { it.lines() }.containsAll(listOf("Are you there?", "Answer me"))
            }

            val reply = user.view<EditText>(ResourceIds.chatEdit)
            reply.setText("Here I am")
            reply.onEditorAction(EditorInfo.IME_ACTION_SEND)
            assertEquals("Here I am", ben.receiveMail())

            user.tapText("Back")
            user.longTap(user.view<RecyclerView>(ResourceIds.threadMailsRecycler).getChildAt(0))
            user.tapText("Delete")
            user.waitFor("the thread deleted") { user.view<RecyclerView>(ResourceIds.threadMailsRecycler).childCount == 0 }
        }
    }

    /** Switch job: after logging out and in as another player, the mails list holds the new player's threads. */
    @Test
    fun afterSwitchingAccountTheMailsListIsTheNewPlayers() {
        user.start()
        val anna = user.server.addAccount("SwitchAnna", "secret1")
        user.server.addAccount("SwitchBen", "secret2")
        val cleo = user.server.addAccount("SwitchCleo", "secret3")
        OtherPlayer(user.server, "SwitchBen", "secret2").use {
            it.sendMail(anna, "For Anna")
            it.sendMail(cleo, "For Cleo")
        }
        user.logIn("SwitchAnna", "secret1")
        openThreads()
        user.waitFor("Anna's thread") { threads() == listOf("For Anna") }

        user.tapSideMenu("LOGOUT")
        user.tapText("NEW ACCOUNT")
        user.logIn("SwitchCleo", "secret3")
        openThreads()
        user.waitFor("Cleo's thread in Anna's place") { threads() == listOf("For Cleo") }
    }

    /** Chat job: two lines written at a table reach the other player at that table. */
    @Test
    fun chatLinesAtATableReachTheOtherPlayerThere() {
        user.start()
        user.server.addAccount("ChatFay", "secret6")
        user.server.addAccount("ChatGus", "secret7")
        user.logIn("ChatFay", "secret6")
        user.tapTile(GameId.VIDEO_POKER)
        user.waitFor("the rooms", 30_000) { user.find<ListView>(IdRes.listView)?.childCount == 3 }
        user.tap(user.view<ListView>(IdRes.listView).getChildAt(0))
        user.waitFor("the table") { user.find<View>(R.id.tableButton) != null }
        user.play(1500)
        val tables = GameServer::class.java.getDeclaredField("tables").apply { isAccessible = true }.get(user.server) as Map<*, *>
        OtherPlayer(user.server, "ChatGus", "secret7").use { gus ->
            gus.join(tables.keys.single() as Long)
            // The chat panel's field and the keyboard's send action (the panel of a card table lies
            // below the screen: no control of the table opens it here).
            val field = user.view<EditText>(R.id.chatEditControl)
            field.setText("Hello table")
            field.onEditorAction(EditorInfo.IME_ACTION_SEND)
            field.setText("Good luck")
            field.onEditorAction(EditorInfo.IME_ACTION_SEND)
            assertEquals("Hello table", gus.receiveChat())
            assertEquals("Good luck", gus.receiveChat())
        }
    }
}
