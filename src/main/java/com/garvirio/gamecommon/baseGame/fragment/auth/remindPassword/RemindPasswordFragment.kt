/*
 * Lets the user ask for a password reminder by entering an email, a phone prefix and a phone
 * number. ContactValidationViewModel checks each field when it loses focus, and checks the whole
 * contact when the remind button is pressed. Its ValidationState events mark the fields as valid
 * or invalid. ContactReady passes the contact to the shared auth view model, and ContactComplete
 * swaps the button for a spinner. The reply comes back through the auth view model's state
 * LiveData as LoginResultState. That handler shows the result and brings the button back.
 */
package com.garvirio.gamecommon.baseGame.fragment.auth.remindPassword

import analytics.Analytics
import analytics.OpenViewEvent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.garvirio.gamecommon.baseGame.fragment.BaseGameFragment
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.SpinnerControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl
import com.garvirio.gamecommon.baseGame.managers.AccountManager
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel
import app.core.GameManager2
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.dialogs.DialogManager
import app.ui.ext.getTextOrEmpty
import app.ui.ext.showError
import app.ui.ext.showTooltipDefault
import app.util.AppHelper
import app.util.AppHelper.LS
import app.login3.ContactValidationViewModel

class RemindPasswordFragment : BaseGameFragment(), View.OnFocusChangeListener {
    /**
     * Created in onCreate, so it exists before any view callback uses it. It outlives view
     * recreation within the same fragment instance.
     */
    private lateinit var remindPasswordViewModel : ContactValidationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        remindPasswordViewModel = ViewModelProvider(this).get(ContactValidationViewModel::class.java)
        // The fragment itself is the lifecycle owner here, so events can arrive while no view
        // exists. Every branch of handleViewModelEvent uses view?. so that such events change
        // nothing.
        remindPasswordViewModel.validationState.observe(this, this::handleViewModelEvent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(ResourceIdsSecondary.fragment_remind_password,container,false)
    }

