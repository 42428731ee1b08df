/*
 * Turns screen requests into calls on the shared AccountManager and turns that manager's observer
 * callbacks into AuthState values on one LiveData stream that the login screens observe. Every
 * outgoing state goes through postAction, which writes to the LiveData right away while an
 * observer is active and otherwise appends it to pendingActions. Those queued states are written
 * again, in order, when onNotificationReceived gets APP_IN_FOREGROUND. The view model registers as
 * an observer in init and unregisters in onCleared, so callbacks reach it only for its own
 * lifetime.
 */
package com.garvirio.gamecommon.baseGame.presenter

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.GameApplication
import app.core.GameManager2
import app.countries.EnumRegistry
import app.login.LoginData
import app.model.FirstStatisticsResponse
import app.player.PlayerAccount
import app.player.PlayerState
import app.player.PrivacySettings
import app.prefs.InAppUpdatePrefs
import switchaccount.SwitchAccountModel
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.managers.AccountManager
import com.garvirio.gamecommon.baseGame.managers.GoogleAuthManager
import com.garvirio.gamecommon.util.NotificationCenter
import kotlinx.coroutines.launch

/**
 * Implements AccountManager.AccountObserver, so most override methods here are manager callbacks
 * and the plain methods are calls from the UI; GoogleAuthManager is used only for the two Google
 * sign-in flows.
 */
