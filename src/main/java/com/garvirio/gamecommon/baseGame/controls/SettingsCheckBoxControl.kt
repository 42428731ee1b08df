/*
 * Check box for settings screens that switches the inherited CheckBoxControl image paths between
 * settings-specific assets and the parent's defaults. It colours its label from the settings
 * palette entry and applies the settings images on construction.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.util.AttributeSet
import app.core.ResourceIdsPrimary
import app.util.ColorPalette

class SettingsCheckBoxControl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        CheckBoxControl(context, attrs, defStyleAttr) {
    private val checkImagePath2 = "images/settings_check_enabled.png"
    private val uncheckImagePath2 = "images/settings_nocheck_enabled.png"
    private val indeterminateImagePath2 = "images/settings_check_indeterminate.png"
    private val textColor = ColorPalette.resolveColor(ResourceIdsPrimary.settings_check_box_text)

    /**
     * Property initialisers and init blocks run in declaration order, so the paths above are
     * already set here; placed earlier, this block would copy null values.
     */
    init {
        useSettingsImages()
        textControlCheckBox.setTextColor(textColor)
    }

    fun useDefaultImages() {
        checkImagePath = defaultCheckImagePath
        uncheckImagePath = defaultUncheckImagePath
        indeterminateImagePath = defaultIndeterminateImagePath
    }


    fun useSettingsImages() {
        checkImagePath = checkImagePath2
        uncheckImagePath = uncheckImagePath2
        indeterminateImagePath = indeterminateImagePath2
    }

}
