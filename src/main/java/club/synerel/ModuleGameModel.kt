package club.synerel

import android.graphics.Typeface
import com.garvirio.gamecommon.baseGame.controls.TextControl

/** Puts a VIP club text back to the plain style before a tab gives it its own. */
object ModuleGameModel {
    fun resetStyle(textControl: TextControl) {
        textControl.applyTypeface("fonts/Roboto-Regular.ttf", Typeface.NORMAL)
    }
}
