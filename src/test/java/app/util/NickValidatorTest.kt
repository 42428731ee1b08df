/*
 * Checks NickValidator's verdicts on sample inputs for the register screen, contact fields,
 * partner codes, passwords and comments. Each call maps one input to a ValidationResult,
 * PasswordResult or CommentResult, and empty, null, too-short and too-long cases are covered
 * alongside the valid ones.
 */
package app.util

import app.countries.CommentResult
import app.countries.PasswordResult
import app.countries.ValidationResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NickValidatorTest {

    @Test
    fun registrationFieldsAreJudged() {
        // The register screen checks the nick, the password and its repetition this way.
        assertEquals(ValidationResult.VALID, NickValidator.validateNick("Gamer_1"))
        // A nick of only digits gets INCORRECT, a result distinct from the INVALID of the length
        // failures below.
        assertEquals(ValidationResult.INCORRECT, NickValidator.validateNick("12345"))
        // Two letters are too short and fifteen too long; both give INVALID.
        assertEquals(ValidationResult.INVALID, NickValidator.validateNick("ab"))
        assertEquals(ValidationResult.INVALID, NickValidator.validateNick("abcdefghijklmno"))
        assertEquals(ValidationResult.INVALID, NickValidator.validateNick(null))

        // An empty password gives NORMAL. Three characters give INVALID and four give VALID, so
        // four is the shortest length accepted here.
        assertEquals(ValidationResult.NORMAL, NickValidator.validatePassword(""))
        assertEquals(ValidationResult.INVALID, NickValidator.validatePassword("abc"))
        assertEquals(ValidationResult.VALID, NickValidator.validatePassword("abcd"))
        // Differing confirmations give INVALID; equal ones report isValid.
        assertEquals(ValidationResult.INVALID, NickValidator.validatePasswordConfirm("abcd", "abce"))
        assertTrue(NickValidator.validateRepassword("abcd", "abcd").isValid)
    }

    @Test
    fun optionalFieldsAndContactsAreNormalWhenEmpty() {
        // An empty optional field, here a null email, gives NORMAL rather than INVALID.
        assertEquals(ValidationResult.NORMAL, NickValidator.validateEmail(null))
        assertEquals(ValidationResult.VALID, NickValidator.checkEmail("a@b.com"))
        assertEquals(ValidationResult.INVALID, NickValidator.checkEmail("a@"))
        assertEquals(ValidationResult.VALID, NickValidator.checkPhone("123456789"))
        assertEquals(ValidationResult.INVALID, NickValidator.checkPrefix("123456"))
        // A full phone number is the prefix in parentheses followed by the number.
        assertTrue(NickValidator.isFullPhoneValid("(48)123456789"))
        assertEquals(ValidationResult.NORMAL, NickValidator.validatePartnerCode(""))
        // Three groups of three characters joined by dashes pass, while "abc" fails and an empty
        // code is NORMAL.
        assertEquals(ValidationResult.VALID, NickValidator.validatePartnerCode("ab1-cd2-ef3"))
        assertEquals(ValidationResult.INVALID, NickValidator.validatePartnerCode("abc"))
    }

    @Test
    fun passwordsMayNotHoldTheNickAndCommentsNoMarkup() {
        assertEquals(PasswordResult.Valid, NickValidator.classifyChatMessage("gamer", "abc123xyz"))
        // The nick is matched regardless of case: "GAMER" inside "myGAMER12pw" gives ContainsNick.
        assertEquals(PasswordResult.ContainsNick, NickValidator.classifyChatMessage("gamer", "myGAMER12pw"))
        // Markup is Blocked; "hi" gives Invalid while a longer plain sentence is Normal.
        assertEquals(CommentResult.Blocked, NickValidator.classifyComment("<b>hi</b>"))
        assertEquals(CommentResult.Normal, NickValidator.classifyComment("hello there"))
        assertEquals(CommentResult.Invalid, NickValidator.classifyComment("hi"))
        assertFalse(NickValidator.isValidEmail(""))
    }
}
