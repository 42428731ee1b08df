/*
 * Shows an end-of-support notice whose title and three texts come from the dictionary, together
 * with a store badge image for the current language. Tapping the badge calls onContinue on the
 * request's listener and leaves the dialog open.
 */
package app.dialogs

import android.content.Context
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.util.AppHelper
import app.util.CountryLocale

class EndOfSupportDialog(context: Context): BaseDialog(context) {

    override fun buildLayout() {
        val dictionaryEntry = AppHelper.findDictionaryEntry("end_of_support_dialog")
        setContentView(ResourceIdsSecondary.K)
        findViewById<TextControl>(IdRes.Ei).setText(dictionaryEntry.title)
        // With no arguments, String.format still processes specifiers, so "%%" becomes "%" and a
        // lone specifier such as "%s" throws.
        findViewById<TextControl>(IdRes.zi).setText(String.format(dictionaryEntry.getText(0)))
        findViewById<TextControl>(IdRes.Ai).setText(String.format(dictionaryEntry.getText(1)))
        findViewById<TextControl>(IdRes.Bi).setText(String.format(dictionaryEntry.getText(2)))
        val badgeControl = findViewById<ImageControl>(IdRes.z6)
        // The folder value is joined with no separator added, so any separator has to come from
        // getImageFolder's own result.
        val fileName = "images/" + CountryLocale.getLanguage().getImageFolder() + "google_play_badge.png"
        badgeControl.setImage(fileName)
        // The badge click does not dismiss the dialog, so it stays on screen unless the listener
        // closes it.
        badgeControl.setOnClickListener {
            if (dialogParams.callback is EndOfSupportDialogListener) {
                (dialogParams.callback as EndOfSupportDialogListener).onContinue()
            }
        }
    }

    interface EndOfSupportDialogListener: DialogManager.DialogCallback {
        fun onContinue()
    }

    /**
     * The listener is stored as the callback, which satisfies the type check in the badge click.
     */
    class EndOfSupportDialogData(listener: EndOfSupportDialogListener): DialogManager.DialogRequest(DialogManager.DialogType.END_OF_SUPPORT_DIALOG) {
        init {
            callback = listener
        }
    }
}
