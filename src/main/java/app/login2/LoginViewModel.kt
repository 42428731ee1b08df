/*
 * Turns login and registration input into events posted on one LiveData that the UI observes.
 * login posts a success event followed by a bind event, register validates the nick and partner
 * code and posts either both validation results or a create request, and checkPartnerCode posts
 * only the partner result.
 */
package app.login2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.countries.ValidationResult
import app.login.LoginData
import app.util.Logger
import app.util.NickValidator

import java.util.Locale

class LoginViewModel : ViewModel() {
    private val state = MutableLiveData<LoginEvent>()

    fun getState(): LiveData<LoginEvent> = state

    //state
    sealed class LoginEvent {
        class LoginSuccess(val loginData: LoginData) : LoginEvent()
        class LoginBind(val nick: kotlin.String, val password: kotlin.String) : LoginEvent()
        class CreateRequest(val nick: kotlin.String, val partnerCode: kotlin.String) :
            LoginEvent()

        class NickInvalid(val nickValidation: ValidationResult) : LoginEvent()
        class PartnerInvalid(val partnerCodeValidation: ValidationResult) : LoginEvent()
    }


    //intents
    fun login(nick: String, password: String) {
        // An empty nick or password posts nothing at all.
        if (nick.isNotEmpty() && password.isNotEmpty()) {
            // Two values are set back to back; an observer that is not active at that moment
            // receives only the later LoginBind.
            state.value = LoginEvent.LoginSuccess(LoginData(true, true, nick, password))
            state.value = LoginEvent.LoginBind(nick, password)
            Logger.logVerbose("login->bind[%s]", nick)
        }
    }

    fun register(nick: String, partnerCode: String) {
        val checkNick = NickValidator.validateNick(nick)
        val checkPartner = NickValidator.validatePartnerCode(partnerCode)
        // The nick fails on any result that is not valid, but the partner code only on INVALID
        // itself, so other partner results let registration continue.
        if (!checkNick.isValid() || ValidationResult.INVALID == checkPartner) {
            state.value = LoginEvent.NickInvalid(checkNick)
            // Both results are posted even when only one check failed, so the UI can update both
            // fields.
            state.value = LoginEvent.PartnerInvalid(checkPartner)
            return
        }
        // The partner code is upper-cased with the default locale before it is sent.
        state.value = LoginEvent.CreateRequest(nick, partnerCode.uppercase(Locale.getDefault()))
        Logger.logVerbose("login->create[%s]", nick)
    }

    fun checkPartnerCode(partnerCode: String) {
        val checkPartner = NickValidator.validatePartnerCode(partnerCode)
        state.value = LoginEvent.PartnerInvalid(checkPartner)
    }
}
