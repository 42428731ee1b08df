/*
 * Each form works in two rounds. A button sends the typed text to GameSettingsViewModel for
 * checking, and the result arrives as a UiState in onValidation. That method marks the fields and,
 * when they pass, asks AuthViewModel for the change. The server's answer then comes back as an
 * AuthState in onAuthState, which switches a form between its entry and verify steps and redraws
 * the account from user(). The observers are registered in onCreate with the fragment as owner,
 * but the view holders are built only in onCreateView, so every callback reaches them through
 * nullable fields.
 */
package app.account.security

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.lobby.settings.BaseCustomFragment
import app.lobby.settings.GameSettingsViewModel
import app.lobby.settings.GameSettingsViewModel.UiState
import app.util.AppHelper
import app.countries.ValidationResult
import app.ui.ext.applyValidationResult
import app.ui.ext.showError
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel.AuthState

/**
 * The account settings page (SETTINGS_ACCOUNT): the nick, e-mail, phone and password of the player,
 * each changed through its form. GameSettingsViewModel checks what is typed; the account manager
 * (through AuthViewModel) sends the change, and its answer comes back as an auth state.
 */
class AccountSettingsFragment : BaseCustomFragment("settings_account", "AccountSettingsFragment") {

    /**
     * Created in onCreate, before any observer or click listener can use it.
     */
    private lateinit var viewModel: GameSettingsViewModel
    /**
     * Scoped to this fragment through viewModels(), so it lasts as long as the fragment's
     * ViewModelStore.
     */
    @get:JvmName("ownAuthViewModel") private val authViewModel: AuthViewModel by viewModels()
    /**
     * These are null until onCreateView builds them; the callbacks read them with ?. and do
     * nothing while they are missing.
     */
    private var nickViews: NickEditViews? = null
    private var emailViews: EmailChangeViews? = null
    private var phoneViews: PhoneChangeView? = null
    private var passwordViews: PasswordChangeView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory hands the view model the communication and accounts managers of the base
        // fragment.
        viewModel = ViewModelProvider(this, GameSettingsViewModel.Factory(communicationManager, accountsManager))[GameSettingsViewModel::class.java]
        // Owned by the fragment rather than its view, so a state can arrive while the view holders
        // are still null.
        viewModel.uiState.observe(this) { onValidation(it) }
        // onAuthState takes a nullable state; a null falls to its else branch and is ignored.
        authViewModel.getStateLiveData().observe(this) { onAuthState(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, root: View, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(ResourceIdsSecondary.fragment_account_settings, null, false)
        val nick = NickEditViews(view.findViewById(IdRes.editControlNick), view.findViewById(IdRes.questionButtonControlNick),
            view.findViewById(IdRes.buttonControlNick))
        nick.limitNickLength()
        // The trimmed nick is checked here; once it passes, onValidation reads and trims the field
        // again before sending it.
        nick.getNickButton().setOnClickListener { viewModel.validateNick(nick.getNickField().text.toString().trim()) }
        val email = EmailChangeViews(view.findViewById(IdRes.textControlCurrEmailTitle), view.findViewById(IdRes.textControlCurrEmail),
            view.findViewById(IdRes.editControlNewEmail), view.findViewById(IdRes.editControlConfirmEmail),
            view.findViewById(IdRes.textControlNewEmail), view.findViewById(IdRes.buttonControlChangeEmail),
            view.findViewById(IdRes.editControlVerificationCode), view.findViewById(IdRes.buttonControlVerifyEmail),
            view.findViewById(IdRes.groupNewEmail), view.findViewById(IdRes.groupVerifyEmail))
        email.setFieldLimits()
        // Starts on the new-address step; the verify step appears only when ConsentFlagState comes
        // with true.
        email.showNewEmailStep()
        email.getChangeEmailButton().setOnClickListener {
            viewModel.validateEmailChange(email.getNewEmailField().text.toString().trim(), email.getConfirmEmailField().text.toString().trim())
        }
        email.getVerifyEmailButton().setOnClickListener {
            // The code is confirmed against the pending e-mail the account manager holds, not
            // against the text in the new-address field; the code itself is not trimmed.
            authViewModel.confirmEmail(email.getVerificationCodeField().text.toString(), user().pendingEmail)
        }
        val phone = PhoneChangeView(view.findViewById(IdRes.editControlPhonePrefix), view.findViewById(IdRes.editControlPhoneCode),
            view.findViewById(IdRes.editControlNewPhone), view.findViewById(IdRes.textControlCurrentPhone),
            view.findViewById(IdRes.textControlCurrentPhoneTitle), view.findViewById(IdRes.textControlNewPhone),
            view.findViewById(IdRes.groupVerifyPhone), view.findViewById(IdRes.groupNewPhone),
            view.findViewById(IdRes.buttonControlChangePhone), view.findViewById(IdRes.buttonControlVerifyPhone))
        phone.applyMaxLengths()
        // Starts on entering a new number; PlayerFlagState later switches to the verify step.
        phone.setVerifyStep(false)
        // Only the prefix is validated; the number is sent as typed once the prefix passes.
        phone.buttonControlChangePhone.setOnClickListener { viewModel.validatePrefix(phone.editControlPhonePrefix.text.toString()) }
        phone.buttonControlVerifyPhone.setOnClickListener {
            // The code is paired with the account manager's pending number, the one built in
            // onValidation as "(prefix)number".
            authViewModel.confirmPhone(phone.editControlPhoneCode.text.toString(), user().pendingTel)
        }
        val password = PasswordChangeView(view.findViewById(IdRes.editControlCurrPassword), view.findViewById(IdRes.textControlCurrPassword),
            view.findViewById(IdRes.buttonControlSubmitNewPassword), view.findViewById(IdRes.editControlNewPassword),
            view.findViewById(IdRes.editControlReNewPassword), view.findViewById(IdRes.questionButtonControlPassword))
        password.applyMaxLengths()
        password.buttonControlSubmitNewPassword.setOnClickListener {
            // Unlike the nick and e-mails, the passwords are not trimmed, so spaces count. The
            // current password is not checked here; the server judges it, and a wrong one comes
            // back as CallbackFlagState false.
            viewModel.validatePasswordChange(password.editControlNewPassword.text.toString(), password.editControlReNewPassword.text.toString())
        }
        nickViews = nick
        emailViews = email
        phoneViews = phone
        passwordViews = password
        // Must run after the holders are assigned, since showAccount reaches the views only
        // through them.
        showAccount()
        return view
    }

    /**
     * Read again on each call, so every use sees the account manager's latest user.
     */
    private fun user() = authViewModel.user()

    /** The player's nick, e-mail and phone as the account manager holds them. */
    private fun showAccount() {
        val user = user()
        nickViews?.getNickField()?.setText(user.nick)
        emailViews?.getCurrEmailText()?.setText(user.email)
        // With an empty e-mail, the current-address rows are hidden.
        emailViews?.setEmailRowsVisible(user.email.isNotEmpty())
        phoneViews?.textControlCurrentPhone?.setText(user.tel)
    }

    /** A form whose fields pass the checks is sent; a field that fails says why. */
    private fun onValidation(state: UiState) {
        when (state) {
            is UiState.NickValidation -> nickViews?.getNickField()?.let { field ->
                field.mark(state.valid.isValid(), state.message ?: AppHelper.getString("nick_errortip"))
                // The field is read again here, so text edited between the click and the answer is
                // what gets sent.
                if (state.valid.isValid()) authViewModel.changeNick(field.text.toString().trim())
            }
            is UiState.EmailValidation -> emailViews?.getNewEmailField()?.mark(state.newEmailValid.isValid(), state.message ?: "")
            is UiState.ReEmailValidation -> emailViews?.getConfirmEmailField()?.mark(state.reNewEmailValid.isValid(), state.message ?: "")
            is UiState.EmailChanged -> emailViews?.let { email ->
                email.getNewEmailField().mark(true, "")
                // Both fields lose their errors before the code is requested for the address the
                // state carries, not the field's current text.
                email.getConfirmEmailField().mark(true, "")
                authViewModel.requestEmailCode(state.email)
            }
            is UiState.PrefixValidation -> phoneViews?.let { phone ->
                phone.editControlPhonePrefix.mark(state.prefixValid.isValid(), AppHelper.getString("phone_prefix_errortip"))
                // For example, prefix "12" and number "3456" are sent as "(12)3456".
                if (state.prefixValid.isValid()) {
                    // The number as the server keeps it: (prefix)number.
                    authViewModel.requestPhoneCode("(" + phone.editControlPhonePrefix.text + ")" + phone.editControlNewPhone.text)
                }
            }
            is UiState.PasswordValidation -> passwordViews?.let { password ->
                password.editControlNewPassword.applyValidationResult(state.newPasswordValid)
                // The confirm field always uses repassword_errortip, whatever message the state
                // holds.
                password.editControlReNewPassword.mark(state.reNewPasswordValid.isValid(), AppHelper.getString("repassword_errortip"))
                // Both new fields must pass. The current password's old error is cleared before
                // sending, because only the server can reject it.
                if (state.newPasswordValid.isValid() && state.reNewPasswordValid.isValid()) {
                    password.editControlCurrPassword.mark(true, "")
                    // The new password goes first and the current one second.
                    authViewModel.changePassword(password.editControlNewPassword.text.toString(), password.editControlCurrPassword.text.toString())
                }
            }
            else -> {}
        }
    }

    /** The field says why it fails, or loses the error it had once it passes. */
    private fun EditControl.mark(valid: Boolean, error: String) = if (valid) showError(ValidationResult.VALID) else setInvalid(error)

    /** The server's answers, as the account manager hands them on. */
    private fun onAuthState(state: AuthState?) {
        // Only the states listed act. LoadingFlagState and PrivacyFlagState change nothing when
        // their flag is false, while PlayerFlagState applies its flag either way.
        when (state) {
            // The nick was changed (onNickChanged).
            is AuthState.UserLoadedState -> showAccount()
            // The new e-mail waits for its code (onEmailChanged).
            is AuthState.ConsentFlagState -> if (state.flag) emailViews?.showVerifyEmailStep()
            is AuthState.LoadingFlagState -> if (state.flag) { emailViews?.showNewEmailStep(); showAccount() }
            // The new phone waits for its code (onTelVerified).
            is AuthState.PlayerFlagState -> phoneViews?.setVerifyStep(state.flag)
            is AuthState.PrivacyFlagState -> if (state.flag) { phoneViews?.setVerifyStep(false); showAccount() }
            // The password was changed, or the current one was wrong (onPasswordChanged).
            is AuthState.CallbackFlagState -> passwordViews?.let { password ->
                if (state.flag) {
                    // On success, the text control for the current password shows the
                    // password_changed text.
                    password.textControlCurrPassword.setText(AppHelper.getString("password_changed"))
                } else {
                    // A wrong current password is marked on its own field; the new-password fields
                    // keep their state.
                    password.editControlCurrPassword.setInvalid(AppHelper.getString("current_password_errortip"))
                }
            }
            else -> {}
        }
    }
}
