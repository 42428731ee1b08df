/*
 * Runs a sign-in screen with two modes, chosen by the bind switch: create a new nick with an
 * optional partner code, or bind an existing nick and password. The fragment wires every control
 * to itself as the listener and animates the height of one image control as form groups appear and
 * disappear. A submit needs the rules switch to be on. It then goes to LoginViewModel, whose
 * events come back through handleLoginState; that method disables the button and calls
 * AuthViewModel.linkAccount. AuthViewModel state then reports nick checks and partner code
 * failures, and re-enables the button.
 */
package com.garvirio.gamecommon.baseGame.fragment.auth.loginSocial

import analytics.Analytics
import analytics.OpenViewEvent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import app.player.AnimationHelper
import com.garvirio.gamecommon.baseGame.fragment.BaseGameFragment
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.QuestionButtonControl
import com.garvirio.gamecommon.baseGame.controls.SwitchControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl
import com.garvirio.gamecommon.baseGame.managers.AccountManager
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel
import app.ui.ext.applyValidationState
import app.ui.ext.clear
import app.ui.ext.getTextOrEmpty
import app.ui.ext.showTooltipWithFade
import app.ui.ext.startDefaultAnimation
import app.login2.LoginViewModel
import app.countries.EnumRegistry
import app.core.GameApplication
import app.core.IdRes
import app.core.LayoutRes
import app.core.ResourceIdsPrimary
import app.prefs.PreferenceStore
import app.util.AppHelper
import app.util.AppHelper.LS
import app.util.ColorPalette
import app.util.NickValidator