    /**
     * Maps each validation event to the screen. The three validity events toggle the error state
     * of the matching input, ContactReady hands the contact onward, and ContactComplete locks the
     * button. Any other state is ignored.
     */
    private fun handleViewModelEvent(event: ContactValidationViewModel.ValidationState){
        when (event) {
            is ContactValidationViewModel.ValidationState.PhoneValidity-> {
                view?.findViewById<EditControl>(IdRes.editControlRemindPassPhone)?.apply {
                    // The phone validity flag drives the error state, and the text under the LS
                    // key is the tooltip for the error.
                    showError(event.phoneValid, LS("phone_errortip") )
                }
            }
            is ContactValidationViewModel.ValidationState.PrefixValidity-> {
                view?.findViewById<EditControl>(IdRes.editControlRemindPassPrefix)?.apply {
                    // Unlike the email and phone fields, the prefix field gets no error message
                    // text, only the flag.
                    showError(event.prefixValid)
                }
            }
            is ContactValidationViewModel.ValidationState.EmailValidity -> {
                val email = view?.findViewById<EditControl>(IdRes.editControlRemindPassEmail)
                email?.apply {
                    showError(event.emailValid, LS("emial_errortip") )
                }

            }
            is ContactValidationViewModel.ValidationState.ContactReady -> {
                // The validated email and phone go to the shared auth view model. The reminder
                // result comes back later as AuthState.LoginResultState.
                authViewModel().setContactInfo(event.email,event.phone)
            }
            is ContactValidationViewModel.ValidationState.ContactComplete ->{
                // While the request is pending, only the spinner shows, so the request cannot be
                // sent twice. handleAuthState reverses both changes when LoginResultState arrives.
                view?.findViewById<SpinnerControl>(IdRes.spinnerRemindPassword)?.visibility = View.VISIBLE
                view?.findViewById<ButtonControl>(IdRes.buttonRemindPassword)?.visibility = View.INVISIBLE
            }
            else ->{}
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val backBtn = view.findViewById<ImageControl>(IdRes.imageControlRemindPassBack)
        backBtn.setOnClickListener { onBackClick(it) }

        val emailInput = view.findViewById<EditControl>(IdRes.editControlRemindPassEmail)
        emailInput.setOnFocusChangeListener(this)
        // Caps input at 254 characters for email, 5 for the prefix and 20 for the phone number.
        emailInput.setMaxLength(254)

        val phoneInput = view.findViewById<EditControl>(IdRes.editControlRemindPassPrefix)
        phoneInput.setOnFocusChangeListener(this)
        phoneInput.setMaxLength(5)
        // The country name from GameManager2 becomes the prefix hint. submitRemindRequest reads
        // this hint back and sends it as prefixPlaceholder.
        phoneInput.setHint(GameManager2.getInstance().countryName)

        val cellInput = view.findViewById<EditControl>(IdRes.editControlRemindPassPhone)
        cellInput.setOnFocusChangeListener(this)
        cellInput.setMaxLength(20)

        val remindBtn = view.findViewById<ButtonControl>(IdRes.buttonRemindPassword)
        remindBtn.setText(AppHelper.toUpper("remind"))
        remindBtn.setOnClickListener { onRemindClick(it) }

        val remindInfoBtn = view.findViewById<View>(IdRes.imageRemindPassInfo)
        remindInfoBtn.setOnClickListener { onRemindTipClick(it) }

        val remind = view.findViewById<TextControl>(IdRes.textControlRemindPassTitle)
        remind.setText(AppHelper.toUpper("password_reminding"))

        val email = view.findViewById<TextControl>(IdRes.textControlRemindPassEmail)
        email.setText(AppHelper.toUpper("email:"))

        val phone = view.findViewById<TextControl>(IdRes.textControlRemindPassPhone)
        phone.setText(AppHelper.toUpper("phone:"))

        // The observer uses the view's lifecycle as owner, so it is removed when the view is
        // destroyed.
        authViewModel().getStateLiveData().observe(viewLifecycleOwner, this::handleAuthState)

        // Sent once each time the view is created, including after the view is recreated.
        Analytics.track(OpenViewEvent("remindpassword"))
    }

    private fun onBackClick(view: View) {
        // The keyboard is hidden first so that it does not stay open over the next screen after
        // navigateDefault.
        AppHelper.hideKeyboard(requireActivity())
        authViewModel().navigateDefault()
    }

    private fun onRemindClick(view: View) {
        submitRemindRequest()
    }

    private fun onRemindTipClick(view: View) {
        val remindPassword = LS("remind_pass_tip")
        view.showTooltipDefault(remindPassword)
    }

    /**
     * Validation runs only when focus is lost, and gaining focus does nothing. The view that lost
     * focus is compared against each of the three inputs in turn. A view matching none of them
     * triggers no validation.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            if (v == view?.findViewById<EditControl>(IdRes.editControlRemindPassEmail)) {
                remindPasswordViewModel.validateEmail(requireView().findViewById<EditControl>(IdRes.editControlRemindPassEmail).getTextOrEmpty())
            } else if (v == view?.findViewById<EditControl>(IdRes.editControlRemindPassPrefix)) {
                remindPasswordViewModel.validatePrefix(requireView().findViewById<EditControl>(IdRes.editControlRemindPassPrefix).getTextOrEmpty())
            } else if (v == view?.findViewById<EditControl>(IdRes.editControlRemindPassPhone)) {
                remindPasswordViewModel.validatePhone(requireView().findViewById<EditControl>(IdRes.editControlRemindPassPhone).getTextOrEmpty())
            }
        }
    }

    /**
     * Only LoginResultState is acted on, and all other auth states are ignored.
     */
    private fun handleAuthState(state: AuthViewModel.AuthState) {
        when (state) {
            is AuthViewModel.AuthState.LoginResultState -> {
                when (state.result) {
                    // On success, a message dialog with the login_remind_password key is shown
                    // before leaving the screen.
                    AccountManager.RemindResult.SUCCESS -> {
                        DialogManager.getInstance()
                            .showMessage(requireActivity(), "login_remind_password")
                        authViewModel().navigateDefault()
                    }
                    // For WRONG_DATA, clearInvalid is called on the email and phone inputs, but
                    // not on the prefix input.
                    AccountManager.RemindResult.WRONG_DATA -> {
                        view?.findViewById<EditControl>(IdRes.editControlRemindPassEmail)?.clearInvalid()
                        view?.findViewById<EditControl>(IdRes.editControlRemindPassPhone)?.clearInvalid()
                    }
                    else -> {}
                }

                // This runs for every LoginResultState, success included, so the button is
                // always usable again after a reply.
                view?.findViewById<SpinnerControl>(IdRes.spinnerRemindPassword)?.visibility = View.INVISIBLE
                view?.findViewById<ButtonControl>(IdRes.buttonRemindPassword)?.visibility = View.VISIBLE
            }
            else -> {}
        }
    }



    /**
     * Nothing is sent directly from here. All three field values plus the prefix hint go to
     * validateContact. A valid contact comes back as ContactReady, which forwards it to the auth
     * view model.
     */
    private fun submitRemindRequest() {
        AppHelper.hideKeyboard(activity)
        val emailText = requireView().findViewById<EditControl>(IdRes.editControlRemindPassEmail).getTextOrEmpty()
        val phoneText = requireView().findViewById<EditControl>(IdRes.editControlRemindPassPhone).getTextOrEmpty()
        val prefix = requireView().findViewById<EditControl>(IdRes.editControlRemindPassPrefix).getTextOrEmpty()
        val prefixPlaceholder = requireView().findViewById<EditControl>(IdRes.editControlRemindPassPrefix).hint.toString()

        remindPasswordViewModel.validateContact(emailText,phoneText, prefix, prefixPlaceholder)
    }
}
