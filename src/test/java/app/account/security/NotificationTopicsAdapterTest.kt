/*
 * Checks that NotificationTopicsAdapter lists only one of two topics. After binding that topic's
 * row and firing its first-option change, the test checks that the email flag is set on the topic
 * and that the listener heard the change once.
 */
package app.account.security

import android.view.View
import android.widget.FrameLayout
import com.garvirio.gamecommon.baseGame.managers.NotificationOption
import com.garvirio.gamecommon.baseGame.managers.NotificationOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NotificationTopicsAdapterTest {

    /** Only topics with a visible channel are listed, and an email choice is written into the topic and reported. */
    @Test
    fun listsVisibleTopicsAndWritesTheEmailChoice() {
        // Differs from hidden only in the last two arguments, so those decide whether a topic is
        // listed.
        val shown = NotificationOption(1, false, false, true, true)
        val hidden = NotificationOption(2, false, false, false, false)
        var changes = 0
        val adapter = NotificationTopicsAdapter(NotificationOptions(true, arrayListOf(shown, hidden)),
            object : NotificationTopicsAdapter.TopicListener {
                override fun onInfoClicked(view: View, info: String) {}
                override fun onFirstOptionChanged() {
                    changes++
                }

                override fun onSecondOptionChanged() {}
            })
        assertEquals(1, adapter.itemCount)
        // The FrameLayout only gives the view holder a parent to inflate into.
        val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        adapter.onBindViewHolder(holder, 0)
        // The !! fails the test if binding left the control without a listener.
        holder.getChooseControl().listener!!.onFirstOptionChanged(true)
        assertTrue(shown.isEmailEnabled)
        // Exactly one call is required, so a repeated report of the same change would fail.
        assertEquals(1, changes)
    }
}
