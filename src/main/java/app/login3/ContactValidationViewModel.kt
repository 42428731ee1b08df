/*
 * Validates contact fields through NickValidator and reports each outcome as a ValidationState on
 * one LiveData. The single-field methods post just their own result. validateContact checks all
 * three fields together and, on success, posts the combined email and formatted phone.
 */
package app.login3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.countries.ValidationResult
import app.util.NickValidator
import java.util.Locale

class ContactValidationViewModel() : ViewModel() {
    private val validation = MutableLiveData<ValidationState>()
    /**
     * Every state goes through the same LiveData, so observers branch on the subclass to tell
     * which field a result is for.
     */
    sealed class ValidationState {
        class EmailValidity(
            val emailValid: ValidationResult
        ) : ValidationState()
        class PhoneValidity(
            val phoneValid: ValidationResult
        ) : ValidationState()
        class PrefixValidity(
            val prefixValid: ValidationResult
        ) : ValidationState()
        class ContactReady(
            val email: String,
            val phone: String
        ) : ValidationState()
        object ContactComplete : ValidationState()
    }

    /**
     * Exposed as read-only LiveData, so only this class can post states.
     */
    val validationState: LiveData<ValidationState>
        get() = validation

    fun validateEmail(email: String) {
        validation.value = ValidationState.EmailValidity(NickValidator.checkEmail(email))
    }

    fun validatePhone(phone: String) {
        validation.value = ValidationState.PhoneValidity(NickValidator.checkPhone(phone))
    }

    fun validatePrefix(prefix: String) {
        validation.value = ValidationState.PrefixValidity(NickValidator.checkPrefix(prefix))
    }

    fun validateContact(email: String, phone: String, prefix: String, prefixHint: String) {
        val emailValid = NickValidator.checkEmail(email)
        val prefixValid = NickValidator.checkPrefix(prefix)
        val phoneValid = NickValidator.checkPhone(phone)
        // A prefix passes when it is anything but INVALID, while email and phone must be VALID.
        if (ValidationResult.VALID ==  emailValid && ValidationResult.VALID == phoneValid && ValidationResult.INVALID != prefixValid) {
            // An empty prefix falls back to prefixHint; prefix "44" and phone "7700" give
            // "(44)7700".
            val prefixValue = if (prefix.isEmpty()) prefixHint else prefix
            val phoneValue = String.format(Locale.UK, "(%s)%s", prefixValue, phone)
            validation.value = ValidationState.ContactReady(email, phoneValue)
            // LiveData setValue hands both states in turn to active observers, but one that
            // becomes active later only gets ContactComplete.
            validation.value = ValidationState.ContactComplete
        } else {
            // All three results are posted one after another, so an observer that becomes active
            // later only gets PrefixValidity.
            validation.value = ValidationState.EmailValidity(emailValid)
            validation.value = ValidationState.PhoneValidity(phoneValid)
            validation.value = ValidationState.PrefixValidity(prefixValid)
        }
    }
}
