package com.garvirio.gamecommon.baseGame.activity

import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import app.core.IdRes
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameActivityTest {

    /** The activity's AuthViewModel comes from the component graph, and a login request shows the login screen. */
    @Test
    fun loginRequestShowsTheLoginScreen() {
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        assertSame(activity.authViewModel, ViewModelProvider(activity).get(AuthViewModel::class.java))
        activity.authViewModel.showLogin()
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.findViewById<View>(IdRes.authNavHost)
        assertEquals(View.VISIBLE, host.visibility)
        assertEquals(R.id.login, Navigation.findNavController(host).currentDestination!!.id)
    }
}