class LoginSocialMediaFragment : BaseGameFragment(), View.OnClickListener,
    View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener,
    TextView.OnEditorActionListener {

    /**
     * Height of the image control after its first layout, read in a post from onViewCreated; it
     * stays 0 until that post runs, so any height math before then starts from zero.
     */
    private var imageMeasuredHeight = 0
    /**
     * Offsets used by the height animations: added to the cached image height when collapsing
     * (100) or expanding (240), and subtracted from the current height in setViewBottomOffset.
     */
    private val collapsedOffset = 100
    private val expandedOffset = 240

    companion object { }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutRes.facebook_login_layout, container, false)
    }

    /**
     * Assigned in onCreate, before any view callback can run, so every use from listeners sees it
     * initialised.
     */
    private lateinit var loginSocialViewModel: LoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the fragment rather than to its view, so it outlives view recreation; its
        // events are observed with the fragment as owner and handled in handleLoginState.
        loginSocialViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)

        loginSocialViewModel.getState().observe(this) { state ->
            handleLoginState(state)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Deferred with post because measuredHeight read directly here, before layout, would be 0.
        view.post {
            imageMeasuredHeight = requireView().findViewById<ImageControl>(IdRes.imageControlLoginSocialView).measuredHeight
        }
        with(requireView().findViewById<EditControl>(IdRes.editControlSocialLoginCreateNick)) {
            // Both nick fields are capped at 14 characters and the password at 32; the partner
            // code field gets no cap here.
            setMaxLength(14)
            setOnEditorActionListener(this@LoginSocialMediaFragment)
            // Only the create-nick and partner-code fields get the focus listener, so
            // onFocusChange reacts to just those two.
            onFocusChangeListener = this@LoginSocialMediaFragment
        }
        with(requireView().findViewById<EditControl>(IdRes.editControlSocialLoginBindNick)) {
            setMaxLength(14)
            setOnEditorActionListener(this@LoginSocialMediaFragment)
        }
        with(requireView().findViewById<EditControl>(IdRes.editControlSocialLoginBindPassword)) {
            setMaxLength(32)
            setOnEditorActionListener(this@LoginSocialMediaFragment)
        }

        with(requireView().findViewById<EditControl>(IdRes.editControlSocialLoginPartnerCode)) {
            setOnEditorActionListener(this@LoginSocialMediaFragment)
            onFocusChangeListener = this@LoginSocialMediaFragment
        }

        // Both switches share onCheckedChanged, which tells them apart by comparing the sender
        // against fresh lookups.
        requireView().findViewById<SwitchControl>(IdRes.switchControlSocialLoginBind).setOnCheckedChangeListener(this)
        requireView().findViewById<SwitchControl>(IdRes.switchControlSocialLoginRules).setOnCheckedChangeListener(this)

        with(requireView().findViewById<ImageControl>(IdRes.imageControlSocialLoginBack)) {
            setOnClickListener(this@LoginSocialMediaFragment)

        }
        with(requireView().findViewById<TextControl>(IdRes.textControlSocialLoginServiceRules)) {
            setOnClickListener(this@LoginSocialMediaFragment)
        }

        with(requireView().findViewById<ButtonControl>(IdRes.buttonControlSocialLogin)) {
            setOnClickListener(this@LoginSocialMediaFragment)
        }

        with(requireView().findViewById<TextControl>(IdRes.textControlSocialLoginHasCode)) {
            setOnClickListener(this@LoginSocialMediaFragment)
        }

        with(requireView().findViewById<QuestionButtonControl>(IdRes.questionControlSocialLoginNick)) {
            setOnClickListener(this@LoginSocialMediaFragment)
        }

        with(requireView().findViewById<TextControl>(IdRes.textControlSocialLoginTitle)) {
            text = LS("login_with_google")
        }
        with(requireView().findViewById<TextControl>(IdRes.textControlSocialLoginWelcome)) {
            text = LS("welcome_google_login")
        }
        with(requireView().findViewById<TextControl>(IdRes.textControlSocialLoginCreateNick)) {
            text = LS("create_nick")
        }
        with(requireView().findViewById<TextControl>(IdRes.textControlSocialLoginDescription)) {
            text = LS("login_with_google_description")
        }
        with(requireView().findViewById<TextControl>(IdRes.textControlSocialLoginCurrentNick)) {
            text = LS("current_nick")
        }
        with(requireView().findViewById<TextControl>(IdRes.textControlSocialLoginCurrentPassword)) {
            text = LS("current_password")
        }
        with(requireView().findViewById<TextControl>(IdRes.textControlSocialLoginServiceRules)) {
            text = LS("service_rules")
        }
        with(requireView().findViewById<TextControl>(IdRes.textControlSocialLoginHasCode)) {
            text = LS("has_bonus_code")
        }
        with(requireView().findViewById<TextControl>(IdRes.textControlSocialLoginCode)) {
            // The code label and the button text are upper-cased literals passed through
            // AppHelper.toUpper rather than LS lookups.
            text = AppHelper.toUpper("code:")
        }
        with(requireView().findViewById<TextControl>(IdRes.textControlSocialLoginConnect)) {
            text = LS("connect_with_google")
        }
        with(requireView().findViewById<TextControl>(IdRes.textControlSocialLoginAccept)) {
            text = LS("accept")
        }
        with(requireView().findViewById<ButtonControl>(IdRes.buttonControlSocialLogin)) {
            text = AppHelper.toUpper("login")
        }
        // The stored referrer is read now and applied after layout, so the collapse animation in
        // prefillPartnerCode has a measured view.
        prefillPartnerCodeLater()
        val authVm = getAuthViewModel()
        // Observed with viewLifecycleOwner, so nick-check and finished states stop arriving once
        // the view is destroyed.
        authVm.getStateLiveData().observe(viewLifecycleOwner) { handleNickState(it) }
        Analytics.track(OpenViewEvent("registerwithgoogle"))
    }

    /**
     * The bind switch flips the form. On: the create-nick field is cleared and greyed, the partner
     * code group and the "has code" text are hidden, and showPartnerCodeOnPost is queued. Off: the
     * nick field is enabled again, the bind group is hidden, its nick and password are cleared,
     * and restoreCreateLayout is queued.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when {
            buttonView == requireView().findViewById<SwitchControl>(IdRes.switchControlSocialLoginBind) -> {
                if (isChecked) {
                    AppHelper.hideKeyboard(activity)
                    with(requireView().findViewById<EditControl>(IdRes.editControlSocialLoginCreateNick)) {
                        clear()
                        alpha = 0.6f
                        isEnabled = false
                    }
                    with(requireView().findViewById<TextControl>(IdRes.textControlSocialLoginConnect)) {
                        setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.switchTextOn))
                    }
                    requireView().findViewById<Group>(IdRes.groupSocialLoginPartnerCode).visibility =
                        View.GONE
                    requireView().findViewById<TextControl>(IdRes.textControlSocialLoginHasCode).visibility =
                        View.GONE
                    // Queued with post so the height animation runs after this callback has
                    // returned and the visibility changes above are applied.
                    view?.post { showPartnerCodeOnPost() }
                } else {
                    AppHelper.hideKeyboard(activity)
                    requireView().findViewById<EditControl>(IdRes.editControlSocialLoginCreateNick).run {
                        alpha = 1f
                        isEnabled = true
                    }
                    with(requireView().findViewById<TextControl>(IdRes.textControlSocialLoginConnect)) {
                        setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.switchTextOff))
                    }
                    requireView().findViewById<Group>(IdRes.groupSocialLoginBind).visibility =
                        View.GONE
                    requireView().findViewById<EditControl>(IdRes.editControlSocialLoginBindNick).clear()
                    requireView().findViewById<EditControl>(IdRes.editControlSocialLoginBindPassword).clear()
                    view?.post { restoreCreateLayout() }
                }
            }
            // The rules switch only recolours its label here; submitLogin reads its checked state
            // as the gate for any submit.
            buttonView == requireView().findViewById<SwitchControl>(IdRes.switchControlSocialLoginRules) -> {
                if (isChecked) {
                    with(requireView().findViewById<TextControl>(IdRes.textControlSocialLoginAccept)) {
                        setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.switchTextOn))
                    }
                } else {
                    with(requireView().findViewById<TextControl>(IdRes.textControlSocialLoginAccept)) {
                        setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.switchTextOff))
                    }
                }
            }
        }
    }

    /**
     * Each branch compares the clicked view against a fresh lookup; a click on any view not listed
     * does nothing.
     */
    override fun onClick(view: View?) {
        when (view) {
            requireView().findViewById<ImageControl>(IdRes.imageControlSocialLoginBack) -> {
                AppHelper.hideKeyboard(requireActivity())
                getAuthViewModel().navigateDefault()
            }
            requireView().findViewById<ButtonControl>(IdRes.buttonControlSocialLogin) -> {
                submitLogin()
            }
            requireView().findViewById<TextControl>(IdRes.textControlSocialLoginServiceRules) -> {
                openTerms()
            }
            requireView().findViewById<QuestionButtonControl>(IdRes.questionControlSocialLoginNick) -> {
                showTooltipWithFade(
                    requireView().findViewById(IdRes.questionControlSocialLoginNick),
                    LS("nick_tip_mobile")
                )
            }
            requireView().findViewById<TextControl>(IdRes.textControlSocialLoginHasCode) -> {
                // showBindForm runs only after the collapse animation reports finished, and it
                // checks the bind switch again at that point in case it changed meanwhile.
                collapseImageControl {
                    showBindForm()
                }
            }
        }
    }

    /**
     * GO on the password, create-nick or partner-code field submits; NEXT on the create-nick field
     * moves focus to the partner code. The bind-nick field has this listener but no case, so it
     * returns false like every other action, which leaves the event to default handling.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return when (actionId) {
            EditorInfo.IME_ACTION_GO -> {
                when(v){
                    requireView().findViewById<EditControl>(IdRes.editControlSocialLoginBindPassword),
                    requireView().findViewById<EditControl>(IdRes.editControlSocialLoginCreateNick),requireView().findViewById<EditControl>(IdRes.editControlSocialLoginPartnerCode)->  {
                        submitLogin()
                        return true
                    }

                }
                return false
            }

            EditorInfo.IME_ACTION_NEXT -> {
                when(v){
                    requireView().findViewById<EditControl>(IdRes.editControlSocialLoginCreateNick)-> {
                        requireView().findViewById<EditControl>(IdRes.editControlSocialLoginPartnerCode).requestFocus()
                        return true
                    }

                }
                return false
            }

            else -> {
                return false
            }
        }
    }

    /**
     * On blur of the create-nick field in create mode, the nick is checked locally first; only a
     * valid nick is sent, trimmed, to checkNickAvailable, whose answer returns as
     * RegisterResultState in handleNickState. In bind mode the check is skipped entirely.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            when (v) {
                requireView().findViewById<EditControl>(IdRes.editControlSocialLoginCreateNick) -> {
                    if (requireView().findViewById<SwitchControl>(IdRes.switchControlSocialLoginBind).isChecked) {
                        return
                    }
                    val nickValidation = NickValidator.validate(requireView().findViewById<EditControl>(IdRes.editControlSocialLoginCreateNick).getTextOrEmpty())
                    if (nickValidation.isValid) {
                        getAuthViewModel().checkNickAvailable(
                            requireView().findViewById<EditControl>(IdRes.editControlSocialLoginCreateNick)
                                .getTextOrEmpty().trim()
                        )
                    } else {
                        requireView().findViewById<EditControl>(IdRes.editControlSocialLoginCreateNick).applyValidationState(
                            nickValidation,
                            LS("nick_errortip"),
                            LS("sv_incorrect_nick")
                        )
                    }
                }
                requireView().findViewById<EditControl>(IdRes.editControlSocialLoginPartnerCode) -> {
                    // The partner code is passed as typed, without trimming.
                    loginSocialViewModel.checkPartnerCode(requireView().findViewById<EditControl>(IdRes.editControlSocialLoginPartnerCode).getTextOrEmpty())
                }
            }
        } else {
            // On focus, the IME action follows whether the partner code group is shown: NEXT so
            // that onEditorAction jumps to the code field, otherwise GO to submit straight away.
            when (v) {
                requireView().findViewById<EditControl>(IdRes.editControlSocialLoginCreateNick) -> {
                    if (requireView().findViewById<Group>(IdRes.groupSocialLoginPartnerCode).visibility == View.VISIBLE) {
                        requireView().findViewById<EditControl>(IdRes.editControlSocialLoginCreateNick).imeOptions = EditorInfo.IME_ACTION_NEXT
                    } else {
                        requireView().findViewById<EditControl>(IdRes.editControlSocialLoginCreateNick).imeOptions = EditorInfo.IME_ACTION_GO
                    }
                }
            }
        }
    }

    /**
     * With rules off nothing is sent and the rules switch animates as a prompt. Bind mode sends
     * the trimmed nick and password to login (" abc " becomes "abc"); create mode sends the nick
     * and partner code to register untrimmed.
     */
    private fun submitLogin() {
        AppHelper.hideKeyboard(activity)
        if (requireView().findViewById<SwitchControl>(IdRes.switchControlSocialLoginRules).isChecked) {
            if (requireView().findViewById<SwitchControl>(IdRes.switchControlSocialLoginBind).isChecked) {
                val nick = requireView().findViewById<EditControl>(IdRes.editControlSocialLoginBindNick).getTextOrEmpty().trim()
                val pass = requireView().findViewById<EditControl>(IdRes.editControlSocialLoginBindPassword).getTextOrEmpty().trim()
                loginSocialViewModel.login(nick, pass)
            } else {
                val nick = requireView().findViewById<EditControl>(IdRes.editControlSocialLoginCreateNick).getTextOrEmpty()
                val partner = requireView().findViewById<EditControl>(IdRes.editControlSocialLoginPartnerCode).getTextOrEmpty()
                loginSocialViewModel.register(nick, partner)
            }
        } else {
            requireView().findViewById<SwitchControl>(IdRes.switchControlSocialLoginRules).startDefaultAnimation()
        }
    }

    private fun openTerms() {
        AppHelper.hideKeyboard(activity)
        // The terms page is opened through AuthViewModel.showWebView rather than from this
        // fragment.
        getAuthViewModel().showWebView(EnumRegistry.TermsUrl.URL_TERMS)
    }

    /**
     * Click and switch listeners are cleared before super.onDestroyView, while requireView still
     * returns the view.
     */
    override fun onDestroyView() {
        requireView().findViewById<SwitchControl>(IdRes.switchControlSocialLoginBind).setOnCheckedChangeListener(null)
        requireView().findViewById<SwitchControl>(IdRes.switchControlSocialLoginRules).setOnCheckedChangeListener(null)
        requireView().findViewById<ImageControl>(IdRes.imageControlSocialLoginBack).setOnClickListener(null)
        requireView().findViewById<TextControl>(IdRes.textControlSocialLoginServiceRules).setOnClickListener(null)
        requireView().findViewById<ButtonControl>(IdRes.buttonControlSocialLogin).setOnClickListener(null)
        requireView().findViewById<TextControl>(IdRes.textControlSocialLoginHasCode).setOnClickListener(null)
        requireView().findViewById<QuestionButtonControl>(IdRes.questionControlSocialLoginNick).setOnClickListener(null)
        super.onDestroyView()
    }

    /**
     * Both expand and collapse animate the same image control toward the cached height plus their
     * offset, then call onEnd.
     */
    private fun expandImageControl(onEnd: () -> Unit) {
        val imageControl = requireView().findViewById<ImageControl>(IdRes.imageControlLoginSocialView)
        animateViewHeight(imageControl, expandedOffset, onEnd)
    }

    private fun collapseImageControl(onEnd: () -> Unit) {
        val imageControl = requireView().findViewById<ImageControl>(IdRes.imageControlLoginSocialView)
        animateViewHeight(imageControl, collapsedOffset, onEnd)
    }

    // Animates towards the cached height plus the indent, capped by the current height plus the indent.
    private fun animateViewHeight(
        view: View,
        verticalIndent: Int,
        onEnd: () -> Unit
    ) {
        // Example: cached 300 and current 500 with indent 240 give pending 540 and max 740, so the
        // target is 540; if the view is currently 200, max is 440 and the target becomes 440.
        val pendingHeight = imageMeasuredHeight + verticalIndent
        val maxHeight = view.measuredHeight + verticalIndent
        val resultedHeight = if (pendingHeight < maxHeight) {
            pendingHeight
        } else {
            maxHeight
        }
        // onEnd is invoked only from onFinished, so anything chained after the animation waits for
        // the helper to report completion.
        AnimationHelper.setHeight(view, view, resultedHeight, true, object : AnimationHelper.AnimationCallback {
            override fun onFinished() {
                onEnd.invoke()
            }
        })
    }

    /**
     * Acts only in create mode: it shows the partner code group, hides the "has code" text and
     * copies in the stored referrer if there is one.
     */
    private fun showBindForm() {
        if (!requireView().findViewById<SwitchControl>(IdRes.switchControlSocialLoginBind).isChecked) {
            showBindFields()
            fillPrefilledPartnerCode()
        }
    }

    private fun showBindFields() {
        requireView().findViewById<Group>(IdRes.groupSocialLoginPartnerCode).visibility = View.VISIBLE
        // INVISIBLE keeps the text's space in the layout, unlike the GONE used when bind mode is
        // switched on.
        requireView().findViewById<TextControl>(IdRes.textControlSocialLoginHasCode).visibility = View.INVISIBLE
    }

    private fun prefillPartnerCodeLater() {
        val partnerCode = getPrefilledPartnerCode()
        view?.post {
            prefillPartnerCode(partnerCode)
        }
    }

    /**
     * A null session means no referrer, so every partner-code prefill path below does nothing.
     */
    private fun getLoginSession(): PreferenceStore? = GameApplication.getInstance().sdkManager

    private fun getPrefilledPartnerCode(): String? {
        val session = getLoginSession()
        return session?.getAppliedReferrer()
    }

    private fun prefillPartnerCode(partnerCode: String?) {
        // A blank or null code, or bind mode, skips everything. Otherwise the text is set at once,
        // while the group is shown only after the collapse finishes and only if bind mode is still
        // off.
        if (!partnerCode.isNullOrBlank() && !requireView().findViewById<SwitchControl>(IdRes.switchControlSocialLoginBind).isChecked) {
            collapseImageControl {
                if (!requireView().findViewById<SwitchControl>(IdRes.switchControlSocialLoginBind).isChecked) {
                    showBindFields()
                }
            }
            requireView().findViewById<EditControl>(IdRes.editControlSocialLoginPartnerCode).setText(partnerCode)
        }
    }

    /**
     * Unlike prefillPartnerCode, this only sets the text and leaves visibility and animation to
     * its caller.
     */
    private fun fillPrefilledPartnerCode() {
        val partnerCode = getPrefilledPartnerCode()
        if (!partnerCode.isNullOrBlank()) {
            requireView().findViewById<EditControl>(IdRes.editControlSocialLoginPartnerCode).setText(partnerCode)
        }
    }

    private fun hasPrefilledPartnerCode(): Boolean {
        val partnerCode = getPrefilledPartnerCode()
        return !partnerCode.isNullOrBlank()
    }

    /**
     * Without a referrer the image shrinks by the full 240; with one it shrinks by 140 (240 −
     * 100), leaving room that the partner code group will use. Example: cached 300, current 540
     * gives 300 without a code and 400 with one.
     */
    private fun updateImageLayout() {
        val imageControl = requireView().findViewById<ImageControl>(IdRes.imageControlLoginSocialView)

        if (!hasPrefilledPartnerCode()) {
            setViewBottomOffset(imageControl, expandedOffset)
        } else {
            setViewBottomOffset(imageControl, expandedOffset - collapsedOffset)
        }
    }

    /**
     * Shrinks by the collapsed offset of 100 toward the cached height before bind mode expands it
     * again.
     */
    private fun resetImageLayout() {
        val imageControl = requireView().findViewById<ImageControl>(IdRes.imageControlLoginSocialView)
        setViewBottomOffset(imageControl, collapsedOffset)
    }

    // Shrinks the view by the offset, but never below the cached height.
    private fun setViewBottomOffset(view: View, bottomOffset: Int) {
        // Example: cached 300, current 340, offset 100 gives a max of 240, below the cached 300,
        // so the target is 300. This uses changeHeight, with no completion callback.
        val pendingHeight = imageMeasuredHeight
        val maxHeight = view.measuredHeight - bottomOffset
        val resultedHeight = if (pendingHeight > maxHeight) {
            pendingHeight
        } else {
            maxHeight
        }
        AnimationHelper.changeHeight(view, view, resultedHeight, true)
    }

    /**
     * The shrink is started first and the expand second; the bind fields are revealed only when
     * the expand animation reports finished.
     */
    private fun showPartnerCodeOnPost() {
        resetImageLayout()
        expandImageControl {
            showPartnerCodeField()
        }
    }

    /**
     * Without a referrer the "has code" text is shown again for a manual reveal; with one,
     * prefillPartnerCodeLater reopens the partner code group and refills the code.
     */
    private fun restoreCreateLayout() {
        updateImageLayout()

        if (!hasPrefilledPartnerCode()) {
            requireView().findViewById<TextControl>(IdRes.textControlSocialLoginHasCode).visibility = View.VISIBLE
        } else {
            prefillPartnerCodeLater()
        }
    }

    /**
     * Runs after the expand animation, so the bind switch is checked again: only if it is still on
     * are the nick and password fields shown and the partner code cleared.
     */
    private fun showPartnerCodeField() {
        if (requireView().findViewById<SwitchControl>(IdRes.switchControlSocialLoginBind).isChecked) {
            requireView().findViewById<Group>(IdRes.groupSocialLoginBind).visibility = View.VISIBLE
            requireView().findViewById<EditControl>(IdRes.editControlSocialLoginPartnerCode).clear()
        }
    }

    /**
     * Both request events disable the button and call linkAccount. The bind path passes an empty
     * partner code, and the create path an empty password. Validation events mark the matching
     * field, and success hands the login data to AuthViewModel.
     */
    private fun handleLoginState(state: LoginViewModel.LoginEvent) {
        when (state) {
            is LoginViewModel.LoginEvent.LoginBind -> {
                // The button stays disabled until AuthState.FinishedState turns it back on,
                // which blocks a second request during the first.
                requireView().findViewById<ButtonControl>(IdRes.buttonControlSocialLogin).setEnabled(false)
                getAuthViewModel().linkAccount(state.nick, state.password, "")
            }
            is LoginViewModel.LoginEvent.CreateRequest -> {
                // Same guard as the bind branch; the linkAccount call differs only in which of
                // password and partner code is empty.
                requireView().findViewById<ButtonControl>(IdRes.buttonControlSocialLogin).setEnabled(false)
                getAuthViewModel().linkAccount(state.nick, "", state.partnerCode)
            }
            is LoginViewModel.LoginEvent.NickInvalid -> {
                // Uses view?. so the event is dropped if it arrives while no view exists.
                view?.findViewById<EditControl>(IdRes.editControlSocialLoginCreateNick)?.applyValidationState(
                    state.nickValidation,
                    LS("nick_errortip"),
                    LS("sv_incorrect_nick")
                )
            }
            is LoginViewModel.LoginEvent.PartnerInvalid -> {
                requireView().findViewById<EditControl>(IdRes.editControlSocialLoginPartnerCode).applyValidationState(
                    state.partnerCodeValidation,
                    AppHelper.formatString("sv_min_max_signs", 4, 32)
                )
            }
            is LoginViewModel.LoginEvent.LoginSuccess -> {
                getAuthViewModel().applyLoginData(state.loginData)
            }
        }
    }

    /**
     * AVAILABLE restores the nick field's focused background; WRONG and TAKEN mark it invalid with
     * their own messages; any other result is ignored. RetryState flags the partner code as
     * invalid, and FinishedState re-enables the button that handleLoginState disabled.
     */
    private fun handleNickState(state: AuthViewModel.AuthState) {
        when (state) {
            is AuthViewModel.AuthState.RegisterResultState -> {
                when (state.result) {
                    AccountManager.NickCheckResult.AVAILABLE -> {
                        view?.findViewById<EditControl>(IdRes.editControlSocialLoginCreateNick)?.applyFocusedBackground()
                    }
                    AccountManager.NickCheckResult.WRONG -> {
                        view?.findViewById<EditControl>(IdRes.editControlSocialLoginCreateNick)?.setInvalid(
                            LS("nick_errortip")
                        )
                    }
                    AccountManager.NickCheckResult.TAKEN -> {
                        view?.findViewById<EditControl>(IdRes.editControlSocialLoginCreateNick)?.setInvalid(
                            LS("sv_nick_busy")
                        )
                    }
                    else -> {}
                }
            }
            is AuthViewModel.AuthState.RetryState -> {
                view?.findViewById<EditControl>(IdRes.editControlSocialLoginPartnerCode)?.setInvalid(
                    LS("sv_code_invalid")
                )
            }
            is AuthViewModel.AuthState.FinishedState -> {
                requireView().findViewById<ButtonControl>(IdRes.buttonControlSocialLogin).setEnabled(true)
            }
            else -> {}
        }
    }
}
