package com.garvirio.gamecommon.baseGame.controls

import android.view.ContextThemeWrapper
import android.widget.EditText
import app.core.IdRes
import com.garvirio.game.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PasswordEditControlTest {

    /** A password dialog clears the accepted password from its field before it closes. */
    @Test
    fun clearTextEmptiesTheField() {
        val control = PasswordEditControl(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        control.findViewById<EditText>(IdRes.passwordControl_inputText).setText("secret")
        control.clearText()
        assertEquals("", control.getStringText())
    }
}
