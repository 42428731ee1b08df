/*
 * Checks the first check box of SettingsNotificationsChooseControl. Applied notification options
 * set whether the box is checked, and a click on its image flips it and reports the new value to
 * the listener, which records each value in changes. updateCheckBox can also hide the box.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.view.View
import app.core.IdRes
import com.garvirio.gamecommon.baseGame.managers.NotificationOption
import com.garvirio.gamecommon.baseGame.managers.NotificationOptions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsNotificationsChooseControlTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh control and an
     * empty changes list.
     */
    private val control = SettingsNotificationsChooseControl(RuntimeEnvironment.getApplication())
    private val changes = ArrayList<Boolean>()

    /**
     * The listener is set in init, before any test clicks, so no reported value is missed.
     */
    init {
        control.listener = object : SettingsNotificationsChooseControl.NotificationsListener {
            override fun onFirstOptionChanged(value: Boolean) {
                changes.add(value)
            }
        }
    }

    /**
     * The click goes to the image inside the first option box, not to the box view.
     */
    private fun clickFirstBox() {
        control.findViewById<View>(IdRes.settingsCheckBox_firstOption).findViewById<View>(IdRes.checkBoxImage).performClick()
    }

    @Test
    fun emailBoxFollowsTheTopicsAndReportsClicks() {
        // Every visible e-mail topic enabled: the box is checked, so a click unchecks it.
        control.applyNotificationsOptions(NotificationOptions(true, arrayListOf(NotificationOption(1, true, false, true, true))))
        clickFirstBox()
        // No visible e-mail topic: the box is unchecked, so a click checks it.
        control.applyNotificationsOptions(NotificationOptions(true, arrayListOf(NotificationOption(1, true, false, false, true))))
        clickFirstBox()
        // Each click reports the box's value after the flip, in click order.
        assertEquals(listOf(false, true), changes)
    }

    @Test
    fun hiddenBoxKeepsItsPlace() {
        // With these arguments the box becomes INVISIBLE rather than GONE, so it keeps its space
        // in the layout.
        control.updateCheckBox(true, 0, false, false)
        assertEquals(View.INVISIBLE, control.findViewById<View>(IdRes.settingsCheckBox_firstOption).visibility)
    }
}
