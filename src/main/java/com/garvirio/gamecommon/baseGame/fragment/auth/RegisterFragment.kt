/*
 * Runs the registration screen. The nick, password, retype and partner code fields are each
 * checked when they lose focus. Tapping register checks all of them again, checks the rules
 * switch, then sends the account data to AuthViewModel and shows a spinner until its state
 * LiveData reports back. All views are reached through findControl, which caches them by id in
 * viewCache. onDestroyView removes the field listeners while that cache still holds the views, and
 * only then empties it. A referral code from the application's sdkManager can reveal and pre-fill
 * the partner code field.
 */
package com.garvirio.gamecommon.baseGame.fragment.auth

import analytics.Analytics
import analytics.OpenViewEvent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.constraintlayout.widget.Group
import com.garvirio.gamecommon.baseGame.fragment.BaseGameFragment
import com.garvirio.game.R
import app.core.GameApplication
import app.countries.EnumRegistry
import app.countries.ValidationResult
import app.prefs.PreferenceStore
import app.text.StringUtils
import app.ui.ext.applyValidationHint
import app.ui.ext.applyValidationResult
import app.ui.ext.applyValidationState
import app.ui.ext.clear
import app.ui.ext.getTextOrEmpty
import app.ui.ext.showTooltipWithFade
import app.ui.ext.startDefaultAnimation
import app.util.ColorPalette
import app.util.NickValidator
import app.util.LocalizationUtils
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.PasswordStrengthControl
import com.garvirio.gamecommon.baseGame.controls.QuestionButtonControl
import com.garvirio.gamecommon.baseGame.controls.SpinnerControl
import com.garvirio.gamecommon.baseGame.controls.SwitchControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl
import com.garvirio.gamecommon.baseGame.managers.AccountManager
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel

/**
 * The fragment is both the click and the focus listener for its own controls, so onClick and
 * onFocusChange find the sender by comparing it with the views findControl returns for each id.
 */
