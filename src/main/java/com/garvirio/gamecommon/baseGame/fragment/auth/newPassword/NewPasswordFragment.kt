/*
 * Hosts a screen where the user types a new password twice under a nick shown from state, and
 * sends nick and both entries to NewPasswordViewModel on save. The fragment-scoped
 * NewPasswordViewModel emits view states (nick title, field errors, loading, saved password) that
 * handleViewState applies to the layout. Meanwhile the shared auth view model's states drive error
 * forwarding and a callback dialog. When either field loses focus, it is checked locally through
 * NickValidator, and the first field also feeds a password strength control as a text watcher.
 * Listeners set in onViewCreated are detached again in onDestroyView.
 */
package com.garvirio.gamecommon.baseGame.fragment.auth.newPassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import analytics.Analytics
import analytics.OpenViewEvent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.fragment.BaseGameFragment
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.PasswordStrengthControl
import com.garvirio.gamecommon.baseGame.controls.QuestionButtonControl
import com.garvirio.gamecommon.baseGame.controls.SpinnerControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel
import app.dialogs.DialogManager
import app.ui.ext.applyValidationResult
import app.ui.ext.applyValidationState
import app.ui.ext.clear
import app.ui.ext.getTextOrEmpty
import app.ui.ext.showTooltipWithFade
import app.countries.EnumRegistry
import newpassword.NewPasswordViewModel
import app.util.AppHelper
import app.util.NickValidator

/**
 * The fragment itself is the focus listener for both password fields, and onFocusChange tells them
 * apart by comparing against the views found by id.
 */
