/*
 * Wraps the controls of an account settings screen so other code can reach them through getters,
 * while the social-login block, the phone change count and the registration date are changed only
 * through the methods here. The social block has three display states: showSocialLogged hides the
 * linked layout and shows the pair button, showSocialLinked shows the layout with a provider label
 * and icon, and showSocialUnlinked shows the layout with the Google label and a note. Each state
 * method sets the visibility of both the layout and the pair button, so calling any one of them
 * replaces whatever the previous call left on screen.
 */
package app.account.security

import android.view.View
import android.widget.LinearLayout
import android.widget.ViewFlipper
import app.lobby.settings.ResourceStrings
import app.player.PlayerState
import app.ui.ext.makeGone
import app.ui.ext.makeVisible
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.InfoButton
import com.garvirio.gamecommon.baseGame.controls.SettingsVerifyTextControl
import com.garvirio.gamecommon.baseGame.controls.TextControl

/**
 * Receives every control already resolved; the linked layout, provider label, provider icon,
 * logged label, phone change and register date controls have no getters and are reached only
 * through the methods below.
 */
class AccountSettingsViews(
        private val viewFlipper: ViewFlipper,
        private val textControlNick: TextControl,
        private val textControlLinkNick: TextControl,
        private val textControlPassword: TextControl,
        private val textControlLinkPassword: TextControl,
        private val buttonControlPairWithGoogle: ButtonControl,
        private val textControlSocialLoginLabel: TextControl,
        private val imageControlSocialLogged: ImageControl,
        private val textControlGoogleLoggedLabel: TextControl,
        private val viewLoggedGoogleLayout: View,
        private val textControlVerifyAccount: TextControl,
        private val infoButtonVerifyAccount: InfoButton,
        private val textControlCurrentEmail: TextControl,
        private val textControlToVerifyEmail: TextControl,
        private val linearLayoutVerifyEmail: LinearLayout,
        private val textControlLinkEmail: TextControl,
        private val textControlLinkVerifyEmail: TextControl,
        private val settingsVerifyTextControlEmail: SettingsVerifyTextControl,
        private val textControlLinkAddPhone: TextControl,
        private val textControlLinkVerifyPhone: TextControl,
        private val textControlCurrentPhone: TextControl,
        private val textControlSettingsUnverifiedPhone: TextControl,
        private val settingsVerifyTextControlPhone: SettingsVerifyTextControl,
        private val textControlPhoneChanges: TextControl,
        private val textControlRegisterDate: TextControl,
        private val imageControlPasswordExclamationMark: ImageControl,
) {

    fun getPairWithGoogleButton(): ButtonControl {
        return buttonControlPairWithGoogle
    }

    fun getPasswordExclamationImage(): ImageControl {
        return imageControlPasswordExclamationMark
    }

    fun getVerifyAccountInfoButton(): InfoButton {
        return infoButtonVerifyAccount
    }

    fun getVerifyEmailLayout(): LinearLayout {
        return linearLayoutVerifyEmail
    }

    fun getEmailVerifySettings(): SettingsVerifyTextControl {
        return settingsVerifyTextControlEmail
    }

    fun getPhoneVerifySettings(): SettingsVerifyTextControl {
        return settingsVerifyTextControlPhone
    }

    fun getCurrentEmailText(): TextControl {
        return textControlCurrentEmail
    }

    fun getCurrentPhoneText(): TextControl {
        return textControlCurrentPhone
    }

    fun getLinkAddPhoneText(): TextControl {
        return textControlLinkAddPhone
    }

    fun getLinkEmailText(): TextControl {
        return textControlLinkEmail
    }

    fun getLinkNickText(): TextControl {
        return textControlLinkNick
    }

    fun getLinkPasswordText(): TextControl {
        return textControlLinkPassword
    }

    fun getLinkVerifyEmailText(): TextControl {
        return textControlLinkVerifyEmail
    }

    fun getLinkVerifyPhoneText(): TextControl {
        return textControlLinkVerifyPhone
    }

    fun getNickText(): TextControl {
        return textControlNick
    }

    fun getPasswordText(): TextControl {
        return textControlPassword
    }

    fun getUnverifiedPhoneText(): TextControl {
        return textControlSettingsUnverifiedPhone
    }

    fun getToVerifyEmailText(): TextControl {
        return textControlToVerifyEmail
    }

    fun getVerifyAccountText(): TextControl {
        return textControlVerifyAccount
    }

    fun getViewFlipper(): ViewFlipper {
        return viewFlipper
    }

    /*
    * Shows the number of phone changes.
    * */
    fun setPhoneChanges(phoneChanges: Short) {
        // Short.toString gives plain decimal digits, so a value of 3 is shown as "3" with no label
        // added.
        textControlPhoneChanges.setText(phoneChanges.toString())
    }

    fun setRegisterDate(date: String) {
        // The prefix comes from the shared string table and is joined to the date with a single
        // space, so a date string d is shown as "<prefix> d"; the date itself is not parsed or
        // formatted here.
        val tempPrefix = ResourceStrings.strings.getRegisteredPrefix()
        val modifiedDate =  "$tempPrefix $date"
        textControlRegisterDate.setText(modifiedDate)
    }

    fun showSocialLogged(socialAuthorisationType: PlayerState.SocialProvider) {
        // Picks the login text per provider; any provider outside the three listed falls back to
        // the Google social label.
        when (socialAuthorisationType) {
            PlayerState.SocialProvider.GOOGLE -> textControlSocialLoginLabel.setText(ResourceStrings.strings.getGoogleSocialLabel())
            PlayerState.SocialProvider.APPLE -> textControlSocialLoginLabel.setText(ResourceStrings.strings.getAppleLoginText())
            PlayerState.SocialProvider.FACEBOOK -> textControlSocialLoginLabel.setText(ResourceStrings.strings.getFacebookLoginText())
            else -> textControlSocialLoginLabel.setText(ResourceStrings.strings.getGoogleSocialLabel())
        }
        // The linked layout is hidden and the pair button shown, the reverse of what the other two
        // social states do.
        viewLoggedGoogleLayout.makeGone()
        buttonControlPairWithGoogle.makeVisible()
    }

    fun showSocialLinked(socialAuthorisationType: PlayerState.SocialProvider) {
        viewLoggedGoogleLayout.makeVisible()
        // The logged label is set before the provider switch, so it carries the same text for
        // every provider.
        textControlGoogleLoggedLabel.text = ResourceStrings.strings.getGoogleLoggedLabel()

        // Label and icon are set per provider; a provider not listed only gets the Google label
        // and keeps whatever icon an earlier call set.
        when (socialAuthorisationType) {
            PlayerState.SocialProvider.GOOGLE -> {
                textControlSocialLoginLabel.setText(ResourceStrings.strings.getGoogleLabel())
                imageControlSocialLogged.setImage("images/google_small.png")
            }
            PlayerState.SocialProvider.APPLE -> {
                textControlSocialLoginLabel.setText(ResourceStrings.strings.getAppleLabel())
                imageControlSocialLogged.setImage("images/apple_small.png")
            }
            PlayerState.SocialProvider.FACEBOOK -> {
                textControlSocialLoginLabel.setText(ResourceStrings.strings.getFacebookLabel())
                imageControlSocialLogged.setImage("images/facebook_small.png")
            }
            else -> textControlSocialLoginLabel.setText(ResourceStrings.strings.getGoogleLabel())
        }
        // INVISIBLE hides the button but keeps its space in the layout, so the surrounding views
        // do not move.
        buttonControlPairWithGoogle.visibility = View.INVISIBLE
    }

    fun showSocialUnlinked() {
        viewLoggedGoogleLayout.makeVisible()
        // No provider is passed here, so the label is always the Google one, and the logged label
        // gets a note text instead of the logged text set by showSocialLinked.
        textControlSocialLoginLabel.text = ResourceStrings.strings.getGoogleLabel()
        textControlGoogleLoggedLabel.text = ResourceStrings.strings.getGoogleLoggedNote()
        buttonControlPairWithGoogle.visibility = View.INVISIBLE
    }

}
