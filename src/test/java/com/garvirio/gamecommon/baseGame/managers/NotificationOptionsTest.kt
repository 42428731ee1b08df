/*
 * Builds three options in which each channel's switch is on for two options and its visibility
 * holds for two.
 */
package com.garvirio.gamecommon.baseGame.managers

import org.junit.Assert.assertEquals
import org.junit.Test

class NotificationOptionsTest {
    @Test
    fun countsOnlyVisibleOptionsForEachChannel() {
        // topic, email on, push on, email visible, push visible
        val options = NotificationOptions(
            true, arrayListOf(
                NotificationOption(1, true, false, true, true),
                NotificationOption(2, true, true, false, true),
                NotificationOption(3, false, true, true, false)
            )
        )
        // For each channel only one option is both on and visible: option 1 for email, option 2
        // for push.
        assertEquals(1, options.countActiveOptions())
        assertEquals(2, options.countSelectedOptions())
        assertEquals(1, options.countActiveVisibleOptions())
        assertEquals(2, options.countVisibleOptions())
    }
}
