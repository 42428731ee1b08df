/*
 * Holds fixed layout numbers for the keypad and a set of colour values. The numbers sit in the
 * companion object `accessor`, where each `const` can be read directly and some private values are
 * exposed through getters. The colours in `ColorPalette` are each built once from four fractional
 * channel values passed to `AppHelper.argbColor`.
 */
package com.garvirio.casinoGame

import app.util.AppHelper

abstract class GameConfig {

    /**
     * Layout constants for the keypad; the values with a getter below, and the constants, can be
     * read from outside.
     */
    companion object accessor {
        const val spacing = 5
        const val buttonWidth = 44
        private val buttonHeight = 44
        private val rowCount = 3
        /**
         * Ten keys, one per digit from 0 to 9.
         */
        const val keyCount = 10
        private val textSize = 17.56f
        private val widthScale = 3f
        private val pinLength = 5
        private val pressScale = 0.2f
        const val defaultScale = 6f
        private val maxCount = 10
        private val timeoutMillis = 200L

        /**
         * Returns the same value as the `defaultScale` constant, so callers may use either form.
         */
        fun getDefaultScale(): Float = defaultScale

        fun getSpacing(): Int = spacing

        fun getWidthScale(): Float = widthScale

        fun getTextSize(): Float = textSize

        fun getRowCount(): Int = rowCount

        fun getKeyCount(): Int = keyCount

        fun getButtonHeight(): Int = buttonHeight

        fun getButtonWidth(): Int = buttonWidth
    }

    /**
     * Each colour is computed the first time the object is accessed and then kept as a packed
     * `Int`; every value passes 1f as its last channel.
     */
    object ColorPalette {
        val colorSky: Int = AppHelper.argbColor(0.21569f, 0.52157f, 0.70196f, 1f)

        val colorRed: Int = AppHelper.argbColor(0.69412f, 0.21176f, 0.22353f, 1f)

        val colorGreen: Int = AppHelper.argbColor(0.36471f, 0.79608f, 0.27059f, 1f)

        val colorYellow: Int = AppHelper.argbColor(0.82353f, 0.78431f, 0.33725f, 1f)

        val colorPurple: Int = AppHelper.argbColor(0.65882f, 0.27059f, 0.73333f, 1f)

        val colorLime: Int = AppHelper.argbColor(0.82745f, 0.98431f, 0.44706f, 1f)

        val colorPink: Int = AppHelper.argbColor(0.94902f, 0.7451f, 0.67451f, 1f)

        val colorIce: Int = AppHelper.argbColor(0.69804f, 0.83922f, 0.86275f, 1f)

        val colorOrange: Int = AppHelper.argbColor(0.99608f, 0.76471f, 0.48235f, 1f)

        val colorLavender: Int = AppHelper.argbColor(0.90196f, 0.69804f, 0.97647f, 1f)
    }
}
