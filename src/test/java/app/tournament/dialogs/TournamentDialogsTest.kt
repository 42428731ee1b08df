/*
 * Drives the lobby's tournament dialogs under Robolectric. Each test opens the lobby activity,
 * feeds it what the server would send (a tournament list page, a details or history answer, or a
 * direct dialog request) and runs the main looper. It then finds the shown dialog among the
 * fragment manager's dialog hosts and checks its views, or the request its listener received.
 * Before every test, openLobby resets process-wide state: the hidden "what's new" flag, the server
 * clock, the player's cash and the dialog queue singleton. The creation dialog's pages sit in a
 * ViewPager that has to be measured and laid out by hand before their input fields exist.
 */
package app.tournament.dialogs

import android.content.Context
import android.os.Looper
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.core.IdRes
import app.countries.EnumRegistry.Currency
import app.countries.EnumRegistry.ShopVisibility
import app.countries.EnumRegistry.VipLevel
import app.dialogs.DialogFragmentHost
import app.dialogs.DialogManager
import app.filter.CreateTournamentData
import app.filter.TournamentDetails
import app.filter.TournamentHistory
import app.filter.TournamentOptions
import app.net.MessageBuffer
import app.network.GamePacketDispatcher
import app.player.ValueFormat
import app.tournament2.RoomStatusPicker
import app.util.AppHelper
import app.util.AssetFiles
import app.util.FeatureFlags
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.BankingManager
import com.garvirio.lobby.LobbyActivity
import com.garvirio.lobby.TournamentLobbyViewModel
import com.garvirio.lobby.TournamentLobbyViewModel.LobbyEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Tournament details (enter a running one) and creation (both pages checked before the request goes out). */
@RunWith(RobolectricTestRunner::class)
class TournamentDialogsTest {

    /**
     * Built in openLobby before each test; every helper reads dialogs, fragments and view models
     * from this activity.
     */
    private lateinit var activity: LobbyActivity
    /**
     * Every request the create dialog's listener passes on, in order, so an empty list means the
     * last confirm was refused. JUnit builds a new test instance per method, so the list starts
     * empty in each test.
     */
    private val created = ArrayList<CreateTournamentData?>()

