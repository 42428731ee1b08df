package com.garvirio.gamecommon.baseGame.fragment

import androidx.fragment.app.FragmentActivity
import app.fragments.ChatFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnimatedBackgroundFragmentTest {

    /** Chat panel: after a rotation the restored chat tab can flash for new messages and stop again. */
    @Test
    fun theRestoredChatTabCanFlashAgain() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, ChatFragment(), "chat").commitNow()
        controller.recreate()
        val chat = controller.get().supportFragmentManager.findFragmentByTag("chat") as ChatFragment
        chat.startAnimation()
        chat.endAnimation()
    }
}
