/*
 * Shows the player's saved accounts in a list, where each can be logged into with a password,
 * removed after confirmation, or the screen left. The account data starts in the auth view model:
 * onViewCreated requests it, SwitchAccountLoadedState delivers it, and switchViewModel turns it
 * into an AccountsLoaded event that builds the adapter. The adapter reports back through the
 * SwitchAccountListener methods, which go to switchViewModel. Its events are then forwarded to the
 * auth view model. The loginEnabled flag, shared across these handlers, stops repeat login submits
 * while one is running.
 */
package com.garvirio.gamecommon.baseGame.fragment.auth.switchaccount

import analytics.Analytics
import analytics.OpenViewEvent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.garvirio.gamecommon.baseGame.fragment.BaseGameFragment
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.TimedComponent
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel
import app.core.GameManager2
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.dialogs.DialogManager
import app.dialogs.MessageDialog2
import app.player.PlayerAccount
import switchaccount.SwitchAccountAdapter
import switchaccount.SwitchAccountListener
import switchaccount.SwitchAccountViewModel
import app.util.AppHelper

class SwitchAccountFragment : BaseGameFragment(), SwitchAccountListener {
    private lateinit var switchViewModel : SwitchAccountViewModel
    /**
     * Filled in onCreateView and set to null in onDestroyView, so every later use goes through ?.
     * and skips work while no view exists.
     */
    private var accountViews : AccountListViews? = null
    // blocks login submits while a login is in progress
    private var loginEnabled = true
    /**
     * Read fresh from GameManager2 on each access and given to each new adapter.
     */
    private val iAvatarManager get() = GameManager2.getInstance().roomManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A custom factory is needed because SwitchAccountViewModel takes a constructor argument.
        switchViewModel =
            ViewModelProvider(this, AccountViewModelFactory()).get(SwitchAccountViewModel::class.java)
        // Observed with the fragment as owner, so events can arrive while accountViews is null,
        // and populateAccounts then does nothing.
        switchViewModel.getEvents().observe(this,this::handleSwitchViewModelEvent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(ResourceIdsSecondary.fragment_switch_account,container,false)
        accountViews = AccountListViews(
            view.findViewById<TextControl>(IdRes.switchAccount_title),
            view.findViewById<RecyclerView>(IdRes.switchAccount_accountsList),
            view.findViewById<TextControl>(IdRes.switchAccount_newAccount),
            view.findViewById<ImageControl>(IdRes.switchAccount_dismiss)
        )
        accountViews?.textControlNewAccount?.setOnClickListener { onDismissClick(it) }
        accountViews?.imageControlDismiss?.setOnClickListener { onNewAccountClick(it) }
        accountViews?.textControlTitle?.setText(AppHelper.toUpper("logging"))
        accountViews?.textControlNewAccount?.setText(AppHelper.toUpper("new_account"))
        (accountViews?.recyclerViewAccounts?.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        // A vertical linear layout manager is required, since onScrollTo casts the layout manager
        // to LinearLayoutManager.
        accountViews?.recyclerViewAccounts?.setLayoutManager(LinearLayoutManager(requireActivity()))
        return view
    }

    override fun onDestroyView() {
        // The flag is reset so a recreated view accepts submits again. The adapter is detached
        // before the holder is dropped.
        loginEnabled = true
        accountViews?.recyclerViewAccounts?.adapter = null
        accountViews = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        authViewModel().getStateLiveData().observe(viewLifecycleOwner,this::handleAuthState)
        // The account list comes from the auth view model as SwitchAccountLoadedState. That state
        // is passed to switchViewModel, which emits AccountsLoaded.
        authViewModel().loadSwitchAccountModel()

        Analytics.track(OpenViewEvent("changeaccount"))
    }

    /**
     * Scrolls smoothly so the chosen row comes into view, for example when its password field is
     * used. It also hides the keyboard.
     */
    override fun onScrollTo(position: Int) {
        accountViews?.let { (it.recyclerViewAccounts.layoutManager as LinearLayoutManager).smoothScrollToPosition(
                it.recyclerViewAccounts, null, position)
        }
        AppHelper.hideKeyboard(requireActivity())
    }

    override fun onSubmit(account: PlayerAccount, password : String) {
        AppHelper.hideKeyboard(requireActivity())
        // While the flag is false, the submit is silently dropped. The Loading event clears the
        // flag. populateAccounts, onDestroyView and any auth state other than ReadyState or
        // SwitchAccountLoadedState set it again.
        if(loginEnabled)
        switchViewModel.submitLogin(account, password)
    }

    override fun onRemoveAccount(account: PlayerAccount) {
        DialogManager.getInstance().showMessageWithDefaultCode(
            requireActivity(),
            "remove_account_dialog",
            object : MessageDialog2.MessageListener {
                // The account is removed only after the positive answer, and the negative answer
                // leaves everything unchanged.
                override fun onPositive() {
                    switchViewModel.removeAccount(account)
                }

                override fun onNegative() {
                }
            })
    }

    /**
     * Turns view model events into UI or auth view model calls. A login request becomes
     * updatePlayerAccount on the auth view model.
     */
    private fun handleSwitchViewModelEvent(event : SwitchAccountViewModel.Event){
        when(event) {
            is SwitchAccountViewModel.Event.AccountsLoaded -> {populateAccounts(event.accounts, event.currentAccount)}
            is SwitchAccountViewModel.Event.Dismissed -> authViewModel().showLogin()
            is SwitchAccountViewModel.Event.LoginRequested -> authViewModel().updatePlayerAccount(event.account,event.password)
            is SwitchAccountViewModel.Event.Loading -> loginEnabled = false
            is SwitchAccountViewModel.Event.Reset -> authViewModel().navigateDefault()
            is SwitchAccountViewModel.Event.AccountSwitched -> authViewModel().setSwitchAccountModel(event.switchAccountModel)
            else ->{}
        }
    }

    private fun onDismissClick(view: View){
        switchViewModel.emitDismissed()
    }

    private fun onNewAccountClick(view: View){
        switchViewModel.emitReset()
    }

    /**
     * ReadyState asks switchViewModel to refresh the list. A loaded model is stored and then
     * emitted as AccountsLoaded. Every other state, such as a login reply, makes login possible
     * again.
     */
    private fun handleAuthState(state: AuthViewModel.AuthState){
        when(state){
            is AuthViewModel.AuthState.ReadyState -> switchViewModel.refreshAccounts()
            is AuthViewModel.AuthState.SwitchAccountLoadedState -> {
                switchViewModel.setSwitchAccountModel(state.switchAccountModel)
                switchViewModel.emitAccounts()
            }
            else -> {loginEnabled = true}
        }

    }

    /**
     * Ignores modelClass and always builds a SwitchAccountViewModel with the messaging token
     * register, which is why the cast is unchecked.
     */
    class AccountViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val register : TimedComponent = GameManager2.getInstance().iCloudMessagingTokenRegister
            return SwitchAccountViewModel(register) as T
        }
    }

    /**
     * Enables login again because a new list means no login is pending. Old rows are removed, and
     * a fresh adapter is built each time, with this fragment as its listener.
     */
    private fun populateAccounts(accList : ArrayList<PlayerAccount>, currentAccount: PlayerAccount?){
        loginEnabled = true
        accountViews?.recyclerViewAccounts?.apply {
            this.removeAllViews()
            this.adapter = SwitchAccountAdapter(requireContext(),accList, currentAccount,iAvatarManager, this@SwitchAccountFragment)
        }
    }

    /**
     * Holds the four views found in onCreateView so that they are looked up only once per view.
     */
    class AccountListViews(val textControlTitle: TextControl, val recyclerViewAccounts: RecyclerView, val textControlNewAccount : TextControl, val imageControlDismiss : ImageControl)
}