class AuthViewModel(private val googleAuthManager: GoogleAuthManager) : ViewModel(),
    AccountManager.AccountObserver {

    /**
     * Taken from the GameManager2 singleton when the view model is built, so this instance shares
     * the manager and its login state with any other holder of that singleton.
     */
    private var authManager: AccountManager = GameManager2.getInstance().authManager

    /**
     * The sealed hierarchy lets a when over AuthState be exhaustive: the object members carry no
     * data and act as signals, while the class members carry the payload the screen needs.
     */
    sealed class AuthState {
        object NoOpState : AuthState()
        object DoneState : AuthState()
        object RetryState : AuthState()
        object ReadyState : AuthState()
        object FinishedState : AuthState()
        object SignedOutState : AuthState()
        object ConnectedState : AuthState()
        object ClearedState : AuthState()
        object LoggedOutState : AuthState()
        object SessionEndedState : AuthState()
        object SetupDoneState : AuthState()
        object ConnectedNoticeState : AuthState()
        object SwitchConfirmedState : AuthState()
        object DeviceCheckedState : AuthState()
        object TermsRequiredState : AuthState()

        class ErrorState(val error: EnumRegistry.ErrorCode, val params: String) : AuthState()
        /**
         * Unlike ErrorState the code may be null, because onAccountChange passes its nullable
         * error straight through.
         */
        class ErrorCodeState(val error: EnumRegistry.ErrorCode?) : AuthState()
        class ErrorMessageState(val errorMessage: String) : AuthState()

        class NavigateState(val type: EnumRegistry.LoginScreen) : AuthState()
        class WebViewState(val webView: EnumRegistry.TermsUrl) : AuthState()

        class LoginDataState(val loginData: LoginData) : AuthState()
        class NickState(val nick: String?) : AuthState()
        class SwitchAccountLoadedState(val switchAccountModel: SwitchAccountModel) : AuthState()
        class UserAccountState(val user: PlayerState, val account: PlayerAccount) : AuthState()
        class UserState(val user: PlayerState) : AuthState()
        class UserLoadedState(val user: PlayerState) : AuthState()
        class StatisticsState(val firstStatisticsDataResponse: FirstStatisticsResponse) : AuthState()
        class TokenState(val token: String, val timestamp: Long, val expires: Long) : AuthState()

        class CallbackFlagState(val flag: Boolean) : AuthState()
        class LoadingFlagState(val flag: Boolean) : AuthState()
        class ConsentFlagState(val flag: Boolean) : AuthState()
        class PrivacyFlagState(val flag: Boolean) : AuthState()
        class PlayerFlagState(val flag: Boolean) : AuthState()

        class LoginResultState(val result: AccountManager.RemindResult) : AuthState()
        class RegisterResultState(val result: AccountManager.NickCheckResult) : AuthState()
        class PrivacyResultState(val result: PrivacySettings) : AuthState()
    }

    /**
     * Kept private and mutable; screens get it only as read-only LiveData from getStateLiveData,
     * so only this class can emit states.
     */
    private val state = MutableLiveData<AuthState>()
    /**
     * Holds states, null included, in emission order while no observer is active; it is emptied
     * only by the APP_IN_FOREGROUND branch of onNotificationReceived.
     */
    private val pendingActions: MutableList<AuthState?> = ArrayList()

    /**
     * registerListeners runs before addObserver, and addObserver is undone in onCleared, which
     * stops callbacks from reaching a cleared view model.
     */
    init {
        authManager.registerListeners()
        authManager.addObserver(this)
    }

    /**
     * Only invokes the block with the given LiveData; used to write the queued states in
     * onNotificationReceived.
     */
    private fun applyToState(state: MutableLiveData<AuthState>, block: (MutableLiveData<AuthState>) -> Unit) {
        block.invoke(state)
    }

    // Without active observers the state is queued and replayed once the app is back in the foreground.
    private fun postAction(state: MutableLiveData<AuthState>, action: AuthState?) {
        // hasActiveObservers is false when no observer is attached or every observer's lifecycle
        // is below STARTED, e.g. while the screen is in the background.
        if (!state.hasActiveObservers()) {
            pendingActions.add(action)
        } else {
            // Assigning value is LiveData.setValue, which must run on the main thread and hands
            // the state to active observers at once.
            state.value = action
        }
    }

    fun signInWithGoogle(activityContext: Context) {
        // The sign-in runs in viewModelScope, so it is cancelled when the view model is cleared;
        // on success the token, user id and nonce go to a Google login, and on failure the message
        // is posted as ErrorMessageState.
        viewModelScope.launch {
            googleAuthManager.signIn(activityContext,
                { token, userId, nonce -> authManager.loginWithGoogleAccount(token, userId, nonce) },
                { errorMessage -> postAction(state, AuthState.ErrorMessageState(errorMessage)) })
        }
    }

    fun prepareSignIn(activityContext: Context) {

    }

    fun showSavedNick() {
        postAction(state, AuthState.NickState(authManager.currentLogin))
    }

    /**
     * ON_BOARDING is chosen only when the app's lobbyState equals GameId.LOBBY and the store
     * reports no onboarding yet; any other case, such as a game lobby state, posts NavigateState
     * with UNDEFINED.
     */
    fun showOnboardingIfNeeded() {
        postAction(state, if (EnumRegistry.GameId.LOBBY==GameApplication.lobbyState
                && !GameManager2.getInstance().store.hasOnboarding()
            ) AuthState.NavigateState(EnumRegistry.LoginScreen.ON_BOARDING)
        else AuthState.NavigateState(EnumRegistry.LoginScreen.UNDEFINED)
        )
    }

    override fun onShowScreen(action: EnumRegistry.LoginScreen) {
        postAction(state, AuthState.NavigateState(action))
    }

    /**
     * With no argument the destination is UNDEFINED, which posts NoOpState rather than a
     * navigation; any other screen posts NavigateState for that screen.
     */
    fun navigateTo(destinationFragment: EnumRegistry.LoginScreen = EnumRegistry.LoginScreen.UNDEFINED) {
        if (EnumRegistry.LoginScreen.UNDEFINED == destinationFragment) {
            postAction(state, AuthState.NoOpState)
        } else {
            postAction(state, AuthState.NavigateState(destinationFragment))
        }
    }

    fun navigateDefault() = navigateTo()

    fun showLoginData() {
        val loginState = authManager.createLoginData()
        postAction(state, AuthState.LoginDataState(loginState))
    }

    fun loginWithCredentials(nick: String, password: String, remember: Boolean) {
        authManager.loginNormal(nick, password, remember)
    }

    /**
     * The navigation is posted before the model is loaded, so an active observer opens the
     * switch-account screen first and then gets SwitchAccountLoadedState.
     */
    fun switchAccount() {
        postAction(state, AuthState.NavigateState(EnumRegistry.LoginScreen.SWITCH_ACCOUNT))
        loadSwitchAccountModel()
    }

    fun showIdle() {
        postAction(state, AuthState.ClearedState)
    }

    fun showLogin() {
        postAction(state, AuthState.NavigateState(EnumRegistry.LoginScreen.LOGIN))
    }

    /**
     * Only APP_IN_FOREGROUND is handled; any other type, or null, leaves the queue untouched.
     */
    fun onNotificationReceived(type: NotificationCenter.NotificationType?, vararg pParams: Any?) {
        if (NotificationCenter.NotificationType.APP_IN_FOREGROUND == type) {
            applyToState(state) { state: MutableLiveData<AuthState> ->
                for (action in pendingActions) {
                    state.value = action
                }
            }
            // Cleared after the replay so the same states are not written again on the next
            // foreground notification.
            pendingActions.clear()
        }
    }

    override fun onWrongData() {
        postAction(state, AuthState.SessionEndedState)
    }

    /**
     * Three states in a row: a spin loader screen, then an UNDEFINED navigation, then DoneState;
     * an active observer sees all three in this order.
     */
    fun showLoading() {
        postAction(state, AuthState.NavigateState(EnumRegistry.LoginScreen.SPIN_LOADER))
        postAction(state, AuthState.NavigateState(EnumRegistry.LoginScreen.UNDEFINED))
        postAction(state, AuthState.DoneState)
    }

    override fun onEmailConfirmed(flag: Boolean) {
        postAction(state, AuthState.LoadingFlagState(flag))
    }

    /**
     * The preference defaults to false, so on a device where it was never stored the terms screen
     * is requested instead of a device login.
     */
    fun checkTermsAccepted() {
        if (!AppHelper.getPreferences().getBoolean("terms_for_device_use_accepted", false)) {
            postAction(state, AuthState.TermsRequiredState)
        } else {
            authManager.loginWithDevice()
        }
    }

    fun continueAsDevice() {
        authManager.requestAccountInfo()
    }

    fun registerAccount(nick: String, password: String, partnerCode: String) {
        authManager.registerAccount(nick, password, partnerCode)
    }

    fun linkAccount(nick: String, password: String, partnerCode: String) {
        authManager.registerSocialAccount(nick, password, partnerCode)
    }

    override fun onEmailChanged(flag: Boolean) {
        postAction(state, AuthState.ConsentFlagState(flag))
    }

    fun setContactInfo(email: String, phone: String) {
        authManager.requestRemindPassword(email, phone)
    }

    fun setNick(nick: String) {
        authManager.deleteAccount(nick)
    }

    override fun onRemindPasswordResult(result: AccountManager.RemindResult) {
        postAction(state, AuthState.LoginResultState(result))
    }

    fun setPassword(password: String) {
        authManager.setNewPassword(password)
    }

    override fun onIncorrectLogic() {
        postAction(state, AuthState.SwitchConfirmedState)
    }

    fun showWebView(webView: EnumRegistry.TermsUrl) {
        postAction(state, AuthState.WebViewState(webView))
    }

    fun showLoginScreen() {
        postAction(state, AuthState.NavigateState(EnumRegistry.LoginScreen.LOGIN))
    }

    fun showLoginTop() {
        postAction(state, AuthState.NavigateState(EnumRegistry.LoginScreen.LOGIN_TOP))
    }

    fun showRegister() {
        postAction(state, AuthState.NavigateState(EnumRegistry.LoginScreen.REGISTER))
    }

    fun showRemindPassword() {
        postAction(state, AuthState.NavigateState(EnumRegistry.LoginScreen.REMIND_PASSWORD))
    }

    override fun onTelVerified(flag: Boolean) = onPlayerFlag(flag)

    fun onPlayerFlag(flag: Boolean) {
        postAction(state, AuthState.PlayerFlagState(flag))
    }

    fun updatePlayerAccount(account: PlayerAccount, password: String) {
        authManager.switchAccount(account, password)
    }

    /**
     * The account argument is not used; only the error code, possibly null, reaches the screen.
     */
    override fun onAccountChange(account: PlayerAccount?, error: EnumRegistry.ErrorCode?) {
        postAction(state, AuthState.ErrorCodeState(error))
    }

    fun loadSwitchAccountModel() {
        val model = authManager.loginState
        postAction(state, AuthState.SwitchAccountLoadedState(model))
    }

    override fun onActionFailed() {
        postAction(state, AuthState.FinishedState)
    }

    /**
     * DeviceCheckedState follows UserState only when InAppUpdatePrefs reports the launch comes
     * after an in-app update.
     */
    override fun onSameAccountSelected(user: PlayerState) {
        postAction(state, AuthState.UserState(user))
        if (InAppUpdatePrefs().isAfterInAppUpdate()) postAction(state, AuthState.DeviceCheckedState)
    }

    fun setSwitchAccountModel(switchAccountModel: SwitchAccountModel) {
        authManager.applyAccountsView(switchAccountModel)
    }

    /**
     * Same flow as signInWithGoogle, but a successful token starts Google pairing on the manager
     * instead of a login.
     */
    fun signInWithOther(activityContext: Context) {
        viewModelScope.launch {
            googleAuthManager.signIn(activityContext,
                { token, userId, nonce -> authManager.startGooglePairing(token, userId, nonce) },
                { errorMessage -> postAction(state, AuthState.ErrorMessageState(errorMessage)) })
        }
    }

    override fun onRefresh() {
        postAction(state, AuthState.ReadyState)
    }

    override fun onAuthError() {
        postAction(state, AuthState.ConnectedNoticeState)
    }

    fun checkNick(nick: String) {
        authManager.requestAuthStatus(nick)
    }

    override fun onDevicePasswordMissing() {
        postAction(state, AuthState.ConnectedState)
    }

    fun checkNickAvailable(nick: String) {
        authManager.requestAuthStatus(nick)
    }

    override fun onNickCheck(result: AccountManager.NickCheckResult) {
        postAction(state, AuthState.RegisterResultState(result))
    }

    fun changeNick(nick: String) {
        authManager.changeNick(nick)
    }

    fun requestEmailCode(email: String) {
        authManager.changeEmail(email)
    }

    fun requestPhoneCode(phone: String) {
        authManager.verifyTel(phone)
    }

    fun showSetupDone() {
        postAction(state, AuthState.SetupDoneState)
    }

    override fun onPromoToken(pToken: String, timestamp: Long, expires: Long) {
        postAction(state, AuthState.TokenState(pToken, timestamp, expires))
    }

    override fun onAccountSwitched() {
        postAction(state, AuthState.LoggedOutState)
    }

    fun loadUser() {
        val userInfo = authManager.userInfo
        postAction(state, AuthState.UserLoadedState(userInfo))
    }

    fun startSession() {
        authManager.loginWithDevice()
    }

    /** The player stays logged in: the screens that show him take the user with his new nick. */
    override fun onNickChanged() {
        loadUser()
    }

    fun setServerTime(serverTime: Long) {
        authManager.requestPromoGamesAuthToken(serverTime)
    }

    override fun onPrivacySettings(result: PrivacySettings) {
        postAction(state, AuthState.PrivacyResultState(result))
    }

    fun changePassword(newPassword: String, currentPassword: String) {
        authManager.changePassword(newPassword, currentPassword)
    }

    fun applyLoginData(loginData: LoginData) {
        authManager.applyLoginConfig(loginData)
    }

    fun showAccountSummary() {
        val user = authManager.userInfo
        val currentAccount = authManager.currentAccount
        postAction(state, AuthState.UserAccountState(user, currentAccount))
    }

    fun confirmEmail(code: String, email: String) {
        authManager.verifyEmail(email, code)
    }

    override fun onFirstStatistics(firstStatisticsDataResponse: FirstStatisticsResponse) {
        postAction(state, AuthState.StatisticsState(firstStatisticsDataResponse))
    }

    fun confirmPhone(code: String, phone: String) {
        authManager.confirmTel(phone, code)
    }

    override fun onTelConfirmed(flag: Boolean) {
        postAction(state, AuthState.PrivacyFlagState(flag))
    }

    /**
     * Removing the observer before super.onCleared stops the manager from posting into a LiveData
     * whose screens are gone.
     */
    override fun onCleared() {
        authManager.removeObserver(this)
        super.onCleared()
    }

    fun applyPrivacySettings(privacySettings: PrivacySettings) {
        authManager.sendPrivacySettings(privacySettings)
    }

    override fun onPasswordChanged(flag: Boolean) {
        postAction(state, AuthState.CallbackFlagState(flag))
    }

    override fun onInvalidCode() {
        postAction(state, AuthState.RetryState)
    }

    override fun onError(error: EnumRegistry.ErrorCode, params: String) {
        postAction(state, AuthState.ErrorState(error, params))
    }

    /**
     * Exposed as LiveData so observers cannot set values; states queued while no observer was
     * active arrive later through the foreground replay.
     */
    fun getStateLiveData(): LiveData<AuthState> {
        return state
    }

    /**
     * Reads userInfo straight from the manager, so it does not go through the state stream or the
     * pending queue.
     */
    fun user(): PlayerState {
        return authManager.userInfo
    }
}