    @Before
    fun openLobby() {
        // Written before the activity is built so the lobby reads the flag at its start; commit()
        // writes at once rather than in the background.
        RuntimeEnvironment.getApplication().getSharedPreferences("lobby", Context.MODE_PRIVATE)
            .edit().putBoolean("whats_new_hidden", true).commit()
        // setup() takes the activity through create, start, resume and its first layout.
        activity = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()
        // Runs the tasks posted during start-up before the clock, cash and queue are reset below.
        idle()
        // The server's clock as a login sets it (an earlier test's login may have left another).
        FeatureFlags.resetBaseTimestamp()
        // Reset first and then set to the current time, so the server clock reads about the
        // device's time (FeatureFlagsTest shows the clock running on from the value given).
        FeatureFlags.setServerOffset(System.currentTimeMillis())
        // The player's cash as the server's account notice sets it: an entry fee is checked against it.
        BankingManager.getInstance().onN_CMD_USER_ACCOUNT(100_000, 0)
        // A fresh dialog queue: the errors of a start without a server (and an earlier test's
        // dialogs) hold the app's queue, whose request made before the activity ran is never shown.
        DialogManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Robolectric's paused main looper runs posted work only when idled, so each step that posts
     * UI work is followed by this call.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Collects the dialog of every DialogFragmentHost fragment. singleOrNull yields null for none
     * or for two of type T, and either case fails with the list of dialogs in the message.
     */
    private inline fun <reified T> shown(): T {
        val dialogs = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragmentHost>().map { it.dialog }
        return dialogs.filterIsInstance<T>().singleOrNull() ?: throw AssertionError("shown: $dialogs")
    }

    /** A 455 page holding one running tournament, read by the lobby's view model. */
    private fun listRunningTournament(id: Long, name: String) {
        // A fresh dispatcher whose only listener for 455 is the activity's
        // TournamentLobbyViewModel, the same instance the tests take from ViewModelProvider, so
        // the parsed page lands in the lobby's own model.
        val reader = GamePacketDispatcher()
        reader.listenerMap[455] = arrayListOf(ViewModelProvider(activity)[TournamentLobbyViewModel::class.java])
        // Every frame the buffer parses is handed to the dispatcher; nothing goes over a network.
        val buffer = MessageBuffer { msg, frame -> reader.handleMessage(null, msg, frame) }
        buffer.resetBuffers()
        // The command number is written first, then the page's fields in the order its reader
        // takes them.
        buffer.writeCompactInt(455)
        buffer.writeVarLong(0).writeVarLong(1)
        // Only the id and the name come from the parameters; every other field is fixed, so each
        // call lists one tournament of the same shape.
        buffer.writeUnsignedInt(id).writeByte(3).writeByte(1).writeString(name).writeByte(0)
            .writeUnsignedInt(3000).writeUnsignedInt(600).writeUnsignedInt(1).writeByte(0)
            .writeVarLong(1000).writeVarLong(50000).writeByte(1)
            .writeUnsignedShort(3).writeUnsignedShort(2).writeUnsignedShort(50).writeUnsignedShort(0)
        // Flushing and flipping leave the written bytes between position and limit of writeBuffer,
        // so remaining() below is exactly the frame's length.
        buffer.flushWrite()
        buffer.flipWrite()
        val out = buffer.writeBuffer
        val bytes = ByteArray(out.remaining()).also { out.get(it) }
        // The buffers are reset again and the frame is put into the read side, so it is parsed as
        // if it had arrived from the server.
        buffer.resetBuffers()
        buffer.readBuffer.put(bytes)
        // Without the flip, the read buffer's position would sit after the put bytes and parseAll
        // would find nothing to read.
        buffer.flipRead()
        buffer.parseAll()
        // Delivers the view model's LiveData updates that the parse posted.
        idle()
    }

    @Test
    fun detailsOfARunningTournamentShowItsPotAndEnterItsRoom() {
        val viewModel = ViewModelProvider(activity)[TournamentLobbyViewModel::class.java]
        val events = ArrayList<LobbyEvent>()
        // Registered before the list arrives, so no event posted afterwards is missed.
        viewModel.eventsLiveData.observeForever { events.add(it) }
        listRunningTournament(3, "Running")

        // The 3 matches the listed tournament's id. The test reads the 5000 as the pot, since that
        // is what the dialog must show.
        viewModel.onS_CMD_TOURNAMENT_DETAILS_MOBILE(3, TournamentDetails(77, 5000, 3, arrayListOf()))
        idle()
        val dialog = shown<TournamentDetailsDialog>()
        // single() also checks the page listed exactly one tournament. Its currency formats the
        // expected text, so the check holds whatever currency the page set.
        val tournament = viewModel.tournamentsLiveData.value!!.single()
        assertEquals(tournament.currency.format(5000),
            dialog.findViewById<TextControl>(IdRes.textControl_tournamentDetailsDialog_potValue).text.toString())

        // Confirm has to emit exactly one GameRoomOpenEvent whose room carries the listed id 3 and
        // name, and it has to close the dialog.
        dialog.findViewById<ButtonControl>(IdRes.buttonControl_tournamentDetailsDialog_confirm).performClick()
        idle()
        val room = events.filterIsInstance<LobbyEvent.GameRoomOpenEvent>().single().gameRoom
        assertEquals(3L, room.ticketId)
        assertEquals("Running", room.name)
        assertFalse(dialog.isShowing)
    }

    /** The texts of the views on screen (the view and its parents shown), in layout order. */
    private fun shownTexts(view: View): List<String> = when {
        // isShown is false when the view or any ancestor is hidden, so the texts of invisible rows
        // and pages are left out.
        !view.isShown -> emptyList()
        // Any TextView, EditText and Button included, gives its own text. Groups recurse in child
        // order, so the texts come depth-first in layout order.
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The server's history list opens the history dialog; tapping its second row shows that tournament's summary, prize and result. */
    @Test
    fun aTappedHistoryRowShowsItsSummaryPrizeAndResult() {
        // Only the number, fee, pot, VIP, prize, paid places and minutes vary. The name is "T"
        // plus the number, the start time is fixed, and the duration is passed in seconds (30
        // minutes gives 1800).
        fun row(number: Long, fee: Long, pot: Long, vip: VipLevel, prize: Long, payable: Long, minutes: Long) = TournamentHistory(
            number, 3, ShopVisibility.PUBLIC, false, "T$number", 8, 2, Currency.SPADES, fee, pot, vip, prize, payable, 1_700_000_000, minutes * 60)
        // What a first start copies and loads: the language files the dialog and the durations take their texts from.
        AssetFiles.copyAssetsToFiles("strings")
        AppHelper.initModules()
        // The expected texts below are built from this row: fee 500, pot 2000, Gold, prize 9000, 3
        // paid places, 30 minutes.
        val second = row(2, 500, 2000, VipLevel.GOLD, 9000, 3, 30)
        ViewModelProvider(activity)[TournamentLobbyViewModel::class.java]
            .onS_CMD_TOURNAMENTS_HISTORY_LIST(arrayListOf(row(1, 0, 0, VipLevel.BRONZE, 800, 1, 10), second))
        idle()
        // The history list arriving opens its dialog without any tap.
        val dialog = shown<TournamentsHistoryDialog>()

        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, and
        // the !! then fails the test.
        dialog.findViewById<RecyclerView>(IdRes.tourHistoryList).findViewHolderForAdapterPosition(1)!!
            .itemView.findViewById<View>(IdRes.tournamentHistoryItem).performClick()
        idle()
        // containsAll allows other texts on screen; the assertion message lists everything that
        // was shown.
        val texts = shownTexts(dialog.window!!.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf(
            "Entry fee: ${second.entryFeeFormatted}. Extra pot: ${second.extraPotFormatted}. Minimum VIP: Gold.",
            "Prize pool: ${ValueFormat.formatByCurrencyType(9000, Currency.SPADES)}, paid places: 3",
            "Started ${ValueFormat.formatRomanDate(second.startTime)}, lasted 30 min")))
    }

    private fun openCreateDialog(vip: VipLevel): TournamentCreateDialog {
        // A new DialogManager rather than the singleton shows the dialog, and its listener records
        // each request in created.
        DialogManager().showTournamentCreateDialog(activity, vip, 0L, "",
            object : TournamentCreateDialog.TournamentCreateDialogListener {
                override fun onTournamentCreate(filter: TournamentOptions?, request: CreateTournamentData?) {
                    created.add(request)
                }
            })
        idle()
        // T is inferred from the return type as TournamentCreateDialog.
        return shown()
    }

    private fun pager(dialog: TournamentCreateDialog): ViewPager {
        // ViewPager builds its page views only during layout.
        val pager = dialog.findViewById<ViewPager>(IdRes.viewPager_tournamentCreateDialog)
        // With fewer than two page children, it is measured and laid out at an exact 800 by 1200
        // so both pages exist. Later calls skip this.
        if (pager.childCount < 2) {
            pager.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
            pager.layout(0, 0, 800, 1200)
        }
        return pager
    }

    /**
     * Unlike shownTexts, this ignores visibility, so fields on the page that is off screen are
     * found too.
     */
    private fun inputs(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { inputs(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * single throws unless exactly one field across both pages has that exact inputType. The
     * password field's type is TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_PASSWORD, and the entry fee
     * field is the only plain number field.
     */
    private fun input(dialog: TournamentCreateDialog, type: Int) = inputs(pager(dialog)).single { it.inputType == type }

    private fun typeEntryFee(dialog: TournamentCreateDialog, fee: String) =
        input(dialog, InputType.TYPE_CLASS_NUMBER).setText(fee)

    /** The room status row's picker, answered through the dialog as the bottom sheet answers it. */
    private fun pickRoomStatus(dialog: TournamentCreateDialog, status: ShopVisibility) {
        // The picker is opened, and its answer is then passed straight to the dialog's callback
        // rather than tapped in the sheet.
        dialog.showSizePicker()
        // The options are indexed one below the enum's ordinal, so a status with ordinal n selects
        // option n - 1.
        dialog.onDisplayValuesChanged(RoomStatusPicker.getPrimaryOptions()[status.ordinal - 1], "")
    }

    private fun confirm(dialog: TournamentCreateDialog) {
        // Idling after the click lets any page change or dialog posted by the checks run before
        // the assertions.
        dialog.findViewById<ButtonControl>(IdRes.buttonControl_tournamentCreateDialog_confirm).performClick()
        idle()
    }

    /** A private room needs GOLD or more and a password; a refused VIP page is brought to the front. */
    @Test
    fun aPrivateRoomNeedsGoldAndAPassword() {
        val bronze = openCreateDialog(VipLevel.BRONZE)
        typeEntryFee(bronze, "500")
        pickRoomStatus(bronze, ShopVisibility.PRIVATE)
        // Bronze with a private room: confirm sends no request.
        confirm(bronze)
        assertTrue(created.isEmpty())
        // The refused confirm moved the pager to its second page.
        assertEquals(1, pager(bronze).currentItem)
        // Dismissed and idled so the next shown() finds only the Gold dialog.
        bronze.dismiss()
        idle()

        val gold = openCreateDialog(VipLevel.GOLD)
        typeEntryFee(gold, "500")
        pickRoomStatus(gold, ShopVisibility.PRIVATE)
        // Gold passes the VIP check, but with no password the confirm is still refused.
        confirm(gold)
        assertTrue(created.isEmpty())

        input(gold, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD).setText("pw")
        confirm(gold)
        // single() checks that only the second confirm produced a request. It carries the typed
        // password and the picked status's code.
        assertEquals("pw", created.single()!!.password)
        assertEquals(ShopVisibility.PRIVATE.code, created.single()!!.roomStatus)
    }

    /** The filter's clear button puts the currency back to all: an extra pot typed after it reads no spades symbol. */
    @Test
    fun anExtraPotAfterClearingTheFilterReadsNoOldCurrency() {
        // A saved filter with the spades currency and an extra pot of 500, handed to the dialog as
        // JSON.
        val saved = app.filter.SavedFilterOptions("").apply { currency = app.countries.EnumRegistry.Currency.SPADES.code; extraPot = 500 }
        DialogManager().showFilterTournamentDialog(activity, saved.toJson(), object : FilterTournamentDialog.FilterTournamentDialogListener {
            override fun onFilterConfirmed(saved: app.filter.SavedFilterOptions, query: app.filter.TournamentFilter?) {}
        })
        idle()
        val dialog = shown<FilterTournamentDialog>()
        val prefix = dialog.findViewById<TextControl>(IdRes.textControl_tournamentFilterDialog_extraPotPrefix)
        // The extra pot's prefix shows the spades symbol while the saved currency is still set.
        assertEquals("\u2660", prefix.text.toString())
        dialog.findViewById<View>(IdRes.imageControl_tournamentFilerDialog_clear).performClick()
        // The clear button is tapped first, then 500 is typed again, so the prefix is recomputed
        // under the cleared currency.
        dialog.findViewById<EditText>(IdRes.editControl_tournamentFilterDialog_extraPot).setText("500")
        idle()
        assertEquals("", prefix.text.toString())
    }
}
