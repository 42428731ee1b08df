/*
 * Shows an informational dialog whose title, body and two button labels all come from one
 * dictionary entry, named by the request's text key. The request carries a
 * MessageDialog2.MessageListener. Only the settings button reaches it, calling onPositive after
 * the dialog is dismissed; cancel just closes the dialog with no callback.
 */
package app.dialogs

import android.content.Context
import android.view.View
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.util.AppHelper

class BiometricSensorInfoDialog(context: Context) : BaseDialog(context) {

    /**
     * Dismisses first, then notifies the listener taken from the request through onPositive.
     */
    private fun onSettingsClicked(dialogData: BiometricSensorInfoDialogData, view: View) {
        dismiss()
        dialogData.getCallback().onPositive()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    override fun buildLayout() {
        // Throws ClassCastException if the request bound to this dialog is not a
        // BiometricSensorInfoDialogData.
        val dialogData = params as BiometricSensorInfoDialogData

        val entry = AppHelper.findDictionaryEntry(dialogData.text)

        setContentView(ResourceIdsSecondary.dialog_biometric_sensor_info)

        val controlTitle: TextControl = findViewById(IdRes.textControl_biometricSensorInfo_title)
        val controlText: TextControl = findViewById(IdRes.textControl_biometricSensorInfo_info)
        val buttonOk: ButtonControl = findViewById(IdRes.buttonControl_biometricSensorInfo_settings)
        val buttonCancel: ButtonControl = findViewById(IdRes.buttonControl_biometricSensorInfo_cancel)

        controlTitle.text = entry.title
        controlText.text = entry.getText(0)
        buttonOk.text = entry.button1
        buttonCancel.text = entry.button2

        buttonOk.setOnClickListener { onSettingsClicked(dialogData, it) }
        buttonCancel.setOnClickListener { onCancelClicked(it) }
    }

    class BiometricSensorInfoDialogData(
        pText: String, pListener: MessageDialog2.MessageListener
    ) : DialogManager.DialogRequest(DialogManager.DialogType.BIOMETRIC_SENSOR_INFO_DIALOG) {

        init {
            callback = pListener
        }

        /**
         * This is the dictionary key for the dialog's texts, not the displayed text itself. The
         * private setter leaves the constructor as its only source.
         */
        var text: String = pText
            private set

        override fun getCallback(): MessageDialog2.MessageListener =
            callback as MessageDialog2.MessageListener
    }
}
