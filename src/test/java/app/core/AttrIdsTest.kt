/*
 * Checks that the two animation ids in AttrIds load as a rotation and a translation. It uses a
 * plain Application, so no app start-up code runs first.
 */
package app.core

import android.app.Application
import android.view.animation.AnimationUtils
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AttrIdsTest {

    /** The numbers of AttrIds load as the spinner and the shake, as the controls use them. */
    @Test
    fun numbersLoadTheirAnimations() {
        val context = RuntimeEnvironment.getApplication()
        // The first id must load as a RotateAnimation, the second as a TranslateAnimation.
        assertTrue(AnimationUtils.loadAnimation(context, AttrIds.attrPrimary) is RotateAnimation)
        assertTrue(AnimationUtils.loadAnimation(context, AttrIds.attrSecondary) is TranslateAnimation)
    }
}
