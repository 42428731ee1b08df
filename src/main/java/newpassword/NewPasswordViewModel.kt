package newpassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.GameManager2
import app.countries.EnumRegistry
import app.countries.PasswordResult
import app.countries.ValidationResult
import app.util.NickValidator

/**
 * The new-password screen: shows the nick that must set a new password, checks both fields and
 * hands a valid password on.
 */
class NewPasswordViewModel : ViewModel() {

    sealed class ViewState {
        class Title(val title: String) : ViewState()
        class FieldErrors(val password: PasswordResult, val repassword: ValidationResult) : ViewState()
        object Loading : ViewState()
        class PasswordSaved(val password: String) : ViewState()
    }

    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> get() = mutableState

    init {
        // The nick whose login the server answered with "set a new password".
        mutableState.value = ViewState.Title(GameManager2.getInstance().authManager.currentLogin)
    }

    fun submit(nick: String, password: String, repassword: String) {
        val passwordResult = NickValidator.classifyChatMessage(nick, password)
        val repasswordResult = NickValidator.validateRepassword(password, repassword)
        if (!passwordResult.isValid() || !repasswordResult.isValid()) {
            mutableState.value = ViewState.FieldErrors(passwordResult, repasswordResult)
            return
        }
        mutableState.value = ViewState.Loading
        mutableState.value = ViewState.PasswordSaved(password)
    }

    /**
     * The server refused the new password: the password field is marked again.
     */
    fun showError(code: EnumRegistry.ErrorCode) {
        mutableState.value = ViewState.FieldErrors(PasswordResult.Invalid, ValidationResult.VALID)
    }
}