class NewPasswordFragment : BaseGameFragment(), OnFocusChangeListener {
    private lateinit var newPasswordViewModel: NewPasswordViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the fragment, not its view, so the same view model and its state outlive a
        // destroyed and recreated view.
        newPasswordViewModel = ViewModelProvider(this)[NewPasswordViewModel::class.java]
        newPasswordViewModel.state.observe(this, Observer { state: NewPasswordViewModel.ViewState ->
            handleViewState(
                state
            )
        })
    }

    override fun onDestroyView() {
        // Runs before super so requireView still returns the view being torn down.
        releaseEditControls()
        super.onDestroyView()
    }

    private fun releaseEditControls() {
        val currentPassword =
            requireView().findViewById<EditControl>(R.id.editControlNewPassword)
        currentPassword.clear()
        currentPassword.clearFocus()
        // Dropping the fragment as listener keeps the old fields from calling back into a fragment
        // whose view is gone.
        currentPassword.onFocusChangeListener = null
        // Undoes the addTextChangedListener from onViewCreated, so a recreated view does not leave
        // the old strength control registered.
        currentPassword.removeTextChangedListener(
            requireView().findViewById<PasswordStrengthControl>(R.id.component_password_strength)
        )
        val newPassword = requireView().findViewById<EditControl>(R.id.editControlReNewPassword)
        newPassword.clear()
        newPassword.clearFocus()
        newPassword.onFocusChangeListener = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_new_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val currentPassword =
            requireView().findViewById<EditControl>(R.id.editControlNewPassword)
        // Both fields are capped at 32 characters, so submitNewPassword never reads a longer entry
        // from them.
        currentPassword.setMaxLength(32)
        // The strength control is registered as a text watcher on the first field, so it updates
        // on each edit of that field only.
        currentPassword.addTextChangedListener(
            requireView().findViewById<PasswordStrengthControl>(R.id.component_password_strength)
        )
        currentPassword.onFocusChangeListener = this
        val newPassword = requireView().findViewById<EditControl>(R.id.editControlReNewPassword)
        newPassword.setMaxLength(32)
        newPassword.onFocusChangeListener = this
        val passwordHeader = requireView().findViewById<TextControl>(R.id.component_password_header)
        passwordHeader.text = AppHelper.labelText("new_password")
        passwordHeader.setAllCaps(true)
        val password = requireView().findViewById<TextControl>(R.id.component_password)
        password.text = AppHelper.labelText("new_password:")
        requireView().findViewById<TextControl>(R.id.component_confirm_password).text =
            AppHelper.labelText("confirm_password:")
        val buttonSave = requireView().findViewById<ButtonControl>(R.id.component_button)
        buttonSave.setText(AppHelper.labelText("save"))
        // The back image goes through onSubmitClick, which only navigates to the default auth
        // screen and submits nothing.
        requireView().findViewById<ImageControl>(R.id.component_button_back)
            .setOnClickListener { view: View -> onSubmitClick(view) }
        requireView().findViewById<QuestionButtonControl>(R.id.questionButtonNewPasswordNick)
            .setOnClickListener { view: View -> onMobileTipClick(view) }
        buttonSave.setOnClickListener { view: View -> onSaveClick(view) }
        // Uses the view lifecycle owner, so each view has one observer on the shared auth state
        // and it is removed with the view.
        authViewModel().getStateLiveData().observe(viewLifecycleOwner, Observer { state: AuthViewModel.AuthState ->
            handleAuthEvent(state)
        })
        authViewModel().showSavedNick()
        Analytics.logEvent(OpenViewEvent("newpassword"))
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Validation runs only when a field loses focus; gaining focus does nothing.
        if (!hasFocus) {
            if (v == view?.findViewById<View>(R.id.editControlNewPassword)) {
                val nick = requireView().findViewById<TextControl>(R.id.component_nick)
                    .text.toString()
                // The first field is checked against the nick currently shown in component_nick,
                // which the Title state sets, and the result decorates that field.
                val validationResult = NickValidator.classifyChatMessage(
                    nick,
                    requireView().findViewById<EditControl>(R.id.editControlNewPassword)
                        .getTextOrEmpty()
                )
                requireView().findViewById<EditControl>(R.id.editControlNewPassword)
                    .applyValidationResult(validationResult)
            } else if (v == view?.findViewById<View>(R.id.editControlReNewPassword)) {
                // The second field is compared with the first as they stand now. Editing the first
                // field later does not recheck the second until the second loses focus again.
                val passwordValidationResult = NickValidator.validateRepassword(
                    requireView().findViewById<EditControl>(R.id.editControlNewPassword)
                        .getTextOrEmpty(), requireView().findViewById<EditControl>(
                        R.id.editControlReNewPassword
                    ).getTextOrEmpty()
                )
                requireView().findViewById<EditControl>(
                    R.id.editControlReNewPassword
                ).applyValidationState(
                    passwordValidationResult,
                    AppHelper.LS("repassword_errortip")
                )
            }
        }
    }

    // The fragment observes with itself as owner, so the view may already be gone here.
    private fun handleViewState(state: NewPasswordViewModel.ViewState) {
        // The Title text becomes the nick that both onFocusChange and submitNewPassword read back
        // from component_nick.
        if (state is NewPasswordViewModel.ViewState.Title) {
            view?.findViewById<TextControl>(R.id.component_nick)?.text =
                state.title
        } else if (state is NewPasswordViewModel.ViewState.FieldErrors) {
            view?.findViewById<EditControl>(R.id.editControlNewPassword)
                ?.applyValidationResult(state.password)
            view?.findViewById<EditControl>(R.id.editControlReNewPassword)
                ?.applyValidationState(
                    state.repassword,
                    AppHelper.LS("repassword_errortip")
                )
        } else if (state is NewPasswordViewModel.ViewState.Loading) {
            // The spinner replaces the save button; INVISIBLE keeps the button's space in the
            // layout.
            view?.findViewById<SpinnerControl>(R.id.component_button_spinner)
                ?.visibility = View.VISIBLE
            view?.findViewById<ButtonControl>(R.id.component_button)
                ?.visibility = View.INVISIBLE
        } else if (state is NewPasswordViewModel.ViewState.PasswordSaved) {
            // Needs no view, so the saved password reaches the shared auth view model even if this
            // fragment's view is gone.
            authViewModel().setPassword((state as NewPasswordViewModel.ViewState.PasswordSaved).password)
        }
    }

    private fun onSubmitClick(view: View) {
        authViewModel().navigateDefault()
    }

    private fun onMobileTipClick(view: View) {
        val passwordTipMobileButton =
            requireView().findViewById<QuestionButtonControl>(R.id.questionButtonNewPasswordNick)
        val passwordTipMobileText = AppHelper.LS("password_tip_mobile")
        passwordTipMobileButton.showTooltipWithFade(passwordTipMobileText)
    }

    private fun onSaveClick(view: View) {
        submitNewPassword()
    }

    private fun handleAuthEvent(state: AuthViewModel.AuthState) {
        if (state is AuthViewModel.AuthState.ErrorState) {
            // Auth errors are passed to this screen's view model rather than shown here directly.
            newPasswordViewModel.showError((state as AuthViewModel.AuthState.ErrorState).error)
        } else if (state is AuthViewModel.AuthState.SwitchConfirmedState) {
            // Shows the network-lost error code with an empty message, and only after the dialog's
            // callback fires does the auth flow move on through showSetupDone.
            DialogManager.getInstance().showErrorWithCallback(
                requireActivity(),
                EnumRegistry.ErrorCode.NETWORK_CONNECTION_LOST.code,
                ""
            ) { authViewModel().showSetupDone() }
        }
    }

    private fun submitNewPassword() {
        // The keyboard is hidden before reading the fields, so it does not stay over the loading
        // spinner.
        AppHelper.hideKeyboard(requireActivity())
        val nick = requireView().findViewById<TextControl>(R.id.component_nick)
            .text.toString()
        val currentPassword = requireView().findViewById<EditControl>(R.id.editControlNewPassword)
            .getTextOrEmpty()
        val newPassword = requireView().findViewById<EditControl>(R.id.editControlReNewPassword)
            .getTextOrEmpty()
        // The raw texts are sent whether or not the focus-time checks passed; any gating is up to
        // the view model.
        newPasswordViewModel.submit(nick, currentPassword, newPassword)
    }
}
