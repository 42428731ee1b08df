package com.garvirio.lobby

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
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
import errorreport.ErrorHandlerImpl
import errorreport.ErrorListener
import server.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

    /** The errors reported (code: message) since a test began to watch them. */
    private val errors = ArrayList<String>()
    private val errorListener = ErrorListener { error, _ -> errors.add("${error.errorCode.code}: ${error.message}") }

    private fun watchErrors() = ErrorHandlerImpl.getInstance().addListener(errorListener)

    @After
    fun leave() {
        ErrorHandlerImpl.getInstance().removeListener(errorListener)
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
                user.playAll(300)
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

    /** Opens the player popup of the gallery's one player of that nick (the gallery searched for it). */
    private fun openFromGallery(nick: String) {
        showPageTab(ResourceIds.lobbyTabs, ResourceIds.lobbyTabsIndicator, 0)
        user.type(ResourceIds.friendsSearchField, nick)
        openPopup(ResourceIds.friendsGrid, nick)
    }

    /** Opens the player popup of the list's one player, of that nick. */
    private fun openPopup(list: Int, nick: String) {
        playUntil("$nick in the list") { nicks(list) == listOf(nick) }
        // Each letter typed asks the server again: the list settles before the tap.
        user.playAll(1000)
        user.tap(user.view<RecyclerView>(list).getChildAt(0))
        // The tapped player fades out (a view animation) before the popup opens; the popup slides
        // up from below the screen once its player's data came, and a tap before it is up falls outside.
        playUntil("the player popup") {
            val tabs = user.findAnywhere<View>(IdRes.lobby_tabs_indicator)
            tabs != null && generateSequence(tabs) { it.parent as? View }.all { it.translationY == 0f }
        }
    }

    /** Waits, the windows drawn at each step (view animations such as a tapped player's fade-out run on the drawing). */
    private fun playUntil(what: String, condition: () -> Boolean) = user.waitFor(what) { condition().also { if (!it) user.playAll(30) } }

    /** The player popup's option of that label, from its options tab (2nd of 3), the friend and ignore group opened first. */
    private fun option(label: String) {
        showPageTab(IdRes.lobby_tabs, IdRes.lobby_tabs_indicator, 1)
        user.playAll(300)
        val windows = android.view.WindowManagerGlobal.getInstance()
        fun shown(text: String) = windows.viewRootNames.mapNotNull { windows.getRootView(it) }.any { text in user.texts(it) }
        if (label != "Send gift") {
            user.waitFor("the option $label") {
                if (!shown(label)) {
                    user.tapText("Friend ignore options")
                    user.playAll(500)
                }
                shown(label)
            }
        }
        user.tapText(label)
    }

    /**
     * The dialog on show that has a view of that id, waiting for it; what's new, which the lobby asked
     * for before it was on show and so comes with the next dialog, is closed first as the user does.
     */
    private fun dialogWith(id: Int): android.app.Dialog {
        playUntil("the dialog") {
            user.dialog()?.takeIf { it.findViewById<View>(id) == null }?.findViewById<View>(IdRes.f0)?.let { user.tap(it) }
            user.dialog()?.findViewById<View>(id) != null
        }
        return user.dialog()!!
    }

    /** The first button of the dialog on show (Add, Ignore). */
    private fun confirm() = user.tap(dialogWith(IdRes.md).findViewById(IdRes.md))

    /** The popup's Close, and waits for it to go. */
    private fun closePopup() {
        user.tapText("Close")
        playUntil("the popup closed") { user.findAnywhere<View>(IdRes.lobby_tabs_indicator) == null }
    }

    /** The text views under a view. */
    private fun textViews(v: View): List<TextView> = (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { textViews(g.getChildAt(it)) } } ?: listOfNotNull(v as? TextView)

    /** The nicks of a gamers page's list. */
    private fun nicks(list: Int) = user.find<RecyclerView>(list)?.texts(ResourceIds.nickText)

    /**
     * Gamers job: a player found in the gallery is added as a friend and shows on the friends tab,
     * is removed from there and then ignored (the open popup following each) and shows on the ignores
     * tab; a gallery search for an unknown nick says so.
     */
    @Test
    fun aPlayerFoundInTheGalleryIsBefriendedRemovedAndIgnored() {
        user.start()
        user.server.addAccount("GalleryDan", "secret4")
        val eve = user.server.addAccount("GalleryEve", "secret5")
        user.logIn("GalleryEve", "secret5")
        OtherPlayer(user.server, "GalleryDan", "secret4").use { dan ->
            user.tapTab(1)
            openFromGallery("GalleryDan")
            user.text("Player is not your friend")
            option("Add to friends")
            confirm()
            user.waitFor("the invitation sent") { user.dialog() == null }
            user.text("Invitation has been sent")
            // Dan asks for Eve too: whichever request the server takes second makes them friends; the open popup follows.
            dan.addFriend(eve)
            user.text("Your friend")
            closePopup()
            showPageTab(ResourceIds.lobbyTabs, ResourceIds.lobbyTabsIndicator, 1)
            openPopup(ResourceIds.galleryList, "GalleryDan")
            user.text("Your friend")
            option("Remove from friends")
            user.text("Player is not your friend")
            closePopup()
            playUntil("the friends tab empty") {
                user.find<View>(ResourceIds.galleryEmptyText) != null && nicks(ResourceIds.galleryList).isNullOrEmpty()
            }

            openFromGallery("GalleryDan")
            user.text("Player is not your friend")
            option("Add to ignores")
            confirm()
            user.text("You ignore player")
            closePopup()
            showPageTab(ResourceIds.lobbyTabs, ResourceIds.lobbyTabsIndicator, 2)
            playUntil("Dan on the ignores tab") { nicks(ResourceIds.firstSectionList) == listOf("GalleryDan") }
            // His row reads whole (one row a player, his nick on show); each section's header has its words.
            val ignores = user.view<RecyclerView>(ResourceIds.firstSectionList)
            assertTrue("a row is one player's", ignores.getChildAt(0).height < ignores.height)
            val nick = ignores.getChildAt(0).findViewById<TextView>(ResourceIds.nickText)
            assertTrue("his nick on show", nick.isShown && nick.width > 0 && nick.height > 0)
            assertTrue(user.texts(user.view(ResourceIds.firstSectionHeader)).isNotEmpty() && user.texts(user.view(ResourceIds.secondSectionHeader)).isNotEmpty())

            showPageTab(ResourceIds.lobbyTabs, ResourceIds.lobbyTabsIndicator, 0)
            user.type(ResourceIds.friendsSearchField, "NoSuchNick")
            playUntil("no results") { user.find<TextView>(ResourceIds.friendsStatusText)?.text?.toString() == "No results" }
        }
    }

    /**
     * Chat job: the chat panel, swiped up from the table's bottom edge, shows the other player's two
     * lines (drawn in a colour) and sends the player's two to him; an empty line is not sent. It opens
     * with the room's language, by its name; its players side lists the table's players.
     */
    @Test
    fun chatLinesAtATableReachTheOtherPlayerThere() {
        user.start()
        user.server.addAccount("ChatFay", "secret6")
        user.server.addAccount("ChatGus", "secret7")
        user.logIn("ChatFay", "secret6")
        // The second room: its level (100) is a country's code, whose language the chat names as it opens.
        user.tap(user.rooms(GameId.VIDEO_POKER).getChildAt(1))
        user.waitFor("the table") { user.find<View>(R.id.tableButton) != null }
        user.play(1500)
        val tables = GameServer::class.java.getDeclaredField("tables").apply { isAccessible = true }.get(user.server) as Map<*, *>
        OtherPlayer(user.server, "ChatGus", "secret7").use { gus ->
            val table = gus.join(tables.keys.single() as Long)
            val panel = user.view<View>(R.id.chatLayoutContainer)
            assertTrue("the panel starts below the screen", panel.y >= user.activity.window.decorView.height - 1)
            user.drag(user.view(R.id.chatDragLayer), 0f, -200f, 0.995f)
            playUntil("the chat panel up") { panel.y == 0f }
            // The players side lists the table's players (Gus among them), titled with their count.
            val side = user.view<View>(IdRes.playersListContainer)
            val players = side.findViewById<android.widget.ListView>(R.id.playersList)
            playUntil("the table's players") {
                "ChatGus" in user.texts(players) && user.texts(side.findViewById(IdRes.title_text_view)) == listOf(players.count.toString())
            }
            val field = user.view<EditText>(R.id.chatEditControl)
            assertTrue(field.isShown)
            // The keyboard's send action: an empty line stays unsent, the two written go.
            field.setText(" ")
            field.onEditorAction(EditorInfo.IME_ACTION_SEND)
            field.setText("Hello table")
            field.onEditorAction(EditorInfo.IME_ACTION_SEND)
            field.setText("Good luck")
            field.onEditorAction(EditorInfo.IME_ACTION_SEND)
            assertEquals("Hello table", gus.receiveChat())
            assertEquals("Good luck", gus.receiveChat())
            gus.chat(table, "Hi Fay")
            gus.chat(table, "Thanks")
            playUntil("Gus's two lines in the panel") {
                user.texts(panel).let { texts -> listOf("Hi Fay", "Thanks").all { line -> texts.any { line in it } } }
            }
            assertTrue("the room's language in words", user.texts(panel).any { "This room speaks English" in it })
            val shown = textViews(panel).filter { v -> listOf("Hi Fay", "Thanks", "ChatGus").any { it in v.text } }
            assertTrue("the lines are drawn in a colour", shown.size >= 3 && shown.all { android.graphics.Color.alpha(it.currentTextColor) == 255 })
        }
    }

    /** From the friends tab, the friend's popup's Send gift: the VIP shop, turned to its gifts for friends. */
    private fun openShopForFriend(nick: String) {
        user.tapTab(1)
        showPageTab(ResourceIds.lobbyTabs, ResourceIds.lobbyTabsIndicator, 1)
        openPopup(ResourceIds.galleryList, nick)
        user.text("Your friend")
        option("Send gift")
        // The shop opens on its first tab: the user turns to the gifts for friends.
        playUntil("the shop") { user.findAnywhere<View>(IdRes.lobby_tabs) == null && user.find<View>(IdRes.lobby_tabs_control) != null }
        showPageTab(IdRes.lobby_tabs_control, IdRes.lobby_tabs_indicator, 1)
    }

    /** Makes two accounts friends: each asks for the other. */
    private fun befriend(nick: String, password: String, other: Long, otherNick: String, otherPassword: String) {
        val me = OtherPlayer(user.server, nick, password).use { it.addFriend(other); it.id }
        OtherPlayer(user.server, otherNick, otherPassword).use { assertEquals(3, it.addFriend(me)) }
    }

    /** Gift job: from a friend's popup, two gifts of the shop bought for him (buttons with their words) reach him and show in the sent list. */
    @Test
    fun aGiftReachesAFriend() {
        user.start()
        val hal = user.server.addAccount("GiftHal", "secret8")
        val ida = user.server.addAccount("GiftIda", "secret9")
        OtherPlayer(user.server, "GiftHal", "secret8").use { halHimself ->
            // Friends already: each asked for the other.
            OtherPlayer(user.server, "GiftIda", "secret9").use { assertEquals(1, it.addFriend(hal)) }
            assertEquals(3, halHimself.addFriend(ida))
            user.logIn("GiftIda", "secret9")
            openShopForFriend("GiftHal")
            playUntil("the gifts for friends on show") {
                val gift = user.find<ViewGroup>(R.id.layout_giftsContainer)?.getChildAt(0)
                val x = IntArray(2).also { gift?.getLocationInWindow(it) }[0]
                gift?.isClickable == true && x >= 0 && x + gift.width <= user.activity.window.decorView.width
            }
            // The what's new queued at the login shows over the shop: the user closes it.
            user.dialog()?.findViewById<View>(IdRes.f0)?.let { user.tap(it); user.playAll(300) }
            // A new account's 100 spades are on show; the gift, at the 15 spades the shop asks, leaves 85.
            fun spades() = user.texts(user.view(R.id.spadesAmountControl))
            playUntil("the 100 spades of a new account") { spades().any { "100" in it } }
            for (left in listOf("85", "70")) {
                user.tap(user.view<ViewGroup>(R.id.layout_giftsContainer).getChildAt(0))
                val picker = dialogWith(R.id.recyclerView_jalsaLiaDialog_list)
                val friends = picker.findViewById<RecyclerView>(R.id.recyclerView_jalsaLiaDialog_list)
                playUntil("the friends to choose from") { friends.childCount == 1 }
                val giftButton = friends.getChildAt(0).findViewById<View>(R.id.view_selectFriendDialog_giftBtn)
                assertEquals(listOf("Gift"), user.texts(giftButton))
                user.tap(giftButton)
                // The friend chosen, the picker's OK closes it and the purchase is asked for.
                user.tap(picker.findViewById(R.id.buttonControl_jalsaLiaDialog_dismiss))
                val purchase = dialogWith(R.id.buttonControl_jalsaLiaDialog_confirm)
                assertTrue("\u266015" in user.texts(purchase.window!!.decorView))
                val buy = purchase.findViewById<TextView>(R.id.buttonControl_jalsaLiaDialog_confirm)
                val cancel = purchase.findViewById<TextView>(R.id.buttonControl_jalsaLiaDialog_dismiss)
                assertTrue("two buttons apart", buy.text.isNotBlank() && cancel.text.isNotBlank() && cancel.left > buy.right)
                user.tap(buy)
                assertTrue(halHimself.receiveMail().contains("money_type"))
                playUntil("the spades left") { spades().any { left in it } }
            }
            // The shop turns to the sent gifts after a gift: both are listed.
            playUntil("both gifts in the sent list") { user.find<RecyclerView>(R.id.sendGiftsList)?.texts(R.id.giftHistoryNick) == listOf("GiftHal", "GiftHal") }
        }
    }

    /** Invitations job: another player's friend invitation shows on the mail's invitations page; mail and threads stay free of errors. */
    @Test
    fun anInvitationShowsInTheMailWithNoErrorWhileTheMailIsOpen() {
        user.start()
        val jo = user.server.addAccount("InviteJo", "secret1")
        user.server.addAccount("InviteKim", "secret2")
        OtherPlayer(user.server, "InviteKim", "secret2").use { assertEquals(1, it.addFriend(jo)) }
        user.logIn("InviteJo", "secret1")
        watchErrors()
        user.tapTab(3)
        showPageTab(ResourceIds.mailsTabs, ResourceIds.mailsTabsIndicator, 1)
        playUntil("Kim's invitation") { user.find<RecyclerView>(ResourceIds.inviteMailsRecycler)?.texts(ResourceIds.nick) == listOf("InviteKim") }
        showPageTab(ResourceIds.mailsTabs, ResourceIds.mailsTabsIndicator, 2)
        // The server's answers are waited for 10 s before the app says it did not answer (162).
        user.play(11_000)
        assertEquals(emptyList<String>(), errors)
    }

    /** Friends search job: a nick typed in the friends tab's search leaves only that friend. */
    @Test
    fun aFriendsSearchShowsOnlyTheMatchingFriend() {
        user.start()
        val lia = user.server.addAccount("FindLia", "secret1")
        user.server.addAccount("FindMax", "secret2")
        user.server.addAccount("FindNed", "secret3")
        befriend("FindMax", "secret2", lia, "FindLia", "secret1")
        befriend("FindNed", "secret3", lia, "FindLia", "secret1")
        user.logIn("FindLia", "secret1")
        watchErrors()
        user.tapTab(1)
        showPageTab(ResourceIds.lobbyTabs, ResourceIds.lobbyTabsIndicator, 1)
        playUntil("both friends") { nicks(ResourceIds.galleryList)?.sorted() == listOf("FindMax", "FindNed") }
        user.tap(ResourceIds.gallerySearchIcon)
        user.type(ResourceIds.gallerySearchField, "FindNed")
        playUntil("Ned alone") { nicks(ResourceIds.galleryList) == listOf("FindNed") }
        assertEquals(emptyList<String>(), errors)
    }

    /** Received gifts job: a friend's gift shows in the receiver's shop list (a row that reads whole) and in his mail, in words, with its picture. */
    @Test
    fun aReceivedGiftShowsInTheShopAndTheMail() {
        user.start()
        val una = user.server.addAccount("RecvUna", "secret1")
        val vic = user.server.addAccount("RecvVic", "secret2")
        befriend("RecvUna", "secret1", vic, "RecvVic", "secret2")
        OtherPlayer(user.server, "RecvVic", "secret2").use { it.gift(una, 6) }
        user.logIn("RecvUna", "secret1")
        watchErrors()
        openThreads()
        playUntil("Vic's thread") { user.find<RecyclerView>(ResourceIds.threadMailsRecycler)?.childCount == 1 }
        user.tap(user.view<RecyclerView>(ResourceIds.threadMailsRecycler).getChildAt(0))
        playUntil("the gift in the thread") { user.find<RecyclerView>(ResourceIds.messagesList)?.childCount == 1 }
        val gift = user.texts(user.view(ResourceIds.messagesList)).first { "gift" in it }
        assertEquals("You received a gift from player $vic", gift)
        user.tapText("Back")

        openShopForFriend("RecvVic")
        user.dialog()?.findViewById<View>(IdRes.f0)?.let { user.tap(it); user.playAll(300) }
        playUntil("Vic's gift in the received list") {
            "RecvVic" in user.texts(user.find<RecyclerView>(R.id.receivedGiftsList))
        }
        val received = user.view<RecyclerView>(R.id.receivedGiftsList)
        assertTrue("a row reads whole in the list", received.getChildAt(0).height < received.height / 2)
        assertTrue(user.texts(user.view(R.id.jalsaLiaSwitchControl)).containsAll(listOf("Received", "Sent")))
        assertEquals(emptyList<String>(), errors)
    }

    /** Ignores job: a Silver player's ignores tab shows whom he ignores and who ignores him, each list laid out, each header's arrow drawn, with no error. */
    @Test
    fun aSilverPlayerSeesWhomHeIgnoresAndWhoIgnoresHim() {
        user.start()
        val ada = user.server.addAccount("IgnAda", "secret1")
        val bo = user.server.addAccount("IgnBo", "secret2")
        user.server.addAccount("IgnCy", "secret3")
        user.server.setVipLevel("IgnAda", 3)
        OtherPlayer(user.server, "IgnAda", "secret1").use { it.ignore(bo) }
        OtherPlayer(user.server, "IgnCy", "secret3").use { it.ignore(ada) }
        user.logIn("IgnAda", "secret1")
        watchErrors()
        user.tapTab(1)
        showPageTab(ResourceIds.lobbyTabs, ResourceIds.lobbyTabsIndicator, 2)
        playUntil("both lists") { nicks(ResourceIds.firstSectionList) == listOf("IgnBo") && nicks(ResourceIds.secondSectionList) == listOf("IgnCy") }
        assertTrue("the first list laid out, the second header below it", user.view<View>(ResourceIds.firstSectionList).height > 0 &&
            user.view<View>(ResourceIds.secondSectionHeader).top >= user.view<View>(ResourceIds.firstSectionRefresh).bottom)
        assertTrue("each header's arrow drawn", listOf(ResourceIds.firstSectionArrow, ResourceIds.secondSectionArrow).all {
            user.view<ImageView>(it).let { arrow -> arrow.isShown && arrow.width > 0 && arrow.drawable != null } })
        assertEquals(emptyList<String>(), errors)
    }

    /** Switch job: after logging out (the mail opened last) and in as another player (the first one's friend), the friends tab lists his friends, a row each. */
    @Test
    fun afterSwitchingAccountTheFriendsTabIsTheNewPlayers() {
        user.start()
        val wes = user.server.addAccount("TabWes", "secret1")
        user.server.addAccount("TabXia", "secret2")
        befriend("TabXia", "secret2", wes, "TabWes", "secret1")
        user.logIn("TabWes", "secret1")
        user.tapTab(1)
        showPageTab(ResourceIds.lobbyTabs, ResourceIds.lobbyTabsIndicator, 1)
        playUntil("Wes's friend") { nicks(ResourceIds.galleryList) == listOf("TabXia") }
        val list = user.view<RecyclerView>(ResourceIds.galleryList)
        assertTrue("a row is one friend's, not the page's height", list.getChildAt(0).height < list.height / 3)
        // His search, which finds none, goes with him.
        user.tap(ResourceIds.gallerySearchIcon)
        user.type(ResourceIds.gallerySearchField, "fay")
        playUntil("no friend found") { nicks(ResourceIds.galleryList).isNullOrEmpty() }
        openThreads()

        user.tapSideMenu("LOGOUT")
        user.tapText("NEW ACCOUNT")
        user.logIn("TabXia", "secret2")
        user.tapTab(1)
        showPageTab(ResourceIds.lobbyTabs, ResourceIds.lobbyTabsIndicator, 1)
        playUntil("Xia's friend") { nicks(ResourceIds.galleryList) == listOf("TabWes") }
        assertEquals("", user.view<TextView>(ResourceIds.gallerySearchField).text.toString())
    }

    /** Mail job: the send key on an empty reply sends no mail; the reply written next is the one the other player gets. */
    @Test
    fun anEmptyReplyIsNotSent() {
        user.start()
        val hal = user.server.addAccount("EmptyHal", "secret1")
        user.server.addAccount("EmptyIda", "secret2")
        OtherPlayer(user.server, "EmptyIda", "secret2").use { ida ->
            ida.sendMail(hal, "Write me")
            user.logIn("EmptyHal", "secret1")
            openThreads()
            playUntil("Ida's thread") { threads() == listOf("Write me") }
            user.tap(user.view<RecyclerView>(ResourceIds.threadMailsRecycler).getChildAt(0))
            playUntil("the thread") { user.find<EditText>(ResourceIds.chatEdit) != null }
            val reply = user.view<EditText>(ResourceIds.chatEdit)
            reply.setText(" ")
            reply.onEditorAction(EditorInfo.IME_ACTION_SEND)
            reply.setText("Hi Ida")
            reply.onEditorAction(EditorInfo.IME_ACTION_SEND)
            assertEquals("Hi Ida", ida.receiveMail())
        }
    }

    /** Friends search job: a player with no friends who searches sees the no-results text alone, not the no-friends text under it. */
    @Test
    fun aSearchWithNoFriendsShowsOnlyNoResults() {
        user.start()
        user.server.addAccount("LoneJan", "secret1")
        user.logIn("LoneJan", "secret1")
        user.tapTab(1)
        showPageTab(ResourceIds.lobbyTabs, ResourceIds.lobbyTabsIndicator, 1)
        playUntil("the no-friends text") { user.find<View>(ResourceIds.galleryEmptyText) != null }
        user.tap(ResourceIds.gallerySearchIcon)
        user.type(ResourceIds.gallerySearchField, "fay")
        playUntil("no results") { user.find<View>(ResourceIds.galleryNoResultsText) != null }
        user.playAll(500)
        assertEquals("the no-friends text hidden", null, user.find<View>(ResourceIds.galleryEmptyText))
    }
}
