/*
 * Drives the login screen through one LiveData of LoginEvent values, each method setting one or
 * more events in a fixed order. setLoginData must come before any other call that touches
 * mLoginData, since the lateinit field throws until assigned. Because setValue is used, calls must
 * come from the main thread, and an observer that is not active receives only the last event of a
 * sequence.
 */
package app.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.text.StringUtils

class LoginViewModel : ViewModel() {

    sealed class LoginEvent {
        class LoadingState(val loading: Boolean) : LoginEvent()
        class NickListUpdated(val nicks: ArrayList<String>) : LoginEvent()
        class LoginDataLoaded(val loginData: LoginData) : LoginEvent()
        class ShowNick(val nick: String) : LoginEvent()
        class RememberedCredentials(val remembered: Boolean, val password: String) : LoginEvent()
        class RememberState(val nickRemembered: Boolean, val passwordRemembered: Boolean) : LoginEvent()
        class LoginAttempt(val nick: String, val password: String) : LoginEvent()
        class NickRemoved(val nick: String) : LoginEvent()
        object Reset : LoginEvent()
    }

    private val mutableState = MutableLiveData<LoginEvent>()
    val state: LiveData<LoginEvent> get() = mutableState

    private lateinit var mLoginData: LoginData

    private fun postNick(nick: String) {
        mutableState.value = LoginEvent.ShowNick(nick)
    }

    private fun postRememberedPassword(remembered: Boolean, password: String) {
        mutableState.value = LoginEvent.RememberedCredentials(remembered, password)
    }

    /**
     * Posts the nick list and remember flags; with a remembered nick it also posts that nick and
     * its password, which counts as remembered only when stored and non-empty, e.g. a stored ""
     * gives RememberedCredentials(false, "").
     */
    fun restoreLogin() {
        mutableState.value = LoginEvent.NickListUpdated(mLoginData.allNicks)
        mutableState.value = LoginEvent.RememberState(mLoginData.isNickRemembered, mLoginData.isPasswordRemembered)
        if (mLoginData.isNickRemembered) {
            postNick(mLoginData.rememberedNick)
            if (mLoginData.isRememberedNickKnown()) {
                mLoginData.nicksMap[mLoginData.rememberedNick]?.let {
                    postRememberedPassword(!StringUtils.isEmpty(it), it)
                }
                        ?: postRememberedPassword(false, "")
            } else {
                postRememberedPassword(false, "")
            }
        }
    }

    fun setPasswordRemembered(remembered: Boolean) {
        mLoginData.isPasswordRemembered = remembered
    }

    fun showLoading() {
        mutableState.value = LoginEvent.LoadingState(true)
    }

    fun setLoginData(loginData: LoginData) {
        mLoginData = loginData
    }


    /**
     * A nick absent from nicksMap posts nothing, so the credentials already shown stay.
     */
    fun selectNick(nick: String) {
        mLoginData.nicksMap[nick]?.let {
            postRememberedPassword(!StringUtils.isEmpty(it), it)
        }
    }

    /**
     * Only allNicks loses the nick, while nicksMap keeps its stored password; the fields are
     * cleared before the updated list and NickRemoved are posted.
     */
    fun removeNick(nick: String) {
        mLoginData.allNicks.remove(nick)
        postNick("")
        postRememberedPassword(false, "")
        mutableState.value = LoginEvent.NickListUpdated(mLoginData.allNicks)
        mutableState.value = LoginEvent.NickRemoved(nick)
    }

    fun reset() {
        mutableState.value = LoginEvent.LoadingState(false)
        mutableState.value = LoginEvent.Reset
    }


    /**
     * A non-empty hashedPassword replaces the typed one and sets loggedIn, e.g. ("bob", "pw", "")
     * keeps "pw" with loggedIn false.
     */
    fun submitLogin(nick: String, password: String, hashedPassword: String) {
        var finalPassword: String = password
        mLoginData.loggedIn = !StringUtils.isEmpty(hashedPassword)
        if (!StringUtils.isEmpty(hashedPassword)) {
            finalPassword = hashedPassword
        }
        mLoginData.rememberedNick = nick
        mLoginData.rememberedPassword = finalPassword
        
        mutableState.value = LoginEvent.LoadingState(false)
        mutableState.value = LoginEvent.LoginDataLoaded(mLoginData)
        mutableState.value = LoginEvent.LoginAttempt(nick, finalPassword)
    }

    fun updateRememberedNickState(nick: String) {
        // The password is always empty here; only whether the nick is in nicksMap is reported.
        postRememberedPassword(mLoginData.nicksMap.containsKey(nick), "")
    }

    fun setNickRemembered(remembered: Boolean) {
        mLoginData.isNickRemembered = remembered
    }
}
