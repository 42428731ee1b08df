package com.garvirio.lobby

import android.app.Dialog
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.core.GameManager2
import app.core.IdRes
import app.countries.EnumRegistry.Currency
import app.countries.EnumRegistry.GameId
import app.dialogs.DialogManager
import app.dialogs.WhatsNewDialog
import app.filter.TournamentState
import app.filter.TournamentModel
import app.gl.ShadowHostGles20
import app.player.ValueFormat
import app.resources2.ResourceIds
import app.tournament.validation.TournamentValidator
import app.util.AppHelper
import com.google.android.material.tabs.TabLayout
import com.garvirio.casinoGame.PayLineEvaluator
import com.garvirio.gamecommon.baseGame.activity.GameActivity
import com.garvirio.game.R
import com.garvirio.game.UserJourney
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer

/** The VIP club, the rankings, the rewards page (from the side menu) and the tournaments (from their tile) as a new user opens them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = UserJourney.SCREEN, shadows = [ShadowHostGles20::class])
class EventsJourneyTest {

    private val user = UserJourney()

    @Before
    fun start() {
        // A frame comes when the waits' clock reaches its vsync time, not each frame by itself: the VIP
        // badge's endless sweep asks for a frame in every frame, and one wait step would never end.
        ShadowChoreographer.setPaused(true)
        user.start()
    }

    @After
    fun close() {
        user.close()
        DialogManager.getInstance().clearAll()
    }

    /** Waits as the display runs: the window drawn at each step (a drawer's or a pager's scroll settles in its drawing). */
    private fun drawUntil(what: String, condition: () -> Boolean) = user.waitFor(what) { condition().also { if (!it) user.play(30) } }

    /** Waits as the display runs, every window drawn at each step (a dialog's scrolls settle in its drawing). */
    private fun drawAllUntil(what: String, condition: () -> Boolean) = user.waitFor(what) { condition().also { if (!it) user.playAll(30) } }

    /** The views on show (not empty) read apart, left to right: each ends a gap (px) before the next begins. */
    private fun assertApart(what: String, vararg views: View, gap: Int = 1) {
        fun x(view: View) = IntArray(2).also { view.getLocationOnScreen(it) }[0]
        views.filter { it.isShown && it.width > 0 }.zipWithNext { a, b -> assertTrue("$what: ${user.texts(a)} | ${user.texts(b)}", x(a) + a.width + gap <= x(b)) }
    }

    private fun x(view: View) = IntArray(2).also { view.getLocationOnScreen(it) }[0]
    private fun y(view: View) = IntArray(2).also { view.getLocationOnScreen(it) }[1]

    /** The keys of these texts, respelled ("cm_criterion_4" as "Cm criterion 4"), which a screen shows in their place when a text says nothing. */
    private fun respelled(texts: List<List<String>>, vararg keys: String) =
        keys.map { it.replace('_', ' ').replaceFirstChar(Char::uppercase) }.filter { it in texts.flatten() }

    /** Closes the dialogs on show (what's new, which the login leaves). */
    private fun closeDialogs() = repeat(5) { user.dialog()?.let { it.dismiss(); user.idle(300) } }

    /** Closes what the login left on show, then opens the side menu's page of that label. */
    private fun openPage(label: String): View {
        closeDialogs()
        return user.openPage(label)
    }

    /**
     * Taps the next tab's title on the indicator (three slots: the right one, or the middle one while the first
     * tab of an indicator that does not loop sits in the left one) once a tab; the texts of each tab's page once it shows them.
     */
    private fun tabs(page: View, indicator: Int, pager: Int, loops: Boolean, shown: (Int, List<String>) -> Boolean = { _, _ -> true }): List<List<String>> {
        val tabs = page.findViewById<ViewPager>(pager)
        val listener = tabs as com.garvirio.gamecommon.baseGame.controls.LobbyTabsIndicator.TabsListener
        // The indicator beside the pager (the club's content has its own, the page's stays hidden).
        val bar = (tabs.parent as View).findViewById<View>(indicator)
        assertTrue("the tab indicator shows", bar.width > 0 && bar.height > 0)
        var settled = true
        tabs.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) { settled = state == ViewPager.SCROLL_STATE_IDLE }
        })
        // The texts of the pager's page on show (not of the pages beside it).
        fun onShow() = user.texts((0 until tabs.childCount).map { tabs.getChildAt(it) }.firstOrNull { it.left == tabs.scrollX })
        drawUntil("tab 0") { shown(0, onShow()) }
        val seen = mutableListOf(onShow())
        while (listener.currentItemRounded < listener.tabsCount - 1) {
            val before = listener.currentItemRounded
            user.tap(bar, if (!loops && before == 0) 0.5f else 0.85f, 0.5f)
            drawUntil("the pager's scroll") { settled }
            assertEquals("a tap on the indicator shows the next tab", before + 1, listener.currentItemRounded)
            drawUntil("tab ${listener.currentItemRounded}") { shown(listener.currentItemRounded, onShow()) }
            seen += onShow()
        }
        return seen
    }

    @Test
    fun vipClubTabs() {
        user.register("Vip1", "abcd1234")

        val page = openPage("CLUB VIP")
        user.screenshot("events-club")
        // The status is valid until the month's end (its last second, as the server sends it); the status
        // tab shows it once the VIP info it asks for has come (the tab waits for it).
        val monthEnd = java.time.LocalDate.now(java.time.ZoneOffset.UTC).withDayOfMonth(1).plusMonths(1).atStartOfDay().toEpochSecond(java.time.ZoneOffset.UTC) - 1
        val club = tabs(page, IdRes.lobby_tabs_indicator, IdRes.lobby_tabs, true) { tab, texts -> tab != 0 || ValueFormat.formatDateIso(monthEnd) in texts }
        assertTrue("no string missing in the club", club.flatten().none { it.contains("NO_STRING") })
        // The tabs' titles (drawn by the indicator) and texts in words.
        val titles = (page.findViewById<View>(IdRes.lobby_tabs) as com.garvirio.gamecommon.baseGame.controls.LobbyTabsIndicator.TabsListener).tabs.map { it.title }
        assertEquals(listOf<String>(), respelled(club + listOf(titles), "club_synerel_status", "vip_legend_temporary_subtitle"))
        // The legend tab (the last): the time left, days to seconds, each number with its unit.
        assertApart("the legend's time left", *listOf(R.id.textControl_vipLegendTempDay, R.id.textControl_vipLegendTempDayLabel, R.id.textControl_vipLegendTempHour,
            R.id.textControl_vipLegendTempHourLabel, R.id.textControl_vipLegendTempMin, R.id.textControl_vipLegendTempMinLabel,
            R.id.textControl_vipLegendTempSec, R.id.textControl_vipLegendTempSecLabel).map { user.view<View>(it) }.toTypedArray())
    }

    /** Each rankings tab (league, cup, supercup, legendary spin, jackpots) lists the player from what the server recorded. */
    @Test
    fun rankings() {
        user.register("Rank1", "abcd1234")
        user.server.addRound("Rank1", 1500)
        user.server.addJackpotWin("Rank1", 1, 123456, 100)

        val page = openPage("RANKS")
        user.screenshot("events-ranks")
        // The league's row (the first tab) and the jackpots' (the last): each number apart from the next.
        fun row(id: Int) = (user.view<View>(id).parent as ViewGroup).let { row -> (0 until row.childCount).map { row.getChildAt(it) } }
        val ranks = tabs(page, IdRes.lobby_tabs_indicator, IdRes.lobby_tabs_control, true) { tab, texts ->
            ("Rank1" in texts).also { if (it && tab == 0) assertApart("the league's row", *row(R.id.textControlRankDailyLeagueUserPoint).drop(1).toTypedArray()) }
        }
        assertEquals(5, ranks.size)
        assertApart("the jackpots' row", *row(R.id.textControlRankJackpotWin).toTypedArray())
        assertTrue("no string missing in the rankings", ranks.flatten().none { it.contains("NO_STRING") })
    }

    /** Every tab of the rewards page, the missions, the cups and the games' bonuses among them. */
    @Test
    fun rewards() {
        user.register("Rew1", "abcd1234")
        user.server.addRound("Rew1", 1500)
        user.server.addPremiumSpinWin("Rew1", 2500)

        val page = openPage("REWARDS")
        user.screenshot("events-rewards")
        val spin = AppHelper.getGameName(GameId.PREMIUM_SPIN)
        // The missions' criteria (the server's: big wins among them), rows on show, and their time left counting
        // down; the premium spin's bonus comes with its reply.
        val times = mutableSetOf<String>()
        fun missions(texts: List<String>): Boolean {
            user.find<TextView>(R.id.crazy_mission_text_timer)?.text?.toString()?.takeIf { it.isNotBlank() && it != "00:00:00" }?.let { times += it }
            val rows = user.find<RecyclerView>(R.id.crazy_missions_criterion_table)
            return AppHelper.getString("cm_criterion_4") in texts && rows != null && rows.childCount > 0 && rows.getChildAt(0).height > 0 && times.size > 1
        }
        val rewards = tabs(page, IdRes.lobbyTabsRewardsIndicator, IdRes.lobbyTabsControl, false) { tab, texts ->
            val footer = user.find<TextView>(R.id.dlFooterPositionValue)?.text?.isNotBlank() == true
            ((tab != 3 || missions(texts)) && (tab != 4 || footer) && (tab != 6 || spin in texts)).also {
                // The missions' reward (spades, then dollars) and the cups' footer (multiplier, sum, place): each value apart.
                if (it && tab == 3) assertApart("the missions' reward", user.view(R.id.crazy_mission_reward_spades_amount_text), user.view(R.id.crazy_mission_reward_vitual_dolars_value_text))
                if (it && tab == 3) assertApart("the missions' game row", user.view(R.id.game_icon), user.view(R.id.game_name_text))
                if (it && tab == 4) assertApart("the cups' footer", *listOf(R.id.dlFooterMultiplierValue, R.id.dlFooterSumValue, R.id.dlFooterPositionValue,
                    R.id.dlFooterInterjection, R.id.dlFooterInfo).mapNotNull { id -> user.find<View>(id) }.toTypedArray())
                // Each of the missions' criteria rows: its info button apart from its count.
                if (it && tab == 3) user.view<RecyclerView>(R.id.crazy_missions_criterion_table).let { rows -> (0 until rows.childCount).map { i -> rows.getChildAt(i) }
                    .forEach { row -> assertApart("the missions' criteria row", row.findViewById(R.id.cm_row_info_button), row.findViewById(R.id.cm_row_sum)) } }
            }
        }
        assertEquals(7, rewards.size)
        assertTrue("the missions of the day", AppHelper.getString("mission_incomplete") in rewards[3])
        assertTrue("the cups: first in today's league", "# 1" in rewards[4])
        assertTrue("the premium spin's bonus", ValueFormat.formatByCurrencyType(2500, Currency.DOLLARS) in rewards[6])
        assertTrue("no string missing in the rewards", rewards.flatten().none { it.contains("NO_STRING") })
        assertEquals(listOf<String>(), respelled(rewards, "ls_public_ranking", "increase_your_chance_desc", "cm_criterion_4"))
        assertTrue("the missions' criteria in words", rewards[3].none { "_" in it })
    }

    /** A new player's missions (none done: status 0) read that status: its header, its info, the time left's line and the reward's title. */
    @Test
    fun aNewPlayersMissionsReadTheirStatus() {
        user.register("Rew2", "abcd1234")
        val status = listOf(R.id.crazy_mission_header_text, R.id.crazy_mission_info_text, R.id.crazy_mission_text_time_info, R.id.crazy_mission_reward_text)
        val page = openPage("REWARDS")
        user.play(300)
        tabs(page, IdRes.lobbyTabsRewardsIndicator, IdRes.lobbyTabsControl, false) { tab, _ ->
            (tab != 3 || user.find<TextView>(R.id.game_name_text)?.text?.isNotBlank() == true).also {
                if (it && tab == 3) assertEquals(listOf("mission_incomplete", "mission_incompleted_info", "time_to_finish_missions", "crazy_missions_potencial_reward").map(AppHelper::getString),
                    status.map { id -> user.view<TextView>(id).text.toString() })
            }
        }
    }

    /** The lobby after the login: each game tile reads its jackpot (none 0$) on its first look (within 3 s, less than one of the lobby's 10 s refreshes), no tile tapped. */
    @Test
    fun jackpotTilesReadTheirJackpotsUntapped() {
        user.register("Jack1", "abcd1234")
        val tiles = user.view<RecyclerView>(IdRes.lobby_games_list)
        fun jackpots() = (0 until tiles.childCount).mapNotNull { tiles.getChildAt(it).findViewById<TextView>(ResourceIds.jackpot_value_label) }
            .filter { it.isShown }.map { it.text.toString() }
        user.waitFor("the tiles' jackpots", 3_000) {
            (jackpots().isNotEmpty() && jackpots().none { it == ValueFormat.formatDollarsMillions(0) }).also { if (!it) user.play(100) }
        }
        user.screenshot("events-jackpot-tiles")
    }

    /**
     * A round played at a slot's table (JBSH, the first room, 500 paid in) counts: the rankings (today's
     * league, on show first) list the player.
     */
    @Test
    fun aRoundAtATableCountsInTheLeague() {
        user.register("Play1", "abcd1234")
        closeDialogs()
        user.tap(user.rooms(GameId.JBSH).getChildAt(0))
        user.waitFor("the table") { user.find<View>(R.id.autoStartStop) != null }
        user.surfaceCreated()
        user.play(1000)
        val start = user.view<View>(R.id.autoStartStop)
        val table = (user.activity as GameActivity).getStackFragment()!!
        // The pay-in page's call (its taps are the tables' journey): money onto the table (73).
        GameManager2.getInstance().getEngine().transferToGame(500)
        user.waitFor("500 paid in") { table.getCurrentGameModel()?.totalCash == 500L }
        // A round: the bet taken from the table's money, the reels' win pending or none.
        val reels = PayLineEvaluator.getInstance()
        user.play(300)
        user.tap(start, 0.8f, 0.5f)
        user.waitFor("the round's reels", 30_000) {
            reels.status == '\u0003' && reels.pendingAmount > 0 || reels.status == '\u0000' && table.getCurrentGameModel()!!.totalCash == 490L
        }
        user.tap(R.id.clubLogo)
        user.waitFor("the lobby again") { user.find<View>(R.id.autoStartStop) == null && user.find<View>(IdRes.tabBarControl) != null }

        val page = openPage("RANKS")
        drawUntil("the player in the rankings") { "Play1" in user.texts(page) }
    }

    /** The number fields of a view tree (the create dialog's entry fee, the first: no id of its own). */
    private fun numberFields(view: View): List<EditText> = when (view) {
        is EditText -> if (view.inputType == InputType.TYPE_CLASS_NUMBER) listOf(view) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { numberFields(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Taps the row of that position once the list shows it (scrolled to it, and drawn a while: a tap on rows
     * about to change is dropped), and waits for the dialog with a view of that id.
     */
    private fun openRow(rows: ListView, position: Int, id: Int, what: String): Dialog {
        closeDialogs()
        drawUntil("the row $position on show") {
            if (position !in rows.firstVisiblePosition..rows.lastVisiblePosition) rows.setSelection(position)
            rows.getChildAt(position - rows.firstVisiblePosition) != null
        }
        user.play(300)
        user.tap(rows.getChildAt(position - rows.firstVisiblePosition))
        return dialogWith(id, what)
    }

    /**
     * Waits for the dialog with a view of that id, closing the what's new that shows up first (queued at the login,
     * it shows after the next dialog closes), as a user would.
     */
    private fun dialogWith(id: Int, what: String): Dialog {
        user.waitFor(what) {
            (user.dialog() as? WhatsNewDialog)?.let { it.dismiss(); user.idle(300) }
            user.dialog()?.findViewById<View>(id) != null
        }
        user.idle(300)
        return user.dialog()!!
    }

    /** The tournaments list, opened from its tile by a new user (the house's tournaments of two games). */
    private fun tournaments(nick: String): ListView {
        user.register(nick, "abcd1234")
        closeDialogs()
        user.tapTile(GameId.TOURNAMENTS)
        user.waitFor("the tournaments") { (user.find<ListView>(IdRes.tournaments_list)?.adapter?.count ?: 0) > 0 }
        val rows = user.view<ListView>(IdRes.tournaments_list)
        assertTrue("tournaments of two games", items(rows).map { it.gid }.toSet().size > 1)
        return rows
    }

    private fun items(rows: ListView) = (0 until rows.adapter.count).map { rows.adapter.getItem(it) as TournamentModel }

    /**
     * From the tournaments tile: the create dialog refusing a fee of 5 with its text, then creating one with a fee
     * of 100; the list filtered by its extra pot (the new one, with none, left out).
     */
    @Test
    fun tournamentsCreatedAndFiltered() {
        val rows = tournaments("Tourn1")
        fun items() = items(rows)

        user.tap(IdRes.tournaments_create)
        val create = dialogWith(IdRes.buttonControl_tournamentCreateDialog_confirm, "the create dialog")
        // The game row reads the game the tournament is made for (the picker's first), untouched.
        val game = AppHelper.getGameDisplayName(GameId.JBSH)
        assertTrue("the game row", game in user.texts(create.window!!.decorView))
        val fee = numberFields(create.window!!.decorView).first()
        fee.setText("5")
        user.tap(create.findViewById<View>(IdRes.buttonControl_tournamentCreateDialog_confirm))
        user.idle(500)
        assertTrue(create.isShowing)
        // The refusal reads whole (laid out and on show to its last line's bottom) above CREATE and CANCEL, which read apart.
        val refusal = user.text(TournamentValidator.CreateError.INVALID_ENTRYFEE.getTitle())
        val confirm = create.findViewById<View>(IdRes.buttonControl_tournamentCreateDialog_confirm)
        val whole = android.graphics.Rect().also { refusal.getGlobalVisibleRect(it) }
        assertTrue("the refusal whole above the buttons", refusal.height >= refusal.layout.height && whole.height() == refusal.height && whole.bottom <= y(confirm))
        assertApart("the create dialog's buttons", confirm, create.findViewById(IdRes.buttonControl_tournamentCreateDialog_cancel), gap = 4)
        fee.setText("100")
        user.tap(create.findViewById<View>(IdRes.buttonControl_tournamentCreateDialog_confirm))
        user.waitFor("the created tournament") { !create.isShowing && items().any { it.name == "Tourn1" } }
        assertEquals(GameId.JBSH, items().first { it.name == "Tourn1" }.gid)

        user.tap(IdRes.tournaments_filter)
        val filter = dialogWith(IdRes.buttonControl_tournamentFilterDialog_confirm, "the filter")
        filter.findViewById<TextView>(IdRes.editControl_tournamentFilterDialog_extraPot).text = "100"
        user.idle(200)
        user.tap(filter.findViewById<View>(IdRes.buttonControl_tournamentFilterDialog_confirm))
        user.waitFor("the list with an extra pot") { !filter.isShowing && items().isNotEmpty() && items().none { it.name == "Tourn1" } }
        assertTrue(items().all { it.extraPot >= 100 })
    }

    /** From the tournaments tile: a tournament open for registration's details, joined, and its players (the new one among them). */
    @Test
    fun tournamentJoined() {
        val rows = tournaments("Tourn2")
        fun items() = items(rows)
        val open = items().indexOfFirst { it.state == TournamentState.REGISTER }
        val details = openRow(rows, open, IdRes.buttonControl_tournamentDetailsDialog_confirm, "the details")
        assertTrue(user.texts(details.window!!.decorView).any { it.endsWith(items()[open].name) })
        user.tap(details.findViewById<View>(IdRes.buttonControl_tournamentDetailsDialog_confirm))
        user.waitFor("the registration") { items().any { it.isRegistered } }
        val again = openRow(rows, items().indexOfFirst { it.isRegistered }, IdRes.tabLayout_tournamentDetailsDialog, "the details again")
        // The tab titled Players lists the players, with their count; the other one (Room) the dates and fees.
        val tabs = again.findViewById<TabLayout>(IdRes.tabLayout_tournamentDetailsDialog)
        val players = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { "Players" in user.texts(it.customView) }
        user.tap(players.view)
        user.waitFor("the players") { "Tourn2" in user.texts(again.window!!.decorView) }
        user.waitFor("the players' count") { AppHelper.formatString("players_chat", 1) in user.texts(again.window!!.decorView) }
    }

    /** A tournament's details: its Room page scrolls (a finger's drag) to each of its nine values, each read whole inside the pager, its icons at an icon's size. */
    @Test
    fun tournamentDetailsRoomPageShowsEachValue() {
        val rows = tournaments("Details1")
        val details = openRow(rows, 0, IdRes.viewPager_tournamentDetailsDialog, "the details")
        val pager = details.findViewById<View>(IdRes.viewPager_tournamentDetailsDialog)
        for (id in listOf(IdRes.textControl_tournamentDetailsDialog_dateValue, IdRes.textControl_tournamentDetailsDialog_entryFeeValue,
                IdRes.textControl_tournamentDetailsDialog_extraPotValue, IdRes.textControl_tournamentDetailsDialog_gamersValue,
                IdRes.textControl_tournamentDetailsDialog_gameName, IdRes.textControl_tournamentDetailsDialog_statusValue,
                IdRes.textControl_tournamentDetailsDialog_durationValue, IdRes.textControl_tournamentDetailsDialog_minVipStatusValue,
                IdRes.textControl_tournamentDetailsDialog_positionValue)) {
            val value = details.findViewById<TextView>(id)
            fun whole() = value.height >= value.layout.height && y(value) >= y(pager) && y(value) + value.height <= y(pager) + pager.height
            repeat(20) { if (!whole()) user.drag(pager, 0f, if (y(value) < y(pager)) 30f else -30f) }
            assertTrue("'${value.text}' whole: ${value.height}px of ${value.layout.height} at ${y(value)} in ${y(pager)}+${pager.height}", whole())
        }
        // Its game's, room type's and duration's icons shown at an icon's size, as the VIP one, not bars across the page.
        for (id in listOf(IdRes.textControl_tournamentDetailsDialog_gameIcon, IdRes.imageControl_tournamentDetailsDialog_statusIcon, IdRes.imageControl_tournamentDetailsDialog_durationIcon)) {
            val icon = details.findViewById<View>(id)
            assertTrue("icon ${icon.width}x${icon.height}px on a ${pager.width}px page", icon.isShown && icon.background != null && icon.width == AppHelper.dpToPxInt(24) && icon.height == icon.width)
        }
    }

    /** A finished tournament's details title its pot as the pot, not with the entry fee's words. */
    @Test
    fun finishedTournamentsDetailsTitleThePot() {
        val rows = tournaments("Details2")
        val details = openRow(rows, items(rows).indexOfFirst { it.state == TournamentState.END }, IdRes.textControl_tournamentDetailsDialog_pot, "the details")
        assertEquals("Prize pool", details.findViewById<TextView>(IdRes.textControl_tournamentDetailsDialog_pot).text.toString())
    }

    /** The tournaments list open when the account is switched: it shows the second player's view (not registered where the first one is), unfiltered. */
    @Test
    fun tournamentsListAfterSwitchingAccount() {
        val rows = tournaments("Tourn4")
        val open = items(rows).indexOfFirst { it.state == TournamentState.REGISTER }
        val details = openRow(rows, open, IdRes.buttonControl_tournamentDetailsDialog_confirm, "the details")
        user.tap(details.findViewById<View>(IdRes.buttonControl_tournamentDetailsDialog_confirm))
        user.waitFor("the registration") { items(rows).any { it.isRegistered } }
        // Her filter (an extra pot no tournament has) leaves her none; its APPLY and CANCEL read apart.
        user.tap(IdRes.tournaments_filter)
        val filter = dialogWith(IdRes.buttonControl_tournamentFilterDialog_confirm, "the filter")
        val apply = filter.findViewById<TextView>(IdRes.buttonControl_tournamentFilterDialog_confirm)
        val cancel = filter.findViewById<TextView>(IdRes.buttonControl_tournamentFilterDialog_cancel)
        assertEquals("CANCEL", cancel.text.toString().uppercase())
        assertApart("the filter's buttons", apply, cancel, gap = 4)
        // Her extra pot field shows before it is typed into, as the entry fee's does: its hint, its line, beside its label.
        val fee = filter.findViewById<TextView>(IdRes.textControl_tournamentFilterDialog_entryFeeInfo)
        val pot = filter.findViewById<TextView>(IdRes.editControl_tournamentFilterDialog_extraPot)
        assertTrue("the extra pot field's hint and line", pot.hint?.toString() == fee.text.toString() && pot.background != null)
        assertTrue("the extra pot field beside its label", x(pot) <= x(fee) + 8)
        // Its hint, then her amount, read whole: a line of text between the field's paddings.
        fun whole() = assertTrue("the extra pot field's '${pot.text.ifEmpty { pot.hint }}' whole: ${pot.lineHeight}px in ${pot.height}-${pot.paddingTop}-${pot.paddingBottom}",
            pot.lineHeight <= pot.height - pot.paddingTop - pot.paddingBottom)
        whole()
        pot.text = "6000"
        user.idle(200)
        whole()
        user.tap(apply)
        user.waitFor("her filtered list") { !filter.isShowing && items(rows).isEmpty() }

        user.server.addAccount("Tourn5", "abcd1234")
        user.tapSideMenu("LOGOUT")
        user.tapText("NEW ACCOUNT")
        user.logIn("Tourn5", "abcd1234")
        closeDialogs()
        drawUntil("the second player's tournaments") {
            val list = user.find<ListView>(IdRes.tournaments_list)
            list != null && list.isShown && list.adapter.count > 0 && items(list).none { it.isRegistered } && items(list).map { it.gid }.toSet().size > 1
        }
    }

    /** From the tournaments tile: the filter's game chosen on its picker and confirmed there, then the list of that game's tournaments. */
    @Test
    fun tournamentsFilteredByGameOnThePicker() {
        val rows = tournaments("Tourn3")
        val game = items(rows).first().gid
        val name = AppHelper.getGameNamesToDisplay(game)

        user.tap(IdRes.tournaments_filter)
        val filter = dialogWith(IdRes.buttonControl_tournamentFilterDialog_confirm, "the filter")
        user.tap(filter.findViewById<View>(IdRes.row_tournamentFilterDialog_game))
        val sheet = filter.findViewById<View>(IdRes.pickerBottomSheetControl_filterTournament)
        val wheel = sheet.findViewById<NumberPicker>(IdRes.numberPickerControlBottomSheetPrimary)
        user.waitFor("the game picker") { wheel.isShown && wheel.height > 0 }
        // The sheet slides up: Cancel, the title and OK in a row over the wheel; the rows' labels apart from their values.
        user.playAll(1000)
        assertApart("the sheet's header", *listOf(IdRes.primary_button, IdRes.title_text, IdRes.secondary_button).map { sheet.findViewById<View>(it) }.toTypedArray(), gap = 0)
        val title = sheet.findViewById<View>(IdRes.title_text)
        assertTrue("the wheel under the header", y(title) + title.height <= y(wheel))
        assertApart("the game row", filter.findViewById(IdRes.textControl_tournamentFilterDialog_game), filter.findViewById(IdRes.textControl_tournamentFilterDialog_gameInfo))
        // A tap below the wheel's middle turns it on by one game.
        while (wheel.displayedValues[wheel.value] != name) {
            val before = wheel.value
            user.tap(wheel, 0.5f, 0.9f)
            drawAllUntil("the wheel's turn") { wheel.value != before }
        }
        user.tap(sheet.findViewById<View>(IdRes.secondary_button))
        user.waitFor("the chosen game on the filter") { name in user.texts(filter.findViewById(IdRes.row_tournamentFilterDialog_game)) }
        assertApart("the game row's name and logo", filter.findViewById(IdRes.textControl_tournamentFilterDialog_gameName), filter.findViewById(IdRes.imageControl_tournamentFilerDialog_gameIcon))
        // The sheet goes down, and the dimming over the filter with it.
        drawAllUntil("the picker gone") { filter.findViewById<View>(IdRes.viewTournamentFilterDialogDimming).visibility == View.GONE }
        user.tap(filter.findViewById<View>(IdRes.buttonControl_tournamentFilterDialog_confirm))
        user.waitFor("the game's tournaments") { !filter.isShowing && items(rows).isNotEmpty() && items(rows).all { it.gid == game } }

        // Opened again, the filter reads the game in force, and its OK keeps it (the list asked for again).
        user.tap(IdRes.tournaments_filter)
        val again = dialogWith(IdRes.buttonControl_tournamentFilterDialog_confirm, "the filter again")
        assertTrue("the game in force", name in user.texts(again.findViewById(IdRes.row_tournamentFilterDialog_game)))
        val list = LobbyActivity.getViewModel(user.activity as LobbyActivity).tournamentsLiveData
        val before = list.value
        user.tap(again.findViewById<View>(IdRes.buttonControl_tournamentFilterDialog_confirm))
        user.waitFor("the list again") { !again.isShowing && list.value !== before }
        assertTrue(items(rows).all { it.gid == game })
    }
}
