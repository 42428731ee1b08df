/*
 * Drives the login screen by wiring its views, forwarding user actions to LoginViewModel and the
 * shared authViewModel, and rendering the events they send back. After the view is created, auth
 * state is observed and showLoginData is requested; a LoginDataState is handed to loginViewModel,
 * which then restores the login. Later LoginEvents fill in the nick, set the remember switches,
 * mask a remembered password and, on a LoginAttempt, call authViewModel.loginWithCredentials. The
 * fields controls, savedPassword, focusLost and controlsEnabled are shared by all handlers. The
 * controls exist only between onCreateView and onDestroyView, so every handler that touches views
 * goes through controls?.
 */
package com.garvirio.gamecommon.baseGame.fragment.auth.login

import analytics.Analytics
import analytics.OpenViewEvent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.core.DrawableRes
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.login.LoginViewModel
import app.player.ChoiceAdapter
import app.player.DelayedRunner
import app.ui.ext.clear
import app.ui.ext.getTextOrEmpty
import app.util.AppHelper
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.controls.AutocompleteControl
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.SpinnerControl
import com.garvirio.gamecommon.baseGame.controls.SwitchControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel
import com.garvirio.gamecommon.baseGame.fragment.BaseGameFragment

class LoginFragment : BaseGameFragment(), TextView.OnEditorActionListener, View.OnKeyListener,
    AdapterView.OnItemClickListener, View.OnFocusChangeListener {
    /**
     * Created in onCreate. Its events are observed with the fragment as lifecycle owner, so they
     * can arrive while no view exists.
     */
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Set at the end of onCreateView and nulled in unbindControls. Null means there is no view to
     * update.
     */
    private var controls: LoginControls? = null
    /**
     * Password delivered by a RememberedCredentials event. While it is non-empty, a LoginAttempt
     * sends it instead of the typed text, and the password watcher treats the field as still
     * showing the mask.
     */
    private var savedPassword = ""

    /**
     * Set when the password field loses focus and cleared only by the watcher's replace branch.
     * While it is true, the next keystroke replaces the whole password.
     */
    private var focusLost = false
    /**
     * Mirrors the last state applied by setControlsEnabled, which only touches views when the
     * requested value differs from it.
     */
    private var controlsEnabled = true

    private var nickAdapter: ChoiceAdapter? = null
    private var nickWatcher: TextWatcher? = null

    companion object

    /**
     * References to the login layout's views, looked up once in onCreateView so handlers avoid
     * repeated findViewById calls.
     */
    class LoginControls(
        val textControlLoginTitle: TextControl,
        val imageControlDismiss: ImageControl,
        val textControlNick: TextControl,
        val switchControlNick: SwitchControl,
        val autocompleteControlNick: AutocompleteControl,
        val textControlPassword: TextControl,
        val switchControlPassword: SwitchControl,
        val editControlPassword: EditControl,
        val buttonControlLogin: ButtonControl,
        val spinner: SpinnerControl,
        val remindPasswordLink: TextControl,
        val textControlNoAccount: TextControl,
        val registerLink: TextControl,
        val buttonControlLoginWithGoogle: ButtonControl,
    )

    /**
     * Detaches every listener set in onCreateView and bindPasswordField and empties the password
     * field, so no callback reaches this fragment after its view is gone.
     */
    private fun unbindControls() {
        nickAdapter = null
        controls?.let {
            it.buttonControlLogin.setOnClickListener(null)
            it.remindPasswordLink.setOnClickListener(null)
            it.registerLink.setOnClickListener(null)
            it.buttonControlLoginWithGoogle.setOnClickListener(null)
            it.imageControlDismiss.setOnClickListener(null)
            it.switchControlNick.setOnCheckedChangeListener(null)
            it.switchControlPassword.setOnCheckedChangeListener(null)
            it.autocompleteControlNick.setOnTouchListener(null)
            it.autocompleteControlNick.setOnKeyListener(null)
            val passwordInput = it.editControlPassword
            passwordInput.clear()
            passwordInput.clearFocus()
            passwordInput.setOnFocusChangeListener(null)
            passwordInput.setOnEditorActionListener(null)
            passwordInput.removeTextChangedListener(nickWatcher)
            nickWatcher = null
        }
        controls = null
    }

    /**
     * Sends a login only when both nick and password are non-empty; otherwise it does nothing. The
     * nick is trimmed before sending, and savedPassword is passed along so the view model can tell
     * a remembered password from a typed one.
     */
    private fun submitLogin() {
        controls?.let { controls ->
            if (controls.autocompleteControlNick.text.toString().length > 0 && controls.editControlPassword.getTextOrEmpty().isNotEmpty()) {
                loginViewModel.submitLogin(
                    controls.autocompleteControlNick.text.trim().toString(), controls.editControlPassword.getTextOrEmpty(), savedPassword
                )
            }
        }
    }

    private fun handleViewState(event: LoginViewModel.LoginEvent) {
        when (event) {
            is LoginViewModel.LoginEvent.LoadingState -> {
                // The switch is driven directly by event.loading. When this leaves the controls
                // disabled (login button hidden, spinner shown), a re-enable is scheduled 2000 ms
                // later, so the form cannot stay locked if no further LoadingState arrives.
                setControlsEnabled(event.loading)
                if (!controlsEnabled) {
                    DelayedRunner.postDelayed({ enableControlsLater() }, 2000)
                }
            }
            is LoginViewModel.LoginEvent.LoginAttempt -> {
                // A non-blank remembered password wins over the text the event carries, and the
                // third argument records which of the two was used.
                if (!savedPassword.isBlank()) {
                    authViewModel.loginWithCredentials(event.nick, savedPassword, true)
                } else {
                    authViewModel.loginWithCredentials(event.nick, event.password, false)
                }
            }
            is LoginViewModel.LoginEvent.NickListUpdated -> {
                showNickSuggestions(event.nicks)
            }
            is LoginViewModel.LoginEvent.RememberState -> {
                controls?.let { controls ->
                    controls.switchControlNick.isChecked = event.nickRemembered
                    controls.switchControlPassword.isChecked = event.passwordRemembered
                }

            }
            is LoginViewModel.LoginEvent.ShowNick -> {
                controls?.autocompleteControlNick?.setText(event.nick)
            }
            is LoginViewModel.LoginEvent.RememberedCredentials -> {
                controls?.let { controls ->
                    controls.editControlPassword.setText(if (event.remembered) "********" else "")
                    controls.editControlPassword.setSelection(controls.editControlPassword.getTextOrEmpty().length)
                    savedPassword = event.password
                }
            }
            is LoginViewModel.LoginEvent.LoginDataLoaded -> {
                authViewModel.applyLoginData(event.loginData)
            }
            is LoginViewModel.LoginEvent.NickRemoved -> {
                authViewModel.setNick(event.nick)
            }
            is LoginViewModel.LoginEvent.Reset -> {
                // Starts Google sign-in with the hosting activity. Within this file the Google
                // button only calls loginViewModel.reset().
                authViewModel.signInWithGoogle(requireActivity())
            }
        }
    }

    /**
     * Login data is stored first and only then restored, so restoreLogin works on the data just
     * received. Every other auth state only shows loading.
     */
    private fun handleAuthEvent(event: AuthViewModel.AuthState) {
        when (event) {
            is AuthViewModel.AuthState.LoginDataState -> {
                loginViewModel.setLoginData(event.loginData)
                loginViewModel.restoreLogin()
            }
            else -> loginViewModel.showLoading()
        }
    }

    private fun enableControlsLater() {
        setControlsEnabled(true)
    }

    private fun onLoginClick(view: View) {
        AppHelper.hideKeyboard(requireActivity())
        submitLogin()
    }

    private fun onForgotPasswordClick(view: View) {
        authViewModel.showRemindPassword()
    }

    private fun onRegisterClick(view: View) {
        authViewModel.showRegister()
    }

    private fun onGoogleClick(view: View) {
        loginViewModel.reset()
    }

    private fun onDismissClick(view: View) {
        AppHelper.hideKeyboard(requireActivity())
        authViewModel.navigateDefault()
    }

    /**
     * Turning the nick switch off also clears the password switch, because a password is not
     * remembered without the nick. The text colour follows the checked state.
     */
    private fun onRememberNickChanged(
        nickSwitch: SwitchControl, loginControls: LoginControls, buttonView: CompoundButton, isChecked: Boolean
    ) {
        loginViewModel.setNickRemembered(isChecked)
        if (isChecked) {
            nickSwitch.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.switchTextOn))
        } else {
            nickSwitch.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.switchTextOff))
            loginControls.switchControlPassword.isChecked = false
        }
    }

    /**
     * Mirror of the nick rule: remembering the password forces the nick switch on. Each forced
     * isChecked change can fire the other switch's listener, which also reports its new state to
     * the view model.
     */
    private fun onRememberPasswordChanged(
        loginControls: LoginControls, buttonView: CompoundButton, isChecked: Boolean
    ) {
        loginViewModel.setPasswordRemembered(isChecked)
        if (isChecked) {
            loginControls.switchControlPassword.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.switchTextOn))
            loginControls.switchControlNick.isChecked = true
        } else {
            loginControls.switchControlPassword.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.switchTextOff))
        }
    }

    /**
     * Opens the suggestion list on any touch, whatever has been typed. Returning false leaves the
     * event unconsumed, so the field still handles focus and caret placement.
     */
    private fun onNickTouch(loginControls: LoginControls, view: View, event: MotionEvent): Boolean {
        loginControls.autocompleteControlNick.showDropDown()
        return false
    }

    /**
     * Callback given to ChoiceAdapter. It removes the nick through the view model and then tells
     * the current adapter to refresh.
     */
    private fun onNickSuggestionPicked(position: Int, nick: String) {
        loginViewModel.removeNick(nick)
        nickAdapter?.notifyDataSetChanged()
    }

    /**
     * Builds a new adapter on every list update, replacing the one previously attached to the nick
     * field.
     */
    private fun showNickSuggestions(list: ArrayList<String>) {
        nickAdapter = ChoiceAdapter(context, list, { position, nick -> onNickSuggestionPicked(position, nick) })
        controls?.autocompleteControlNick?.setAdapter(nickAdapter)
    }

    private fun setControlsEnabled(enabled: Boolean) {
        // Calls with the current value return early, so repeated LoadingState events do not
        // reapply view state. INVISIBLE keeps the login button's space, so the spinner takes its
        // place without a layout shift.
        if (controlsEnabled != enabled) {
            controlsEnabled = enabled
            controls?.apply {
                autocompleteControlNick.isEnabled = controlsEnabled
                switchControlNick.isEnabled = controlsEnabled
                editControlPassword.isEnabled = controlsEnabled
                switchControlPassword.isEnabled = controlsEnabled
                buttonControlLogin.isEnabled = controlsEnabled
                buttonControlLogin.visibility = if (controlsEnabled) View.VISIBLE else View.INVISIBLE
                spinner.visibility = if (!controlsEnabled) View.VISIBLE else View.INVISIBLE
                remindPasswordLink.isEnabled = controlsEnabled
                registerLink.isEnabled = controlsEnabled
                buttonControlLoginWithGoogle.isEnabled = controlsEnabled

            }
        }
    }

    /**
     * The fragment itself receives the IME action and focus callbacks. The anonymous watcher
     * implements the overwrite rule tied to savedPassword and focusLost.
     */
    private fun bindPasswordField(passwordField: EditControl) {
        passwordField.apply {
            setOnEditorActionListener(this@LoginFragment)
            setOnFocusChangeListener(this@LoginFragment)
            addTextChangedListener(object : TextWatcher {

                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                // Typing over a remembered password or after leaving the field keeps only the newly typed text
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Example: the field shows "********" and the user types "a" at the end
                    // (start=8, count=1). The field becomes "a" with the cursor at 1. The first
                    // setText("") re-enters this method with empty text, which the length check
                    // ignores.
                    if (s.length > 0 && (savedPassword.isNotEmpty() || focusLost == true)) {
                        savedPassword = ""
                        setText("")
                        // The watcher keeps a reference to itself so it can detach while setting
                        // the new text; otherwise that setText would call this method again.
                        // unbindControls also uses this stored reference.
                        nickWatcher = this
                        removeTextChangedListener(nickWatcher)
                        setText(s.subSequence(start, start + count))
                        setSelection(count)
                        // Reattached so later keystrokes are checked again. Because savedPassword
                        // is now empty and focusLost is false, normal typing passes through
                        // unchanged.
                        addTextChangedListener(nickWatcher)
                        focusLost = false
                    }
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model and its state survive view re-creation.
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        loginViewModel.state.observe(this) {
            handleViewState(it as LoginViewModel.LoginEvent)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(ResourceIdsSecondary.fragmentLogin, container, false)
        // Each id must resolve to a view of the declared control type in the inflated layout.
        val loginControls = LoginControls(
            textControlLoginTitle = view.findViewById(IdRes.textControlLoginTitle),
            imageControlDismiss = view.findViewById(IdRes.imageControlDismiss),
            textControlNick = view.findViewById(IdRes.textControlNick),
            switchControlNick = view.findViewById(IdRes.switchControlNick),
            autocompleteControlNick = view.findViewById(IdRes.autocompleteControlNick),
            textControlPassword = view.findViewById(IdRes.textControlPassword),
            switchControlPassword = view.findViewById(IdRes.switchControlPassword),
            editControlPassword = view.findViewById(IdRes.editControlPassword),
            buttonControlLogin = view.findViewById(IdRes.buttonControlLogin),
            spinner = view.findViewById(IdRes.spinner),
            remindPasswordLink = view.findViewById(IdRes.remindPasswordLink),
            textControlNoAccount = view.findViewById(IdRes.textControlNoAccount),
            registerLink = view.findViewById(IdRes.registerLink),
            buttonControlLoginWithGoogle = view.findViewById(IdRes.buttonControlLoginWithGoogle),
        )
        loginControls.buttonControlLogin.apply {
            text = AppHelper.toUpper("login")
            setOnClickListener { onLoginClick(it) }
        }
        loginControls.remindPasswordLink.apply {
            text = AppHelper.getString("dont_you_remember_password")
            setOnClickListener { onForgotPasswordClick(it) }
        }
        loginControls.registerLink.apply {
            text = AppHelper.getString("register")
            setOnClickListener { onRegisterClick(it) }
        }
        loginControls.buttonControlLoginWithGoogle.apply {
            text = AppHelper.getString("sign_in_with_google")
            setOnClickListener { onGoogleClick(it) }
        }
        loginControls.imageControlDismiss.apply {
            setOnClickListener { onDismissClick(it) }
        }
        loginControls.switchControlNick.apply {
            text = AppHelper.getString("remember_nick")
            setOnCheckedChangeListener { buttonView, isChecked ->
                onRememberNickChanged(
                    loginControls.switchControlNick, loginControls, buttonView, isChecked
                )
            }
        }
        loginControls.switchControlPassword.apply {
            text = AppHelper.getString("remember_password")
            setOnCheckedChangeListener { buttonView, isChecked ->
                onRememberPasswordChanged(loginControls, buttonView, isChecked)
            }
        }
        // The fragment receives key and item-click callbacks for this field. The nick is capped at
        // 14 characters and the password, further down, at 32.
        loginControls.autocompleteControlNick.apply {
            setOnKeyListener(this@LoginFragment)
            onItemClickListener = this@LoginFragment
            setMaxLenght(14)
            threshold = 0
            setDropDownBackgroundResource(DrawableRes.dropDownBackground)
            setOnTouchListener { v, event -> onNickTouch(loginControls, v, event) }
        }
        loginControls.editControlPassword.setMaxLength(32)
        bindPasswordField(loginControls.editControlPassword)
        loginControls.apply {
            textControlLoginTitle.text = AppHelper.toUpper("logging")
            textControlNick.text = AppHelper.toUpper("nick:")
            textControlPassword.text = AppHelper.toUpper("password:")
            textControlNoAccount.text = AppHelper.getString("dont_you_have_account")
            // controls is assigned only after all wiring is done, so handlers that check controls?
            // see the complete set or nothing.
            controls = this
        }
        return view
    }

    override fun onDestroyView() {
        // Runs before super so listeners are detached while the views are still attached.
        unbindControls()
        super.onDestroyView()
    }

    override fun onEditorAction(view: TextView?, actionID: Int, keyEvent: KeyEvent?): Boolean {
        // Only the Go action submits and is consumed. Any other action returns false, so the
        // keyboard's default handling still runs.
        return when (actionID) {
            EditorInfo.IME_ACTION_GO -> {
                AppHelper.hideKeyboard(requireActivity())
                submitLogin()
                true
            }
            else -> false
        }
    }

    /**
     * Registered only on the password field in this file. Regaining focus does not reset the flag.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            focusLost = true
        }
    }

    /**
     * Reads the nick field's current text rather than the clicked position and passes it to the
     * view model.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        controls?.let { controls ->
            loginViewModel.selectNick(controls.autocompleteControlNick.getText().toString())
        }
    }

    /**
     * Fires on every key event for the nick field, so the remembered state follows each edit.
     * Returning false lets the key still reach the field.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        controls?.let { controls ->
            if (v == controls.autocompleteControlNick) {
                loginViewModel.updateRememberedNickState(controls.autocompleteControlNick.getText().toString())
            }
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with the view's lifecycle, so auth events stop when the view is destroyed and
        // never reach a null controls.
        authViewModel.getStateLiveData().observe(viewLifecycleOwner) {
            handleAuthEvent(it as AuthViewModel.AuthState)
        }
        authViewModel.showLoginData()
        Analytics.logEvent(OpenViewEvent("login"))
    }

}
