package app.ui.ext

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewExtensionsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun visibilityHelpersSetTheViewState() {
        val view = View(context)
        view.makeGone()
        assertEquals(View.GONE, view.visibility)
        makeVisible(view)
        assertEquals(View.VISIBLE, view.visibility)
        view.setVisibleOrInvisible(false)
        assertEquals(View.INVISIBLE, view.visibility)
        setVisibleOrGone(view, false)
        assertEquals(View.GONE, view.visibility)
    }

    @Test
    fun textHelpersReadAndClearTheField() {
        val edit = EditText(context)
        edit.setText("1 250")
        assertEquals(1250L, edit.textOrEmpty.toLongOrNull())
        clear(edit)
        assertEquals("", getTextOrEmpty(edit))
        assertEquals(0L, "abc".toLongOrZero())
        assertNull("".toLongOrNull())
    }

    @Test
    fun premiumCodeGetsADashAfterEachGroupOfThree() {
        val code = StringBuilder("ABCDEFGHI")
        formatWithDashes(code)
        assertEquals("ABC-DEF-GHI", code.toString())
        val short = StringBuilder("ABC")
        formatWithDashes(short)
        assertEquals("ABC", short.toString())
    }

    @Test
    fun wordsAreJoinedOnlyWhenGiven() {
        assertEquals("Cup Poker", "Poker".prependWord("Cup"))
        assertEquals("Poker", "Poker".appendWord(" "))
        assertEquals("a\nb", "a\\nb".replaceNewlines())
    }

    @Test
    fun childrenStopTakingClicks() {
        val group = FrameLayout(context)
        val child = TextView(context).apply { isClickable = true }
        group.addView(child)
        setChildrenInteractive(group, false)
        assertFalse(child.isClickable)
    }
}
