/*
 * Tests two settings stores, GlobalDatabaseHelper and SettingsDatabase for "user_42". Each is
 * written through one instance and read back through a new instance on the same context, which
 * shows the values persist beyond the object that wrote them.
 */
package app.settings

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsDatabaseTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun globalDatabaseKeepsLoginsAndAvatarVersions() {
        val global = GlobalDatabaseHelper(context)
        global.setRememberedNick("Ann")
        global.setRememberNick(true)
        // The key is the nick and the value is its password; nickPasswords maps the nick back to
        // it.
        global.saveNick(KeyValuePair().apply { key = "Ann"; value = "secret" })

        val reopened = GlobalDatabaseHelper(context)
        assertEquals("Ann", reopened.rememberedNick)
        assertTrue(reopened.isRememberNick())
        assertEquals(listOf("Ann"), reopened.nickList)
        assertEquals("secret", reopened.nickPasswords["Ann"])

        reopened.deleteNick("Ann")
        // deleteNick removes the nick from nickList.
        assertTrue(reopened.nickList.isEmpty())

        // An avatar is outdated only when a different, non-zero version is stored for the nick.
        reopened.saveAvatarVersion("Ann", 3)
        assertFalse(reopened.isAvatarOutdated("Ann", 3))
        assertTrue(reopened.isAvatarOutdated("Ann", 4))
        assertFalse(reopened.isAvatarOutdated("Ann", 0))
    }

    @Test
    fun notificationSettingsAreOnUntilAChangedStateIsSaved() {
        val settings = SettingsDatabase(context, "user_42")
        // Before any save, all six settings read as true.
        assertEquals(InternalNotificationsData(true, true, true, true, true, true), settings.state)

        val unchanged = InternalNotificationsData(false, false, false, false, false, false)
        settings.state = unchanged
        // A state not marked changed is not stored, so the stored state stays on.
        assertTrue(settings.state.on)

        val changed = InternalNotificationsData(false, true, false, true, false, true).apply { setChanged(true) }
        settings.state = changed
        // A state marked changed is stored and read back equal from a new instance.
        assertEquals(changed, SettingsDatabase(context, "user_42").state)
    }
}
