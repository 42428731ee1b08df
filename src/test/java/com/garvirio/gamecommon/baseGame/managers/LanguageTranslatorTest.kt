/*
 * Runs LanguageTranslator for Poland on a plain Application, which has no translation models, and
 * expects it to complete with the text unchanged.
 */
package com.garvirio.gamecommon.baseGame.managers

import android.app.Application
import android.os.Looper
import app.countries.EnumRegistry.Country
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LanguageTranslatorTest {
    @Test
    fun chatTextStaysUntranslatedWithoutTranslationModels() {
        val translation = LanguageTranslator(Country.POLAND).translate("guten Tag")
        // Idled so that work posted to the main looper has run before isComplete is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(translation.isComplete)
        assertEquals("guten Tag", translation.result)
    }
}
