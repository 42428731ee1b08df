/*
 * Builds a tabbed bank screen and routes data between its tab pages, two view models and a shared
 * banking cache. createContentView registers the tab pages on a LobbyTabsControl, and
 * onTabViewReady creates one controller per inflated page and keeps it in a nullable field. Events
 * from AccountsViewModel (observed from onCreate) and states from AuthViewModel (observed from
 * onViewCreated) are forwarded to whichever controllers exist at that moment. Controllers call
 * back through the implemented listener interfaces, which mostly issue view-model requests, read
 * the BankingManager singleton's cached account, safe and transfer data, or open other sections.
 * The lifecycle overrides pause, reset and unbind the controllers, and the fingerprint
 * authenticator lives from onCreate until onDestroyView.
 */
package com.garvirio.gamecommon.baseGame.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import analytics.Analytics as AnalyticsTracker
import analytics.OpenViewEvent
import app.bank.AccountsViewModel
import app.bank.BankGiftTab
import app.bank.BankHistoryTab
import app.bank.BankPageBase
import app.bank.BankPaymentWebPage
import app.bank.BankSafeController
import app.bank.BankSummaryControl
import app.bank.BankTransferController
import app.bank.BonusPaymentPage
import app.bank.PaymentCallbacks
import app.bank.PremiumCodePage
import app.core.GameApplication
import app.core.GameManager2
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.countries.EnumRegistry.ErrorCode
import app.countries.EnumRegistry.GameId
import app.countries.EnumRegistry.Section
import app.dialogs.DialogListeners
import app.dialogs.MessageDialog2
import errorreport.ErrorResponse
import app.fragments.HiltBaseFragment
import app.player.DelayedRunner
import app.util.AppHelper
import app.util.FingerprintAuthenticator
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsControl
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsIndicator
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.BankingManager
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel
import com.garvirio.gamecommon.util.NotificationCenter