class RegisterFragment : BaseGameFragment(), View.OnClickListener,
    View.OnFocusChangeListener {

    companion object {
        /**
         * LENGTH_NICK and LENGTH_PASSWORD become edit field max lengths in onViewCreated. The two
         * partner values are used only to fill the sv_min_max_signs message; the partner field
         * gets no max length.
         */
        private const val LENGTH_NICK = 14
        private const val LENGTH_PASSWORD = 32
        private const val LENGTH_PARTNER_MIN = 4
        private const val LENGTH_PARTNER_MAX = 32
    }

    /**
     * Colours the accept label static_color_8 when the switch is on and static_color_9 when it is
     * off. It runs only on a change, so the first colour comes from the layout.
     */
    private fun tintAcceptLabel(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            (findControl(R.id.textControlRegisterRules) as TextControl)
                .setTextColor(ColorPalette.resolveColor(R.color.static_color_8))
        } else {
            (findControl(R.id.textControlRegisterRules) as TextControl)
                .setTextColor(ColorPalette.resolveColor(R.color.static_color_9))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findControl(R.id.editControlRegisterNick) as EditControl).apply {
            setMaxLength(LENGTH_NICK)
            // Focus loss on this field runs the nick branch of onFocusChange.
            setOnFocusChangeListener(this@RegisterFragment)
        }
        (findControl(R.id.editControlRegisterPassword) as EditControl).apply {
            setMaxLength(LENGTH_PASSWORD)
            setOnFocusChangeListener(this@RegisterFragment)
        }
        (findControl(R.id.editControlRegisterRePassword) as EditControl).apply {
            setMaxLength(LENGTH_PASSWORD)
            setOnFocusChangeListener(this@RegisterFragment)
        }
        (findControl(R.id.editControlRegisterPartnerCode) as EditControl).apply {
            // The partner code field only gets the focus listener; its length is checked on blur
            // and submit, not capped while typing.
            setOnFocusChangeListener(this@RegisterFragment)
        }

        (findControl(R.id.switchControlRegisterRules) as SwitchControl).setOnCheckedChangeListener { buttonView, isChecked ->
            tintAcceptLabel(buttonView, isChecked)
        }

        (findControl(R.id.editControlRegisterPassword) as EditControl).addTextChangedListener(
            findControl(R.id.passwordStrengthControlRegister) as PasswordStrengthControl
        )

        // Runs once per view creation, and the partner field is revealed only if a non-empty
        // referral code exists. Otherwise the bonus code link stays as the way to open it.
        showBonusCodeFieldWithCode()
        (findControl(R.id.imageControlRegisterBack) as ImageControl).setOnClickListener(this)
        (findControl(R.id.buttonControlRegister) as ButtonControl).setOnClickListener(this)
        (findControl(R.id.buttonControlRegisterGoogle) as ButtonControl).setOnClickListener(this)
        (findControl(R.id.textControlServiceRules) as TextControl).setOnClickListener(this)
        (findControl(R.id.questionButtonRegisterNick) as QuestionButtonControl).setOnClickListener(this)
        (findControl(R.id.questionPasswordButton) as QuestionButtonControl).setOnClickListener(this)
        (findControl(R.id.textControlHasBonusCode) as TextControl).setOnClickListener(this)

        (findControl(R.id.textControlRegisterTitle) as TextControl).setText(LocalizationUtils.upperLS("registration"))
        (findControl(R.id.textControlRegisterNick) as TextControl).setText(LocalizationUtils.upperLS("nick:"))
        (findControl(R.id.textControlRegisterPassword) as TextControl).setText(LocalizationUtils.upperLS("password:"))
        (findControl(R.id.textControlRegisterRePassword) as TextControl).setText(LocalizationUtils.upperLS("retype_password:"))
        (findControl(R.id.textControlHasBonusCode) as TextControl).setText(LocalizationUtils.LS("has_bonus_code"))
        (findControl(R.id.textControlRegisterPartnerCode) as TextControl).setText(LocalizationUtils.upperLS("code:"))
        (findControl(R.id.textControlServiceRules) as TextControl).setText(LocalizationUtils.LS("service_rules"))
        (findControl(R.id.textControlRegisterRules) as TextControl).setText(LocalizationUtils.LS("accept"))
        (findControl(R.id.buttonControlRegister) as ButtonControl).setText(LocalizationUtils.upperLS("register"))
        (findControl(R.id.buttonControlRegisterGoogle) as ButtonControl).setText(LocalizationUtils.LS("sign_up_with_google"))
        // Observes with the view lifecycle owner, so the observer is removed at onDestroyView.
        // handleAuthEvent still looks controls up with null
        // checks.
        getViewModel().getStateLiveData().observe(viewLifecycleOwner) {
            // Every state the view model emits passes through here, including the ones this
            // fragment ignores.
            handleAuthEvent(it)
        }

        // Sent from onViewCreated, so the event repeats each time the view is built again, for
        // example on return from the back stack.
        Analytics.sendEvent(OpenViewEvent("register"))
    }

    /**
     * Maps view model states to field errors and spinner visibility. All lookups use nullable
     * casts so a missing view skips the update instead of throwing.
     */
    private fun handleAuthEvent(event: AuthViewModel.AuthState) {
        when (event) {
            is AuthViewModel.AuthState.RegisterResultState -> {
                when (event.result) {
                    // AVAILABLE only resets the nick field's background and shows no message.
                    // WRONG and TAKEN mark the field with nick_errortip or sv_nick_busy.
                    AccountManager.NickCheckResult.AVAILABLE -> {
                        (findControl(R.id.editControlRegisterNick) as EditControl?)?.applyFocusedBackground()
                    }
                    AccountManager.NickCheckResult.WRONG -> {
                        (findControl(R.id.editControlRegisterNick) as EditControl?)?.setInvalid(
                            LocalizationUtils.LS("nick_errortip")
                        )
                    }
                    AccountManager.NickCheckResult.TAKEN -> {
                        (findControl(R.id.editControlRegisterNick) as EditControl?)?.setInvalid(
                            LocalizationUtils.LS("sv_nick_busy")
                        )
                    }
                    else -> {}
                }
                hideLoading()
            }
            is AuthViewModel.AuthState.RetryState -> {
                // A retry ends loading and puts the blame on the partner code field with
                // sv_code_invalid, whatever the user typed there.
                hideLoading()
                (findControl(R.id.editControlRegisterPartnerCode) as EditControl?)?.setInvalid(
                    LocalizationUtils.LS("sv_code_invalid")
                )
            }
            is AuthViewModel.AuthState.FinishedState -> {
                hideLoading()
            }
            else -> {}
        }
    }

    /**
     * Only writes when a referral code exists, so a code the user typed is not wiped by an empty
     * referral.
     */
    private fun fillPartnerCode() {
        val code = getReferralCode()
        if (!TextUtils.isEmpty(code)) {
            (findControl(R.id.editControlRegisterPartnerCode) as EditControl).setText(code)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the link's space in the layout, so views placed against it
     * do not shift. The group's layout is then requested again after its visibility change.
     */
    private fun showBonusCodeField() {
        (findControl(R.id.textControlHasBonusCode) as TextControl).visibility = View.INVISIBLE
        (findControl(R.id.groupRegisterPartnerCode) as Group).visibility = View.VISIBLE
        (findControl(R.id.groupRegisterPartnerCode) as Group).requestLayout()
    }

    private fun showBonusCodeFieldWithCode() {
        val code = getReferralCode()
        if (!TextUtils.isEmpty(code)) {
            showBonusCodeField()
            (findControl(R.id.editControlRegisterPartnerCode) as EditControl).setText(code)
        }
    }

    /**
     * The keyboard is hidden first so it does not stay open over the terms page.
     */
    private fun openTerms() {
        LocalizationUtils.hideKeyboard(activity)
        getViewModel().showWebView(EnumRegistry.TermsUrl.URL_TERMS)
    }

    /**
     * Hiding the button while the spinner shows stops a second tap from sending another
     * registration.
     */
    private fun showLoading() {
        (findControl(R.id.spinnerControlRegister) as SpinnerControl).visibility = View.VISIBLE
        (findControl(R.id.buttonControlRegister) as ButtonControl).visibility = View.INVISIBLE
    }

    /**
     * Uses nullable casts because handleAuthEvent calls it, and a view looked up there may be
     * missing.
     */
    private fun hideLoading() {
        (findControl(R.id.spinnerControlRegister) as SpinnerControl?)?.visibility = View.INVISIBLE
        (findControl(R.id.buttonControlRegister) as ButtonControl?)?.visibility = View.VISIBLE
    }

    /**
     * Reads the four fields, validates them, and only then sends the request. The password is
     * classified together with the nick text, so the same password can pass or fail depending on
     * the nick.
     */
    private fun submitRegistration() {

        val nickValidation = NickValidator.validateNick(
            getTextOrEmpty(findControl(R.id.editControlRegisterNick) as EditControl)
        )
        val passwordValidation = NickValidator.classifyChatMessage(
            getTextOrEmpty(findControl(R.id.editControlRegisterNick) as EditControl),
            getTextOrEmpty(findControl(R.id.editControlRegisterPassword) as EditControl)
        )
        val repasswordValidation = NickValidator.validateRepassword(
            getTextOrEmpty(findControl(R.id.editControlRegisterPassword) as EditControl),
            getTextOrEmpty(findControl(R.id.editControlRegisterRePassword) as EditControl)
        )
        // For the partner code, only an INVALID result blocks submission; any other
        // ValidationResult lets it go on.
        val codeValidation = NickValidator.validatePartnerCode(
            getTextOrEmpty(findControl(R.id.editControlRegisterPartnerCode) as EditControl)
        )


        // If any field fails, the result is applied to all four fields, so fields that passed also
        // get their state refreshed. Then the method returns without a request.
        if (!nickValidation.isValid() ||
            !passwordValidation.isValid() ||
            !repasswordValidation.isValid() ||
            ValidationResult.INVALID == codeValidation
        ) {
            (findControl(R.id.editControlRegisterNick) as EditControl).applyValidationState(
                nickValidation,
                LocalizationUtils.LS("nick_errortip"), LocalizationUtils.LS("sv_incorrect_nick")
            )
            (findControl(R.id.editControlRegisterPassword) as EditControl).applyValidationResult(
                passwordValidation
            )
            (findControl(R.id.editControlRegisterRePassword) as EditControl).applyValidationHint(
                repasswordValidation,
                LocalizationUtils.LS("repassword_errortip")
            )
            (findControl(R.id.editControlRegisterPartnerCode) as EditControl).applyValidationHint(
                codeValidation,
                LocalizationUtils.formatLS(
                    "sv_min_max_signs",
                    LENGTH_PARTNER_MIN,
                    LENGTH_PARTNER_MAX
                )
            )

            return
        }

        // The rules switch is checked only after all fields pass. If it is off, the switch
        // animates and nothing is sent.
        if (!(findControl(R.id.switchControlRegisterRules) as SwitchControl).isChecked) {
            (findControl(R.id.switchControlRegisterRules) as SwitchControl).startDefaultAnimation()
            return
        }
        // The nick is sent as typed. Unlike the checkNick call in onFocusChange, it is not trimmed
        // here.
        getViewModel().registerAccount(
            getTextOrEmpty(findControl(R.id.editControlRegisterNick) as EditControl),
            getTextOrEmpty(findControl(R.id.editControlRegisterPassword) as EditControl),
            getTextOrEmpty(findControl(R.id.editControlRegisterPartnerCode) as EditControl)
        )
        // The spinner stays until handleAuthEvent receives a register result, retry or finished
        // state.
        showLoading()
    }

    /**
     * Undoes what onViewCreated attached to the edit fields. It uses non-null casts, so it must
     * run while the views are still cached, which is why onDestroyView calls it first.
     */
    private fun detachListeners() {
        (findControl(R.id.editControlRegisterNick) as EditControl).clear()
        (findControl(R.id.editControlRegisterPartnerCode) as EditControl).clear()
        (findControl(R.id.editControlRegisterPassword) as EditControl).clear()
        (findControl(R.id.editControlRegisterRePassword) as EditControl).clear()
        (findControl(R.id.editControlRegisterPassword) as EditControl)
            .removeTextChangedListener(findControl(R.id.passwordStrengthControlRegister) as PasswordStrengthControl)

        (findControl(R.id.editControlRegisterNick) as EditControl).onFocusChangeListener = null
        (findControl(R.id.editControlRegisterPartnerCode) as EditControl).onFocusChangeListener = null
        (findControl(R.id.editControlRegisterPassword) as EditControl).onFocusChangeListener = null
        (findControl(R.id.editControlRegisterRePassword) as EditControl).onFocusChangeListener = null
    }

    /**
     * Each branch calls findControl again, so views come from the cache rather than a fresh
     * search.
     */
    override fun onClick(clickView: View?) {
        when (clickView) {
            // Hides the keyboard, then asks the view model for its default navigation.
            findControl(R.id.imageControlRegisterBack) -> {
                LocalizationUtils.hideKeyboard(requireActivity())
                getViewModel().navigateDefault()
            }
            findControl(R.id.buttonControlRegister) -> {
                submitRegistration()
            }
            findControl(R.id.buttonControlRegisterGoogle) -> {
                // Google sign-up needs the activity; requireActivity throws if the fragment is
                // detached.
                getViewModel().signInWithGoogle(requireActivity())
            }
            findControl(R.id.textControlServiceRules) -> {
                openTerms()
            }
            findControl(R.id.questionButtonRegisterNick) -> {
                showTooltipWithFade(
                    findControl(R.id.questionButtonRegisterNick) as QuestionButtonControl,
                    LocalizationUtils.LS("nick_tip_mobile")
                )
            }
            findControl(R.id.questionPasswordButton) -> {
                showTooltipWithFade(
                    findControl(R.id.questionPasswordButton) as QuestionButtonControl,
                    LocalizationUtils.LS("password_tip_mobile")
                )
            }
            // The link reveals the partner field and fills in the referral code when one exists.
            findControl(R.id.textControlHasBonusCode) -> {
                showBonusCodeField()
                fillPartnerCode()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_register, container, false)
    }

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        // Only focus loss triggers checks; gaining focus does nothing.
        if (!hasFocus) {
            when (view) {
                findControl(R.id.editControlRegisterNick) -> {
                    val nickValidation = NickValidator.validateNick(
                        getTextOrEmpty(findControl(R.id.editControlRegisterNick) as EditControl)
                    )
                    // A nick that fails local validation shows its error and is never sent. A
                    // valid one is trimmed and passed to checkNick.
                    if (nickValidation.isValid()) {
                        getViewModel().checkNick(
                            StringUtils.trim(
                                getTextOrEmpty(findControl(R.id.editControlRegisterNick) as EditControl)
                            ).toString()
                        )
                    } else {
                        (findControl(R.id.editControlRegisterNick) as EditControl).applyValidationState(
                            nickValidation,
                            LocalizationUtils.LS("nick_errortip"), LocalizationUtils.LS("sv_incorrect_nick")
                        )
                    }
                }
                findControl(R.id.editControlRegisterPassword) -> {
                    // Password is judged against the current nick. Editing the nick later does not
                    // re-check the password until the password field blurs again or the user
                    // submits.
                    val passwordValidation = NickValidator.classifyChatMessage(
                        getTextOrEmpty(findControl(R.id.editControlRegisterNick) as EditControl),
                        getTextOrEmpty(findControl(R.id.editControlRegisterPassword) as EditControl)
                    )
                    (findControl(R.id.editControlRegisterPassword) as EditControl).applyValidationResult(
                        passwordValidation
                    )
                }
                findControl(R.id.editControlRegisterRePassword) -> {
                    // Compares the retype with the password field's text at the moment the retype
                    // field loses focus.
                    val repasswordValidation = NickValidator.validateRepassword(
                        getTextOrEmpty(findControl(R.id.editControlRegisterPassword) as EditControl),
                        getTextOrEmpty(findControl(R.id.editControlRegisterRePassword) as EditControl)
                    )

                    (findControl(R.id.editControlRegisterRePassword) as EditControl).applyValidationHint(
                        repasswordValidation,
                        LocalizationUtils.LS("repassword_errortip")
                    )
                }
                findControl(R.id.editControlRegisterPartnerCode) -> {
                    val codeValidation = NickValidator.validatePartnerCode(
                        getTextOrEmpty(findControl(R.id.editControlRegisterPartnerCode) as EditControl)
                    )
                    (findControl(R.id.editControlRegisterPartnerCode) as EditControl).applyValidationHint(
                        codeValidation,
                        LocalizationUtils.formatLS(
                            "sv_min_max_signs",
                            LENGTH_PARTNER_MIN,
                            LENGTH_PARTNER_MAX
                        )
                    )
                }
            }
        }
    }

    /**
     * Null when requireSession or its referrer code is null; both callers treat null like an empty
     * string.
     */
    private fun getReferralCode(): String? {
        return requireSession()?.getAppliedReferrer()
    }

    /**
     * Nullable, so getReferralCode returns null when sdkManager is null.
     */
    private fun requireSession(): PreferenceStore? = GameApplication.getInstance().sdkManager

    override fun onDestroyView() {
        // Listeners come off first, while viewCache still holds the views. The cache is emptied
        // after super so later lookups cannot return views from the destroyed layout.
        detachListeners()
        super.onDestroyView()
        clearViews()
    }

    /**
     * Holds strong references to views keyed by resource id. It must be emptied when the view is
     * destroyed, or the next view's lookups would return the old views.
     */
    val viewCache = mutableMapOf<Int, View>()

    override fun clearViews() {
        viewCache.clear()
    }

    // Looks a view up once and caches it; missing views are not cached.
    fun findControl(id: Int): View? {
        return viewCache.getOrPut(id) {
            // The inline lambda's return leaves findControl with null before getOrPut stores
            // anything. So a lookup before the view exists, or for an absent id, is retried next
            // time rather than cached as null.
            view?.findViewById<View>(id) ?: return null
        }
    }

}
