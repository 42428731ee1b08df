/*
 * Checks user-entered text for account, chat and room forms and reports a result enum. Most checks
 * run a ValidationPatterns regex with find(), which succeeds if any part of the text matches, so
 * whether the whole text must conform depends on anchors in each pattern; others compare lengths
 * or exact equality. The validate methods map null or empty input to NORMAL, while the two
 * required confirm checks map it to INVALID. The closing block gives other names to these checks,
 * some routed to differently named ones.
 */
package app.util

import android.util.Patterns
import app.countries.CommentResult
import app.countries.PasswordResult
import app.countries.ValidationResult
import app.countries.ValidationResult.INCORRECT
import app.countries.ValidationResult.INVALID
import app.countries.ValidationResult.NORMAL
import app.countries.ValidationResult.VALID

object NickValidator {

    fun classifyChatMessage(nick: String, comment: String?): PasswordResult {
        // Checked in order. Non-empty text with allowed characters and no case-insensitive copy of
        // nick is Valid; any non-empty text holding nick is ContainsNick; null, or text without a
        // containsBlockedWords match, is Invalid; whatever remains is Blocked. Example: with nick
        // "Bob", "hi bob" gives ContainsNick whatever its characters.
        if (comment != null && comment.length != 0 && matchesAllowedChars(comment) &&
                !comment.contains(nick, true)) {
            return PasswordResult.Valid
        }
        else if (comment != null && comment.length != 0 && comment.contains(nick, true)) {
            return PasswordResult.ContainsNick
        }
        else if (comment == null || !containsBlockedWords(comment)) {
            return PasswordResult.Invalid
        }

        return PasswordResult.Blocked
    }

    fun classifyComment(pComment: String): CommentResult {
        // Text matching forbiddenCharsPattern is Blocked even if it also matches the safe pattern,
        // because that test runs first; empty text not caught by it is Normal.
        val safeTextMatcher = ValidationPatterns.safeTextPattern3to20.matcher(pComment)
        if (matchesPrimaryPattern(pComment)) {
            return CommentResult.Blocked
        }
        else if (safeTextMatcher.find() || pComment.length == 0) {
            return CommentResult.Normal
        }

        return CommentResult.Invalid
    }

    fun validateNick(nick: String?): ValidationResult {
        // Length 3 to 14 is checked before the pattern, so "ab" or a 15-character nick is INVALID,
        // while a nick of the right length that fails usernamePattern is INCORRECT.
        if (nick != null && nick.length != 0 && isValidNickLength(nick)) {
            return if (isValidNick(nick)) VALID else INCORRECT
        }

        return INVALID
    }

    fun validatePasswordConfirm(str: String, passwordConfirm: String?): ValidationResult {
        // compareTo is zero only for equal strings, so this is an exact, case-sensitive match.
        if (passwordConfirm == null || passwordConfirm.length <= 0 || str.compareTo(passwordConfirm) != 0) {
            return INVALID
        }

        return VALID
    }

    fun validateEmailConfirm(str: String, emailConfirm: String?): ValidationResult {
        if (emailConfirm == null || emailConfirm.length <= 0 || str.compareTo(emailConfirm) != 0) {
            return INVALID
        }

        return VALID
    }

    fun validateOptionalConfirm(str: String, passwordConfirm: String?): ValidationResult {
        // Unlike the required confirm checks, an empty confirmation here is NORMAL rather than
        // INVALID.
        if (passwordConfirm != null && passwordConfirm.length != 0) {
            return if (str.compareTo(passwordConfirm) == 0) VALID else INVALID
        }

        return NORMAL
    }

    private fun matchesPrimaryPattern(text: String?): Boolean {
        val matcher = ValidationPatterns.forbiddenCharsPattern.matcher(text)
        return matcher.find()
    }

    @JvmStatic
    fun matchesLinkPattern(text: String?): Boolean {
        val matcher = ValidationPatterns.safeTextPattern.matcher(text)
        return matcher.find()
    }

    @JvmStatic
    fun isValidEmail(pEmail: String): Boolean {
        // matches() requires the whole address to fit Android's EMAIL_ADDRESS pattern, unlike the
        // find() checks.
        return pEmail.length > 0 && Patterns.EMAIL_ADDRESS.matcher(pEmail).matches()
    }

    private fun isValidPasswordLength(pPassword: String): Boolean {
        val length = pPassword.length
        // Accepts 4 to 32 characters.
        return 4 <= length && length < 33
    }

    private fun containsBlockedWords(text: String?): Boolean {
        val matcher = ValidationPatterns.allowedPasswordCharsPattern.matcher(text)
        return matcher.find()
    }

