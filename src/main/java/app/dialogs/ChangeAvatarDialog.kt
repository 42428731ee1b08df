/*
 * Offers three choices in a dialog built from the fixed dictionary entry change_avatar_dialog,
 * plus a generic cancel label. The positive button maps to the listener's onPositive and the
 * negative button to onNegative, each after dismissing; cancel dismisses without any callback. The
 * listener travels inside ChangeAvatarDialogData and is read back as the request's callback when a
 * button is pressed.
 */
package app.dialogs

import android.content.Context
import android.view.View
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.util.AppHelper

class ChangeAvatarDialog(context: Context) : BaseDialog(context) {

    private fun onConfirmClicked(view: View) {
        dismiss()

        // If the stored callback is not a MessageListener, the as? cast yields null and the click
        // only closes the dialog.
        val callback = dialogParams.callback

        (callback as? MessageDialog2.MessageListener)?.onPositive()
    }

    private fun onChangeClicked(view: View) {
        dismiss()

        val callback = dialogParams.callback

        (callback as? MessageDialog2.MessageListener)?.onNegative()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    override fun buildLayout() {
        val entry = AppHelper.findDictionaryEntry("change_avatar_dialog")

        setContentView(ResourceIdsSecondary.dialog_change_avatar)

        findViewById<TextControl>(IdRes.textControl_changeAvatar_title).text = entry.title
        findViewById<ButtonControl>(IdRes.buttonControl_changeAvatar_positive).text = entry.button1
        findViewById<ButtonControl>(IdRes.buttonControl_changeAvatar_negative).text = entry.button2
        // The cancel label comes from the general string table; the dialog's entry is read here
        // only for title, button1 and button2.
        findViewById<ButtonControl>(IdRes.buttonControl_changeAvatar_cancel).text = AppHelper.getString("cancel")

        findViewById<ButtonControl>(IdRes.buttonControl_changeAvatar_positive).setOnClickListener { onConfirmClicked(it) }
        findViewById<ButtonControl>(IdRes.buttonControl_changeAvatar_negative).setOnClickListener { onChangeClicked(it) }
        findViewById<ButtonControl>(IdRes.buttonControl_changeAvatar_cancel).setOnClickListener { onCancelClicked(it) }
    }

    /**
     * Stores the listener in the inherited callback field, where the button handlers look it up.
     */
    class ChangeAvatarDialogData(listener: MessageDialog2.MessageListener) :
        DialogManager.DialogRequest(DialogManager.DialogType.CHANGE_AVATAR_DIALOG) {
        init {
            callback = listener
        }
    }
}
