/*
 * Looks up localized texts by fixed keys through AppHelper.getString, calling it again on every
 * request. AccountStrings groups the account screen's sign-in labels behind the shared strings
 * instance.
 */
package app.lobby.settings

import app.util.AppHelper

/**
 * The localized texts of the settings and account screens.
 */
object ResourceStrings {

    fun gameSettingsTitle(): String = AppHelper.getString("game_settings")

    fun emailErrorMessage(): String = AppHelper.getString("email_invalid")

    fun reEmailErrorMessage(): String = AppHelper.getString("email_not_match")

    fun nickFormatErrorMessage(): String = AppHelper.getString("nick_invalid_format")

    fun nickNotAllowedErrorMessage(): String = AppHelper.getString("nick_not_allowed")

    /** The account screen's login texts. */
    val strings = AccountStrings()

    /**
     * Holds no state of its own. Each getter passes a single fixed key to AppHelper.getString and
     * returns its result.
     */
    class AccountStrings {
        fun getRegisteredPrefix(): String = AppHelper.getString("registered_with")
        fun getGoogleSocialLabel(): String = AppHelper.getString("google_account")
        fun getAppleLoginText(): String = AppHelper.getString("apple_account")
        fun getFacebookLoginText(): String = AppHelper.getString("facebook_account")
        fun getGoogleLoggedLabel(): String = AppHelper.getString("google_logged")
        fun getGoogleLoggedNote(): String = AppHelper.getString("google_logged_note")
        fun getGoogleLabel(): String = AppHelper.getString("sign_in_with_google")
        fun getAppleLabel(): String = AppHelper.getString("sign_in_with_apple")
        fun getFacebookLabel(): String = AppHelper.getString("sign_in_with_facebook")
    }
}