    @JvmStatic
    fun isGroupPasswordSet(pRoomPassword: String): Boolean {
        return pRoomPassword.length > 0
    }

    fun validateEmail(email: String?): ValidationResult {
        if (email == null || email.length == 0) {
            return NORMAL
        }
        else if (isValidEmail(email)) {
            return VALID
        }
        return INVALID
    }

    fun validatePassword(password: String?): ValidationResult {
        if (password == null || password.length == 0) {
            return NORMAL
        }
        else if (isValidPasswordLength(password)) {
            return VALID
        }

        return INVALID
    }

    fun validateRoomName(password: String?): ValidationResult {
        if (password == null || password.length == 0) {
            return NORMAL
        }
        else if (matchesRoomPattern(password)) {
            return VALID
        }

        return INVALID
    }

    fun validateGroupName(password: String?): ValidationResult {
        if (password == null || password.length == 0) {
            return NORMAL
        }
        else if (matchesGroupPattern(password)) {
            return VALID
        }

        return INVALID
    }

    fun isValidNickLength(pNick: String): Boolean {
        val length = pNick.length
        // Accepts 3 to 14 characters; 15 is already too long.
        return 3 <= length && length < 15
    }

    fun isValidNick(pNick: String): Boolean {
        val matcher = ValidationPatterns.usernamePattern.matcher(pNick)
        // Repeats the length test, so callers reaching this directly still get the 3 to 14 limit.
        return matcher.find() && isValidNickLength(pNick)
    }

    fun matchesAllowedChars(text: String?): Boolean {
        val matcher = ValidationPatterns.passwordPattern.matcher(text)
        return matcher.find()
    }

    fun matchesRoomPattern(text: String?): Boolean {
        val matcher = ValidationPatterns.phoneNumberPattern.matcher(text)
        return matcher.find()
    }

    fun matchesGroupPattern(text: String?): Boolean {
        val matcher = ValidationPatterns.shortNumberPattern.matcher(text)
        return matcher.find()
    }

    fun matchesSecondaryPattern(text: String?): Boolean {
        val matcher = ValidationPatterns.codePattern.matcher(text)
        return matcher.find()
    }

    fun isTournamentPasswordSet(pTournamentPassword: String): Boolean {
        return pTournamentPassword.length > 0
    }

    fun matchesTagPattern(text: String?): Boolean {
        val matcher = ValidationPatterns.phoneWithAreaCodePattern.matcher(text)
        return matcher.find()
    }

    fun validatePartnerCode(code: String?): ValidationResult {
        if (code == null || code.length == 0) {
            return NORMAL
        }
        // uppercase() ignores the locale, so "ab12" is tested as "AB12" and lowercase input passes
        // whenever its uppercase form matches.
        return if (matchesSecondaryPattern(code.uppercase())) VALID else INVALID
    }

    // The other names the callers use for the checks above.

    fun validate(nick: String?): ValidationResult = validateNick(nick)

    fun checkEmail(email: String?): ValidationResult = validateEmail(email)

    /**
     * Routes to validateRoomName, which uses phoneNumberPattern.
     */
    fun checkPhone(phone: String?): ValidationResult = validateRoomName(phone)

    fun checkPrefix(prefix: String?): ValidationResult = validateGroupName(prefix)

    /**
     * Returns the same result as checkPrefix and leaves the input unchanged.
     */
    fun normalizePrefix(prefix: String?): ValidationResult = validateGroupName(prefix)

    fun validateEmailChange(email: String, emailConfirm: String?): ValidationResult = validateEmailConfirm(email, emailConfirm)

    fun validateRePassword(password: String, passwordConfirm: String?): ValidationResult = validatePasswordConfirm(password, passwordConfirm)

    fun validateRepassword(password: String, passwordConfirm: String?): ValidationResult = validatePasswordConfirm(password, passwordConfirm)

    fun validateNewPassword(password: String, passwordConfirm: String?): ValidationResult = validateOptionalConfirm(password, passwordConfirm)

    fun isNickValid(pNick: String): Boolean = isValidNick(pNick)

    /**
     * Routes to matchesLinkPattern, which finds safeTextPattern.
     */
    fun isNickAllowed(pNick: String?): Boolean = matchesLinkPattern(pNick)

    @JvmStatic
    fun isEmail(pEmail: String): Boolean = isValidEmail(pEmail)

    fun isPhoneValid(phone: String?): Boolean = matchesRoomPattern(phone)

    fun isPrefixValid(prefix: String?): Boolean = matchesGroupPattern(prefix)

    fun isFullPhoneValid(phone: String?): Boolean = matchesTagPattern(phone)
}
