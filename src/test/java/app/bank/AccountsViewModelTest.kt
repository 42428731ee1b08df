/*
 * Feeds the view model a server history reply twice, first as a fresh load and then under the
 * current sync id, and checks which event each reply produces.
 */
package app.bank

import com.garvirio.gamecommon.baseGame.managers.BankingManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The bank history: a reply of the server becomes the rows of the history tab. */
@RunWith(RobolectricTestRunner::class)
class AccountsViewModelTest {

    @Test
    fun aFirstPageStartsTheListAndALaterPageContinuesIt() {
        val model = AccountsViewModel()
        val events = ArrayList<AccountsViewModel.UiEvent>()
        model.events.observeForever { events.add(it) }
        // Per the checks below, the amount comes from userBonusValue, the time from
        // userAccountValue, and the nick field is split at its colon into nick and extra.
        val row = BankingManager.TransactionData().apply {
            userAccountValue = 1_700_000_000L
            userBonusValue = -250L
            transactionKind = 5
            transactionNick = "Bob:thanks"
        }

        // The load starts before the reply, so the reply counts as the first page and yields a
        // TransactionsLoadedEvent.
        model.startHistoryLoad()
        model.onAccountHistory(40L, arrayListOf(row))
        val first = events.filterIsInstance<AccountsViewModel.UiEvent.TransactionsLoadedEvent>().single().items.single()
        assertEquals(-250L, first.amount)
        assertEquals(1_700_000_000L, first.time)
        assertEquals("Bob", first.nick)
        assertEquals("thanks", first.extra)

        // With 40 as the current sync id, the same reply continues the list and yields exactly one
        // TransactionsEvent.
        model.setCurrentSyncId(40L)
        model.onAccountHistory(40L, arrayListOf(row))
        assertEquals(1, events.filterIsInstance<AccountsViewModel.UiEvent.TransactionsEvent>().size)
    }
}
