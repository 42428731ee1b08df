/*
 * Turns account-screen actions into events on one LiveData stream that the view observes. A
 * SwitchAccountModel must be set before any method that reads it, because the field is lateinit
 * and reading it unset throws. Several methods send two events back to back. Because setValue is
 * used, an active observer sees both events, but an observer that is not active receives only the
 * last one.
 */
package switchaccount

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.player.PlayerAccount
import com.garvirio.gamecommon.baseGame.managers.TimedComponent
import app.text.StringUtils.parseNumber

class SwitchAccountViewModel(
    private val tokenRegister: TimedComponent
) : ViewModel() {

    sealed class Event {
        object Loading : Event()
        object Reset : Event()
        object Dismissed : Event()
        class AccountsLoaded(
            val accounts: ArrayList<PlayerAccount>,
            val currentAccount: PlayerAccount
        ) : Event()

        class LoginRequested(
            val account: PlayerAccount,
            val password: String
        ) : Event()

        class AccountSwitched(val switchAccountModel: SwitchAccountModel) : Event()
    }

    private val events = MutableLiveData<Event>()
    fun getEvents(): LiveData<Event> = events

    private lateinit var mSwitchAccountModel: SwitchAccountModel

    fun setSwitchAccountModel(switchAccountModel: SwitchAccountModel) {
        mSwitchAccountModel = switchAccountModel
    }

    fun refreshAccounts() {
        events.value = Event.AccountsLoaded(
            mSwitchAccountModel.accounts,
            mSwitchAccountModel.currentAccount
        )
    }

    fun removeAccount(account: PlayerAccount) {
        mSwitchAccountModel.accounts.remove(account)
        // The removed account becomes the pending one, so the model's hasIncompleteAccount then
        // depends on that account's nick and socialUid.
        mSwitchAccountModel.pendingAccount = account

        events.value = Event.AccountSwitched(mSwitchAccountModel)
        events.value = Event.AccountsLoaded(
            mSwitchAccountModel.accounts,
            mSwitchAccountModel.currentAccount
        )

        // The tick interval changes only when parseNumber returns a number for the uid, and a null
        // result leaves it as it was.
        parseNumber(account.uid)?.let {
            tokenRegister.setTickInterval(it.toLong())
        }
    }

    fun submitLogin(account: PlayerAccount, password: String) {
        // Observers receive Loading before the login request.
        events.value = Event.Loading
        events.value = Event.LoginRequested(account, password)
    }

    fun emitAccounts() {
        events.value = Event.AccountsLoaded(
            mSwitchAccountModel.accounts,
            mSwitchAccountModel.currentAccount
        )
    }

    fun emitDismissed() {
        events.value = Event.Dismissed
    }

    fun emitReset() {
        events.value = Event.Reset
    }
}
