/*
 * Checks that the text files the app reads from its files directory feed strings, errors, dialogs
 * and the censor list. Before each test the files are written for the current country's language,
 * and only then does AppHelper.initModules load them. The tests then query each module. A "|" in a
 * text becomes a line break, and lookups by key ignore case.
 */
package app.config

import app.countries.EnumRegistry
import app.text.MessageFilter
import app.util.AppHelper
import app.util.CountryLocale
import app.util.LocalizationUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ConfigFilesTest {

    /**
     * Paths are relative to the application's files directory. Missing parent folders are created
     * first.
     */
    private fun write(name: String, text: String) {
        val file = File(RuntimeEnvironment.getApplication().filesDir, name)
        file.parentFile!!.mkdirs()
        file.writeText(text)
    }

    @Before
    fun loadFiles() {
        // The files the updater downloads from the server, for the language the app runs in.
        val lang = CountryLocale.getCountryId()
        // The language attribute is the current country id, so these entries are the ones the app
        // picks.
        write("strings/strings.xml", """<root><strings lang="$lang">
            <string id="Greeting">Hi|there</string>
            <string id="other_lang">x</string></strings></root>""")
        write("strings/errors.xml", """<root><errors lang="$lang" error_title="Error" warning_title="Warning" button="OK" text1="a" text2="b" text3="c">
            <error id="120" show_dialog="1" send_report="0"><hint>No connection|try again</hint></error></errors></root>""")
        write("strings/dialogs.xml", """<root><dialogs lang="$lang">
            <dialog id="password_changed" title="Done" button1="OK"><text>Changed</text></dialog></dialogs></root>""")
        write("strings/emots.xml", "<root></root>")
        // One censored word per line.
        write("strings/cens.txt", "idiot\nfool")
        // Runs after every file is written, so the modules find them when they load.
        AppHelper.initModules()
    }

    @Test
    fun serverFilesFeedStringsErrorsDialogsAndCensor() {
        assertEquals("Hi\nthere", AppHelper.LS("greeting"))
        assertEquals("Hi\nthere", LocalizationUtils.getString("GREETING"))
        // A missing key yields a marker that holds the key, not an empty string.
        assertEquals("[NO_STRING:missing]", AppHelper.getString("missing"))

        val error = AppHelper.buildMessage(120, EnumRegistry.GameId.NONE, "")
        assertEquals("No connection\ntry again", error.message)
        assertEquals("Error", ErrorsXml.ErrorEntry.errorTitle)
        // An unknown code still yields a message that carries the code it was asked for.
        val unknown = AppHelper.getMessage(99999)
        assertEquals(99999L, unknown.code)

        assertEquals("Changed", AppHelper.findDictionaryEntry("password_changed").getText(0))
        // Matching ignores case, and each word becomes stars of its own length: "IDIOT" gives
        // five, "fool" gives four.
        assertEquals("you ***** and ****", AppHelper.censorBadWords("you IDIOT and fool"))
    }

    @Test
    fun messageFilterUndoesTheServersEscapes() {
        // The entities &lt;, &gt;, &#39; and &#x2f; become <, >, ' and /.
        assertEquals("<b>'hi'</b>", MessageFilter.escapeHtml("&lt;b&gt;&#39;hi&#39;&lt;&#x2f;b&gt;"))
    }
}