@SuppressLint("ClickableViewAccessibility")
class BankFragment : HiltBaseFragment(), PaymentCallbacks, BankHistoryTab.HistoryListener,
    BankSafeController.SafeCallback, BankTransferController.TransferCallback,
    PremiumCodePage.PremiumCodeListener, BankGiftTab.GiftClaimListener,
    BankSummaryControl.BankSummaryListener {

    companion object {
        /**
         * Attaches the bundle as arguments only when it is non-null. onCreate later reads the
         * "nick" key from these arguments, and onViewCreated passes them to handleArguments.
         */
        fun newInstance(bundle: Bundle?): BankFragment {
            val fragment = BankFragment()
            if (bundle != null) {
                fragment.arguments = bundle
            }
            return fragment
        }
    }

    /**
     * Assigned in onCreate. Every tab page, event and callback path reads it, so it must not be
     * touched before onCreate runs, or UninitializedPropertyAccessException is thrown.
     */
    private lateinit var bankViewModel: AccountsViewModel
    /**
     * Set in createContentView to the tabs ConstraintLayout. showLoading detaches the loading
     * overlay from it and onDestroy attaches the overlay back.
     */
    private lateinit var rootView: ConstraintLayout
    /**
     * Assigned only when the tabs control was found in the layout. onDestroy reads it only when
     * tabsControl is non-null, which is the same condition.
     */
    private lateinit var lobbyTabsIndicator: LobbyTabsIndicator
    /**
     * The controller fields below stay null until onTabViewReady builds their page. Every use
     * null-checks them, so an event or callback that arrives for a page that was never inflated is
     * silently dropped.
     */
    private var bankView: BankSummaryControl? = null
    private var purchaseView: BankPageBase? = null
    /**
     * giftView holds the BankHistoryTab controller and historyView holds the BankGiftTab
     * controller. Keep this pairing when routing events to them.
     */
    private var giftView: BankHistoryTab? = null
    private var safeView: BankSafeController? = null
    private var transfersPresenter: BankTransferController? = null
    private var rewardsView: PremiumCodePage? = null
    private var historyView: BankGiftTab? = null
    /**
     * Shared cache fetched once when the fragment is constructed. Safe message, user account,
     * bonus, spades count, transfers info and bank info are read from it instead of waiting for
     * view-model events.
     */
    private val bankManager = BankingManager.getInstance()
    /**
     * Nick to prefill on the transfer page, taken from the arguments in onCreate or from a
     * TRANSFER bundle in showSection. An empty string means no nick has been given.
     */
    private var bankTransferNick = ""

    /**
     * Created in onCreate and reset then nulled in onDestroyView. After that, a FlagEvent with a
     * true flag and onSafeClosed do nothing.
     */
    private var biometricAuth: FingerprintAuthenticator? = null

    /**
     * JvmName gives the generated getter the JVM name ownAuthViewModel instead of
     * getAuthViewModel. viewModels() scopes the instance to this fragment and creates it lazily,
     * on first access in onViewCreated.
     */
    @get:JvmName("ownAuthViewModel") private val authViewModel: AuthViewModel by viewModels()

    /**
     * Looks up the section at currentItemRounded and records one OpenViewEvent named after it. A
     * null tabs control, or a section not listed here, records nothing. Called from onTabSelected
     * only for loaded tabs, and from onShown.
     */
    private fun logTabAnalytics() {
        val control = tabsControl
        if (control != null) {
            val menuId = control.getMenuId(control.currentItemRounded)
            when (menuId) {
                Section.SUMMARY -> AnalyticsTracker.track(OpenViewEvent("bank_summary"))
                Section.PURCHASE -> AnalyticsTracker.track(OpenViewEvent("bank_purchase"))
                Section.PREMIUM_CODES -> AnalyticsTracker.track(OpenViewEvent("bank_premiumcodes"))
                Section.TRANSFER -> AnalyticsTracker.track(OpenViewEvent("bank_transfer"))
                Section.GIFT -> AnalyticsTracker.track(OpenViewEvent("bank_gift"))
                Section.SAFE -> AnalyticsTracker.track(OpenViewEvent("bank_safe"))
                Section.TRANSACTION_HISTORY -> AnalyticsTracker.track(OpenViewEvent("bank_history"))
                else -> {}
            }
        }
    }

    /**
     * Dispatches each UiEvent subtype to the controller that shows it. The is-checks are tried in
     * order and the first match wins. A missing controller makes the event a no-op, except in the
     * branches that act on their own: RefreshEvent still requests the profile, ClearEvent always
     * broadcasts, and a false FlagEvent still shows its message.
     */
    private fun handleBankEvent(fragment: BankFragment, it: AccountsViewModel.UiEvent) {
        if (it is AccountsViewModel.UiEvent.BankInfoEvent) {
            val summary = fragment.bankView
            if (summary != null) {
                val safeMessage = it.bankInfoData.safeMessage
                summary.setSafeMessage(safeMessage, fragment.bankManager.isSafeMessageFromSafe)
            }
            val safe = fragment.safeView
            if (safe != null) {
                safe.onBankInfoLoaded(it.bankInfoData)
            }
        } else if (it is AccountsViewModel.UiEvent.TransfersInfoEvent) {
            val transfer = fragment.transfersPresenter
            if (transfer != null) {
                transfer.setTransferInfo(it.transfersInfoData, fragment.bankManager.getUserAccount(), fragment.currentUser)
            }
        } else if (it is AccountsViewModel.UiEvent.RefreshEvent) {
            val transfer = fragment.transfersPresenter
            if (transfer != null) {
                transfer.clearTransferUid()
            }
            val transfer1 = fragment.transfersPresenter
            if (transfer1 != null) {
                transfer1.resetForm()
            }
            fragment.bankViewModel.requestProfile()
        } else if (it is AccountsViewModel.UiEvent.AmountEvent) {
            val transfer = fragment.transfersPresenter
            if (transfer != null) {
                transfer.onTransferTargetSelected(it.amount)
            }
        } else if (it is AccountsViewModel.UiEvent.EmptyTransactionsEvent) {
            val gift = fragment.giftView
            if (gift != null) {
                gift.finishRefreshing()
            }
        } else if (it is AccountsViewModel.UiEvent.TransactionsLoadedEvent) {
            // A first page starts the list over; a later one continues it.
            val gift = fragment.giftView
            if (gift != null) {
                gift.setItems(it.items)
            }
        } else if (it is AccountsViewModel.UiEvent.TransactionsEvent) {
            val gift = fragment.giftView
            if (gift != null) {
                gift.appendItems(it.items)
            }
        } else if (it is AccountsViewModel.UiEvent.StartEvent) {
            val gift = fragment.giftView
            if (gift != null) {
                gift.showRefreshing()
            }
        } else if (it is AccountsViewModel.UiEvent.LoadingEvent) {
            val gift = fragment.giftView
            if (gift != null) {
                gift.stopRefreshing()
            }
        } else if (it is AccountsViewModel.UiEvent.RankInfoEvent) {
            val summary = fragment.bankView
            if (summary != null) {
                summary.updateLeagueValue(it.rankInfo.coins, it.rankInfo.level)
            }
        } else if (it is AccountsViewModel.UiEvent.CodeEvent) {
            val summary = fragment.bankView
            if (summary != null) {
                summary.updateLeagueValue(it.value, it.code)
            }
        } else if (it is AccountsViewModel.UiEvent.MessageEvent) {
            val safe = fragment.safeView
            if (safe != null) {
                safe.requestSafeClose()
            }
        } else if (it is AccountsViewModel.UiEvent.NetworkErrorEvent) {
            val safe = fragment.safeView
            if (safe != null) {
                safe.showPinSetupDialog()
            }
        } else if (it is AccountsViewModel.UiEvent.LogoutEvent) {
            val safe = fragment.safeView
            if (safe != null) {
                safe.closeSafe()
            }
        } else if (it is AccountsViewModel.UiEvent.PairEvent) {
            val safe = fragment.safeView
            if (safe != null) {
                safe.onMoneyMoveConfirmed(it.firstValue, it.secondValue)
            }
        } else if (it is AccountsViewModel.UiEvent.ClearEvent) {
            NotificationCenter.dispatch(NotificationCenter.NotificationType.SIDE_MENU_SWITCH_BACK, true)
        } else if (it is AccountsViewModel.UiEvent.SwappedPairEvent) {
            val gift = fragment.historyView
            if (gift != null) {
                gift.setGift(it.swappedFirst, it.swappedSecond)
            }
        } else if (it is AccountsViewModel.UiEvent.UserEvent) {
            val summary = fragment.bankView
            if (summary != null) {
                summary.refreshUser(it.user)
            }
        } else if (it is AccountsViewModel.UiEvent.UserLoadedEvent) {
            val summary = fragment.bankView
            if (summary != null) {
                summary.updateVipCard(it.user, fragment.bankManager.spadesCount)
            }
        } else if (it is AccountsViewModel.UiEvent.UserRefreshedEvent) {
            val summary = fragment.bankView
            if (summary != null) {
                summary.updateVipCardUser(it.user)
            }
        } else if (it is AccountsViewModel.UiEvent.CountEvent) {
            val summary = fragment.bankView
            if (summary != null) {
                summary.setVipStatus(it.count)
            }
        } else if (it is AccountsViewModel.UiEvent.ResetEvent) {
            val transfer = fragment.transfersPresenter
            if (transfer != null) {
                transfer.refreshControlsState()
            }
        } else if (it is AccountsViewModel.UiEvent.ErrorEvent) {
            val purchase = fragment.purchaseView
            if (purchase != null) {
                purchase.onHide()
            }
        } else if (it is AccountsViewModel.UiEvent.FlagEvent) {
            if (it.flag) {
                val authenticator = fragment.biometricAuth
                if (authenticator != null) {
                    val context = fragment.requireContext()
                    authenticator.authenticate(context)
                }
            } else {
                fragment.analytics.showMessage(fragment.requireActivity(), "bank_safe_default_pin_info")
            }
        } else if (it is AccountsViewModel.UiEvent.DoneEvent) {
            val transfer = fragment.transfersPresenter
            if (transfer != null) {
                transfer.refreshNickAdapter()
            }
        }
    }

    /**
     * Reads rewardsView when the delayed task runs, not when it was scheduled, so the page present
     * 100 ms after the scroll is the one that gets reset.
     */
    private fun onDelayedTabShown(fragment: BankFragment) {
        val reward = fragment.rewardsView
        if (reward != null) {
            reward.resetState()
        }
    }

    /**
     * Applies an AuthViewModel state to the view model and the controllers. A null state matches
     * no branch and changes nothing.
     */
    private fun handleAuthEvent(fragment: BankFragment, state: AuthViewModel.AuthState?) {
        if (state is AuthViewModel.AuthState.UserState) {
            // Logged in: activity follows whether the current user has credits, the history starts
            // over (as a pull does), the summary's VIP card shows the player's level, and profile,
            // players and transfer limits are reloaded.
            fragment.bankViewModel.setActive(fragment.currentUser.hasCredits())
            // Uses the same spades count from BankingManager as UserLoadedEvent does, so both
            // paths draw the card the same way.
            fragment.bankView?.updateVipCard(fragment.currentUser, fragment.bankManager.spadesCount)
            fragment.bankViewModel.resetSync()
            fragment.bankViewModel.requestProfile()
            fragment.bankViewModel.requestPlayers()
            fragment.bankViewModel.requestTransfers()
        } else if (state is AuthViewModel.AuthState.LoggedOutState) {
            val transfer = fragment.transfersPresenter
            if (transfer != null) {
                transfer.resetForm()
            }
            val reward = fragment.rewardsView
            if (reward != null) {
                reward.clearInput()
            }
            fragment.bankViewModel.setActive(false)
        } else if (state is AuthViewModel.AuthState.ReadyState) {
            fragment.bankViewModel.setActive(fragment.currentUser.hasCredits())
        } else if (state is AuthViewModel.AuthState.ClearedState) {
            val safe = fragment.safeView
            if (safe != null) {
                safe.onSafeDisplayReset()
            }
        }
    }

    /**
     * Points the shared info button at the dialog of the given section, replacing any earlier
     * listener. Sections without an info dialog hide the button. Called on tab select, on show and
     * from showSection, so the button follows the section that was last shown.
     */
    private fun bindTabClick(menuId: Section) {
        when (menuId) {
            Section.PURCHASE -> {
                val fragment = this
                setInfoButtonListener { view -> onPurchaseInfoClick(fragment, view) }
            }
            Section.TRANSFER -> {
                val fragment = this
                setInfoButtonListener { view -> onTransferInfoClick(fragment, view) }
            }
            Section.SAFE -> {
                val fragment = this
                setInfoButtonListener { view -> onSafeInfoClick(fragment, view) }
            }
            else -> hideInfoButton()
        }
    }

    private fun onPurchaseInfoClick(fragment: BankFragment, view: View) {
        fragment.analytics.showMessage(fragment.requireActivity(), "bank_payment_info_dialog")
    }

    private fun onTransferInfoClick(fragment: BankFragment, view: View) {
        fragment.analytics.showMessage(fragment.requireActivity(), "bank_transfer_info_dialog")
    }

    /**
     * After showing the "safe_info" message, it also notifies the safe controller through
     * onDialogDismissed.
     */
    private fun onSafeInfoClick(fragment: BankFragment, view: View) {
        fragment.analytics.showMessage(fragment.requireActivity(), "safe_info")
        val safe = fragment.safeView
        if (safe != null) {
            safe.onDialogDismissed()
        }
    }

    /**
     * Acts only on tabs whose page is already loaded. For PREMIUM_CODES, the reset is posted
     * through DelayedRunner with a 100 ms delay rather than run during the scroll.
     */
    override fun onTabScrolled(i: Int, pTabStruct: LobbyTabsControl.Tab) {
        super.onTabScrolled(i, pTabStruct)
        if (pTabStruct.loaded) {
            val menuId = pTabStruct.menuId
            when (menuId) {
                Section.PREMIUM_CODES -> {
                    val fragment = this
                    DelayedRunner.runDelayed({ onDelayedTabShown(fragment) }, 100L)
                }
                Section.TRANSFER -> transfersPresenter?.clearInputs()
                Section.SAFE -> safeView?.onResultDismissed()
                else -> {}
            }
        }
    }

    /**
     * This callback and the other reward callbacks below only open the matching rewards section.
     */
    override fun onWithdrawClicked() {
        openSection(Section.REWARDS_PREMIUM_SPIN)
    }

    /**
     * The keyboard is hidden and the info button is bound even for a tab that is not loaded.
     * Analytics and the per-tab refresh happen only once its page exists.
     */
    override fun onTabSelected(i: Int, pTabStruct: LobbyTabsControl.Tab) {
        super.onTabSelected(i, pTabStruct)
        AppHelper.hideKeyboard(activity)
        val tabMenuId = pTabStruct.menuId
        bindTabClick(tabMenuId)
        if (pTabStruct.loaded) {
            logTabAnalytics()
            val menuId = pTabStruct.menuId
            when (menuId) {
                Section.SUMMARY -> {
                    val summary = bankView
                    if (summary != null) {
                        // The safe message is re-read from the BankingManager cache here, whereas
                        // onShown only requests the refresh.
                        val safeMessage = bankManager.getSafeMessage()
                        summary.setSafeMessage(safeMessage, bankManager.isSafeMessageFromSafe)
                    }
                    bankView?.requestRefresh()
                }
                Section.PURCHASE -> purchaseView?.onShow()
                Section.SAFE -> safeView?.onPinDialogOpened()
                else -> {}
            }
        }
    }

    /**
     * Sends each listed error code to the controller of the tab it belongs to, but only when that
     * tab is ready. A listed code for a tab that is not ready is dropped and never reaches super.
     * For example, S_CMD_OPEN_SAFE_RESULT_INCORRECT_PIN while the safe tab is unloaded shows
     * nothing. Codes that are not listed go to super.onError.
     */
    override fun onError(pError: ErrorResponse, pParams: String) {
        val errorCode = pError.errorCode
        when (errorCode) {
            ErrorCode.S_CMD_TRANSFER_CHECK_NICK_NOT_EXIST,
            ErrorCode.S_CMD_TRANSFER_CHECK_NICK_ACCOUNT_BANNED,
            ErrorCode.S_CMD_TRANSFER_PLAYER_NOT_EXIST,
            ErrorCode.S_CMD_TRANSFER_DISABLED -> {
                val control = tabsControl
                if (control != null && control.isTabReady(Section.TRANSFER)) {
                    transfersPresenter?.handleTransferError(errorCode)
                }
            }
            ErrorCode.S_CMD_OPEN_SAFE_RESULT_INCORRECT_PIN,
            ErrorCode.S_CMD_OPEN_SAFE_RESULT_TOO_SOON,
            ErrorCode.S_CMD_OPEN_SAFE_RESULT_TOO_LOW_VIP,
            ErrorCode.S_CMD_SAFE_MONEY_MOVE_RESULT_NOT_ENOUGH_MONEY -> {
                val control = tabsControl
                if (control != null && control.isTabReady(Section.SAFE)) {
                    safeView?.handleSafeError(errorCode)
                }
            }
            ErrorCode.ERROR_PAYMENTS_DISABLED -> {
                val control = tabsControl
                if (control != null && control.isTabReady(Section.PURCHASE)) {
                    purchaseView?.onError(errorCode)
                }
            }
            else -> super.onError(pError, pParams)
        }
    }

    /**
     * Seeds the transfer page from the cached transfersInfo and user account, so the page has data
     * before any TransfersInfoEvent arrives.
     */
    override fun onViewBound() {
        val transfer = transfersPresenter
        if (transfer != null) {
            val transfersInfo = bankManager.transfersInfo
            val account = bankManager.getUserAccount()
            transfer.setTransferInfo(transfersInfo, account, this.currentUser)
        }
    }

    /**
     * Closing the safe cancels any fingerprint prompt in progress.
     */
    override fun onSafeClosed() {
        biometricAuth?.cancel()
    }

    /**
     * Fills the summary in one call with the current user, the cached safe message, account, bonus
     * and spades count.
     */
    override fun onViewAttached() {
        val summary = bankView
        if (summary != null) {
            val safeMessage = bankManager.getSafeMessage()
            summary.bindUser(this.currentUser, safeMessage, bankManager.getUserAccount(), bankManager.userBonus, bankManager.spadesCount)
        }
    }

    /**
     * Selects index 1 only when a parent view exists. createContentView registers PURCHASE second,
     * right after SUMMARY, which matches defaultMenuItem.
     */
    override fun onFragmentShown() {
        super.onFragmentShown()
        if (hasParentView()) {
            val control = tabsControl
            if (control != null) {
                control.setCurrentItem(1)
            }
        }
    }

    override fun onRemindPinRequested() {
        bankViewModel.requestAccounts()
    }

    /**
     * Hands the safe page the bank info cached in BankingManager, not data from a fresh request.
     */
    override fun onBindComplete() {
        val safe = safeView
        if (safe != null) {
            safe.onBankInfoLoaded(bankManager.bankInfo)
        }
    }

    /**
     * The value reported as the cash balance is the safe balance from BankingManager.
     */
    override fun getCashBalance(): Long {
        return bankManager.getSafeBalance()
    }

    override fun onCrazyMissionClicked() {
        openSection(Section.REWARDS_SUPERCUP)
    }

    override fun onDepositClicked() {
        val control = tabsControl
        if (control != null) {
            control.setCurrentItemByMenuId(Section.SAFE)
        }
    }

    /**
     * Returns the current user's credits as the value this callback reports.
     */
    override fun getTicketId(): Long {
        return currentUser.credits
    }

    /**
     * The flag is passed unchanged to currentUser.setMuted.
     */
    override fun onRememberChanged(enabled: Boolean) {
        currentUser.setMuted(enabled)
    }

    override fun hideLoading() {
        hideOverlay()
    }

    override fun onRankClicked() {
        openSection(Section.REWARDS_DAILY_CRAZY)
    }

    /**
     * The enum constant's name string, as the base class expects a String key.
     */
    override val defaultMenuItem: String
        get() = Section.PURCHASE.name

    /**
     * The bundle built by the transfer page is forwarded unchanged to the TRANSFER_VERIFY section.
     */
    override fun onTransferSubmit(args: Bundle) {
        openSection(Section.TRANSFER_VERIFY, args)
    }

    override fun onLegendaryClicked() {
        openSection(Section.REWARDS_LEGENDARY_SPIN)
    }

    /**
     * Command 21 refreshes each ready tab from the BankingManager cache: transfer info, summary
     * cash and bonus only, and the safe status. Tabs that are not ready are skipped. Any other
     * command goes to super.onCommand.
     */
    override fun onCommand(i: Int) {
        if (i == 21) {
            val control = tabsControl
            if (control != null) {
                if (control.isTabReady(Section.TRANSFER)) {
                    transfersPresenter?.setTransferInfo(bankManager.transfersInfo, bankManager.getUserAccount(), currentUser)
                }
                if (control.isTabReady(Section.SUMMARY)) {
                    bankView?.updateCashOnly(bankManager.getUserAccount(), bankManager.userBonus)
                }
                if (control.isTabReady(Section.SAFE)) {
                    safeView?.requestSafeRefresh()
                }
            }
        } else {
            super.onCommand(i)
        }
    }

    /**
     * Does not navigate by itself. The FlagEvent that emitFlag produces is handled in
     * handleBankEvent.
     */
    override fun onBackRequested() {
        bankViewModel.emitFlag()
    }

    /**
     * Hiding the fragment pauses the safe page after the base class handles the hide.
     */
    override fun onHidden() {
        super.onHidden()
        val safe = safeView
        if (safe != null) {
            safe.onPause()
        }
    }

    /**
     * Sets the title to the string "bank" as converted by AppHelper.toUpper.
     */
    override fun bindTexts(pView: View) {
        pView.findViewById<TextControl>(IdRes.titleText).setText(AppHelper.toUpper("bank"))
    }

    /**
     * Resets the stored transfer target before the new nickname is set, so the two are not mixed.
     */
    override fun onNickSelected(nick: String) {
        bankManager.resetTransferTarget()
        bankViewModel.setNickname(nick)
    }

    /**
     * The new value is passed on as the view model's current sync id.
     */
    override fun onBalanceChanged(l: Long) {
        bankViewModel.setCurrentSyncId(l)
    }

    override fun onRedeemStarted() {
        AppHelper.hideKeyboard(getHostActivity())
    }

    /**
     * Repeats the per-tab work of onTabSelected for the current tab, without the loaded check and
     * without re-reading the safe message for the summary.
     */
    override fun onShown() {
        super.onShown()
        logTabAnalytics()
        val control = tabsControl
        if (control != null) {
            val menuId = control.getMenuId(control.currentItemRounded)
            bindTabClick(menuId)
            when (menuId) {
                Section.SUMMARY -> bankView?.requestRefresh()
                Section.PURCHASE -> purchaseView?.onShow()
                Section.SAFE -> safeView?.onPinDialogOpened()
                else -> {}
            }
        }
    }

    /**
     * The confirmed amount is passed to requestCurrency.
     */
    override fun onAmountPinConfirmed(l: Long) {
        bankViewModel.requestCurrency(l)
    }

    /**
     * The base class handles the section first, then the matching page is refreshed. With a
     * TRANSFER bundle, "nick" overwrites bankTransferNick even when it is missing (default "").
     * For example, a bundle with nick "abc" calls setNick("abc") at once, while a bundle without
     * it stores "" and calls nothing. A null bundle leaves the stored nick as it was.
     */
    override fun showSection(menuId: Section?, pBundle: Bundle?) {
        super.showSection(menuId, pBundle)
        when (menuId) {
            Section.SUMMARY -> bankView?.requestRefresh()
            Section.PURCHASE -> purchaseView?.onShow()
            Section.TRANSFER -> {
                if (pBundle != null) {
                    bankTransferNick = pBundle.getString("nick", "")
                    if (bankTransferNick.isNotEmpty()) {
                        transfersPresenter?.setNick(bankTransferNick)
                    }
                }
            }
            else -> {}
        }
        // A null section skips the info-button binding, but it is still passed to
        // setCurrentItemByMenuId.
        if (menuId != null) {
            bindTabClick(menuId)
        }
        // The tab is switched only when showSubMenuFromBundle reports that the bundle did not
        // select a sub-menu.
        if (!showSubMenuFromBundle(pBundle)) {
            val control = tabsControl
            if (control != null) {
                control.setCurrentItemByMenuId(menuId)
            }
        }
    }

    /**
     * The position is ignored. Reaching the end only asks the view model to reload if it is
     * behind.
     */
    override fun onEndReached(position: Int?) {
        bankViewModel.reloadIfBehind()
    }

    /**
     * When the side menu opens, the safe display is reset and the transfer inputs are cleared.
     * Every other notification goes to super.
     */
    override fun onNotify(pNotify: NotificationCenter.NotificationType, vararg pParams: Any?) {
        when (pNotify) {
            NotificationCenter.NotificationType.SIDE_MENU_OPENED -> {
                val safe = safeView
                if (safe != null) {
                    safe.onSafeDisplayReset()
                }
                transfersPresenter?.clearInputs()
            }
            else -> super.onNotify(pNotify, *pParams)
        }
    }

    /**
     * The !! throws a NullPointerException if this runs before createContentView has set
     * tabsControl. The overlay is detached from rootView only while PURCHASE is selected, so other
     * tabs show no change.
     */
    override fun showLoading() {
        val control = tabsControl!!
        if (control.isTabSelected(Section.PURCHASE)) {
            detachOverlay(rootView)
        }
    }

    override fun onDataRefresh() {
        bankViewModel.requestTransfers()
    }

    /**
     * A refresh pulled by the user resets the view model's sync state.
     */
    override fun onRefreshRequested() {
        bankViewModel.resetSync()
    }

    /**
     * Reads the prefill nick, creates the AccountsViewModel and starts the fingerprint
     * authenticator, all before any view exists.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val args = arguments
        if (args != null) {
            bankTransferNick = args.getString("nick", "")
        }
        val viewModel = ViewModelProvider(this).get(AccountsViewModel::class.java)
        bankViewModel = viewModel
        // Observed with the fragment itself as owner, so delivery continues across view recreation
        // until onDestroy. That is why every branch null-checks its controller.
        bankViewModel.events.observe(this) { it: AccountsViewModel.UiEvent -> handleBankEvent(this, it) }
        val authenticator = FingerprintAuthenticator()
        val context = requireContext()
        // Authentication results go to the safe page: an error shows a failure message with its
        // text, and a success shows a success message.
        authenticator.start(this, context, errorHandler, object : FingerprintAuthenticator.FingerprintListener {
            override fun onError(error: String) {
                val safe = safeView
                if (safe != null) {
                    safe.showMessage(false, error)
                }
            }

            override fun onSuccess() {
                val safe = safeView
                if (safe != null) {
                    safe.showMessage(true)
                }
            }

            // Code 1 shows the dialog keyed "biometric_error_hw_unavailable_dialog" and code 11
            // shows "biometric_error_none_enrolled_dialog". Any other code shows nothing.
            override fun onUnavailable(i: Int) {
                if (i != 1) {
                    if (i == 11) {
                        this@BankFragment.analytics.showMessageWithDefaultCode(this@BankFragment.requireActivity(), "biometric_error_none_enrolled_dialog", object : MessageDialog2.MessageListener {
                            override fun onPositive() {
                                // The positive button opens the device's system settings through
                                // the standard android.settings.SETTINGS action.
                                this@BankFragment.startActivity(Intent("android.settings.SETTINGS"))
                            }

                            // The listener registers itself with DialogListeners when the dialog
                            // is dismissed and unregisters itself on confirm.
                            override fun onDismiss2() {
                                DialogListeners.registerCallback(this)
                            }

                            override fun onConfirm() {
                                DialogListeners.unregisterCallback(this)
                            }

                            override fun onNegative() {}
                        })
                    }
                } else {
                    this@BankFragment.analytics.showMessageWithDefaultCode(this@BankFragment.requireActivity(), "biometric_error_hw_unavailable_dialog", object : MessageDialog2.MessageListener {
                        override fun onPositive() {
                            this@BankFragment.startActivity(Intent("android.settings.SETTINGS"))
                        }

                        override fun onDismiss2() {
                            DialogListeners.registerCallback(this)
                        }

                        override fun onConfirm() {
                            DialogListeners.unregisterCallback(this)
                        }

                        override fun onNegative() {}
                    })
                }
            }
        })
        biometricAuth = authenticator
    }

    /**
     * The overlay is attached back to rootView first. Then each controller is released, the tabs
     * are cleared and the indicator is removed as a page listener, all before super.onDestroy.
     */
    override fun onDestroy() {
        attachOverlay(rootView)
        val purchase = purchaseView
        if (purchase != null) {
            purchase.onDestroy()
        }
        val gift = giftView
        if (gift != null) {
            gift.unbind()
        }
        safeView?.clearState()
        val transfer = transfersPresenter
        if (transfer != null) {
            transfer.unbind()
        }
        val reward = rewardsView
        if (reward != null) {
            reward.detachView()
        }
        val history = historyView
        if (history != null) {
            history.unbind()
        }
        val control = tabsControl
        if (control != null) {
            control.clearTabs()
        }
        // The same tabs control, used through its ViewPager type to remove the listener that
        // createContentView added.
        val pager: ViewPager? = tabsControl
        if (pager != null) {
            pager.removeOnPageChangeListener(lobbyTabsIndicator)
        }
        super.onDestroy()
    }

    /**
     * Releases the authenticator with the view. onCreate does not run again when only the view is
     * recreated.
     */
    override fun onDestroyView() {
        biometricAuth?.reset()
        biometricAuth = null
        super.onDestroyView()
    }

    /**
     * After detaching, the countdown on historyView (the BankGiftTab controller) and the safe
     * timer are cancelled.
     */
    override fun onDetach() {
        super.onDetach()
        val history = historyView
        if (history != null) {
            history.cancelCountdown()
        }
        val safe = safeView
        if (safe != null) {
            safe.cancelTimer()
        }
    }

    /**
     * The safe display is reset before the base pause runs.
     */
    override fun onPause() {
        val safe = safeView
        if (safe != null) {
            safe.onSafeDisplayReset()
        }
        super.onPause()
    }

    /**
     * Only when SAFE is the current tab does the safe status refresh on return.
     */
    override fun onResume() {
        super.onResume()
        val control = tabsControl
        if (control != null && Section.SAFE == control.getMenuId(control.currentItemRounded)) {
            val safe = safeView
            if (safe != null) {
                safe.refreshSafeStatusNow()
            }
        }
    }

    /**
     * The safe page is dismissed before the base stop runs.
     */
    override fun onStop() {
        val safe = safeView
        if (safe != null) {
            safe.onDismissed()
        }
        super.onStop()
    }

    /**
     * Auth states are observed with viewLifecycleOwner, so the observer goes away with the view.
     * loadUser then produces the state that handleAuthEvent applies.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        authViewModel.getStateLiveData().observe(viewLifecycleOwner) { it ->
            handleAuthEvent(this, it)
        }
        authViewModel.loadUser()
        handleArguments(arguments)
    }

    /**
     * The given value goes to requestUserAt to load the data used when the safe opens.
     */
    override fun onSafeOpenRequested(l: Long) {
        bankViewModel.requestUserAt(l)
    }

    /**
     * Inflates the bank layout without attaching it, since the root argument is not used. Tabs are
     * registered in this order: SUMMARY, PURCHASE, PREMIUM_CODES and SAFE only in LOBBY state,
     * TRANSFER, GIFT, then TRANSACTION_HISTORY only in LOBBY state. A non-lobby state therefore
     * gets 4 tabs and the lobby gets 7.
     */
    override fun createContentView(inflater: LayoutInflater, root: View, bundle: Bundle?): View {
        val layoutId = ResourceIdsSecondary.fragmentBank
        val view = inflater.inflate(layoutId, null, false)
        val tabsLayout = view.findViewById<ConstraintLayout>(IdRes.lobbyTabsLayout)
        rootView = tabsLayout
        val control = view.findViewById<LobbyTabsControl>(IdRes.lobbyTabsControl)
        // Stored even when the lookup returns null. Later code null-checks it, except showLoading.
        tabsControl = control
        if (control != null) {
            control.setLobbyTabsListener(this)
            control.addMenuTab(Section.SUMMARY, AppHelper.getString("lb_summary"), ResourceIdsSecondary.bankSummaryPage)
            if (GameApplication.isLobbyStandalone()) {
                // Standalone lobby builds get a different purchase page layout under the same
                // PURCHASE section.
                control.addMenuTab(Section.PURCHASE, AppHelper.getString("purechase"), ResourceIdsSecondary.bankPurchaseStandalonePage)
            } else {
                control.addMenuTab(Section.PURCHASE, AppHelper.getString("purechase"), ResourceIdsSecondary.bankPurchasePage)
            }
            val gameType = GameApplication.getLobbyState()
            val lobby = GameId.LOBBY
            if (gameType == lobby) {
                control.addMenuTab(Section.PREMIUM_CODES, AppHelper.getString("premium_codes"), ResourceIdsSecondary.bankPremiumCodesPage)
                control.addMenuTab(Section.SAFE, AppHelper.getString("safe_tab"), ResourceIdsSecondary.bankSafePage)
            }
            control.addMenuTab(Section.TRANSFER, AppHelper.getString("transfer"), ResourceIdsSecondary.bankTransferPage)
            control.addMenuTab(Section.GIFT, AppHelper.getString("gift"), ResourceIdsSecondary.bankGiftPage)
            if (GameApplication.getLobbyState() == lobby) {
                control.addMenuTab(Section.TRANSACTION_HISTORY, AppHelper.getString("transaction_history"), ResourceIdsSecondary.bankHistoryPage)
            }
            // The indicator and the control are wired both ways: the indicator reports to the
            // control, and page changes on the control move the indicator.
            val indicator = view.findViewById<LobbyTabsIndicator>(IdRes.lobbyTabsIndicator)
            lobbyTabsIndicator = indicator
            indicator.setLobbyTabsIndicatorListener(control)
            control.setOnPageChangeListener(lobbyTabsIndicator)
        }
        // Tabs stay hidden until the first tab page is ready
        tabsControl?.setVisibility(View.INVISIBLE)
        return view
    }

    override fun onPremiumClicked() {
        openSection(Section.REWARDS_RANKS)
    }

    // Creates the controller for whichever tab page has just been inflated
    override fun onTabViewReady(view: View) {
        super.onTabViewReady(view)
        // Matches the inflated page's id against each known tab page id. Each page gets its
        // controller, and most also trigger their first view-model load. An unknown id creates
        // nothing but still makes the tabs visible.
        val viewId: Int? = view?.id
        if (viewId != IdRes.bankSummaryTab) {
            if (viewId != IdRes.bankBonusPurchaseTab) {
                if (viewId != IdRes.bankPurchaseTab) {
                    if (viewId != IdRes.bankPremiumCodesTab) {
                        if (viewId != IdRes.bankTransferTab) {
                            if (viewId != IdRes.bankGiftTab) {
                                if (viewId != IdRes.bankHistoryTab) {
                                    // The safe controller also receives accountsManager and
                                    // bankManager. Players are requested only after its views are
                                    // bound.
                                    if (viewId == IdRes.bankSafeTab) {
                                        val context = requireContext()
                                        val safeController = BankSafeController(context, view, accountsManager, bankManager, this)
                                        // Set before binding: onBindComplete hands the bank info to safeView.
                                        safeView = safeController
                                        safeController.bindViews()
                                        bankViewModel.requestPlayers()
                                    }
                                } else {
                                    // The BankHistoryTab controller is stored in giftView, and it
                                    // starts the history load.
                                    val context = requireContext()
                                    val history = BankHistoryTab(context, view, this)
                                    history.bind()
                                    giftView = history
                                    bankViewModel.startHistoryLoad()
                                }
                            } else {
                                // The BankGiftTab controller is stored in historyView, and it
                                // triggers a bank-info request.
                                val context = requireContext()
                                val gift = BankGiftTab(context, view, this)
                                gift.bind()
                                bankViewModel.requestBankInfo()
                                historyView = gift
                            }
                        } else {
                            val context = requireContext()
                            val transfer = BankTransferController(context, view, this)
                            // Set before binding: onViewBound hands the transfers info to it.
                            transfersPresenter = transfer
                            transfer.bindViews()
                            // Applies the stored nick, which may be the empty string.
                            transfer.setNick(bankTransferNick)
                            bankViewModel.requestProfile()
                        }
                    } else {
                        val context = requireContext()
                        val premium = PremiumCodePage(context, view, this)
                        premium.bindViews()
                        rewardsView = premium
                    }
                } else if (view != null) {
                    val context = requireContext()
                    // The web payment page and the bonus page below both fill purchaseView, so
                    // whichever page was inflated last is the one it holds.
                    val payment = BankPaymentWebPage(context, view, this)
                    payment.setupViews()
                    purchaseView = payment
                }
            } else if (view != null) {
                val context = requireContext()
                val bonus = BonusPaymentPage(context, view, httpClient, errorHandler, this)
                // The in-app billing object from GameManager2 is registered as an observer of this
                // fragment's lifecycle.
                lifecycle.addObserver(GameManager2.getInstance().inAppBilling)
                bonus.bindBonusViews()
                purchaseView = bonus
            }
        } else {
            val context = requireContext()
            val summary = BankSummaryControl(context, view, this)
            summary.bindViews()
            // A new summary page asks for ranks and the statement right away.
            bankViewModel.requestRanks()
            bankViewModel.requestStatement()
            bankView = summary
        }
        // Makes the tabs visible as soon as any tab page is ready.
        tabsControl?.setVisibility(View.VISIBLE)
    }

    /**
     * A summary refresh only re-requests the statement.
     */
    override fun onSummaryRefresh() {
        bankViewModel.requestStatement()
    }

    /**
     * requestLogout is issued first, then the "menu_gift_take_gift" analytics event is logged.
     */
    override fun onTakeGift() {
        bankViewModel.requestLogout()
        AnalyticsTracker.logEvent("menu_gift_take_gift")
    }
}
