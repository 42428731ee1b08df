/*
 * Asks the user to confirm changing which option is active for a product, with a countdown of the
 * remaining time. setParams copies the product name, active option and duration from a
 * ChangeActiveData request, and buildLayout reads them together with dictionary texts indexed 0 to
 * 3. Confirm dismisses the dialog and then calls the request's callback; the other button only
 * dismisses. setParams must run before buildLayout, because the lateinit fields are read there.
 */
package app.dialogs

import android.content.Context
import app.dialogs.DialogManager.DialogCallback
import app.dialogs.DialogManager.DialogRequest
import app.dialogs.DialogManager.DialogType
import android.view.View
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.CountdownLayout
import com.garvirio.gamecommon.baseGame.controls.TextControl
import app.core.DimenRes
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.util.AppHelper
import app.util.ColorPalette
import app.util.EventMessage

class JalsaLiaChangeActiveDialog : BaseDialog {

    /**
     * Reading this or activeOption before a ChangeActiveData has been passed to setParams throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var productName: String
    private lateinit var activeOption: String
    /**
     * Held in seconds and turned into milliseconds only when the countdown starts.
     */
    private var durationSeconds: Long = 0

    constructor(context: Context?) : super(context)


    override fun buildLayout() {

        val dict = AppHelper.findDictionaryEntry("jalsalia_change_active_dialog")

        setContentView(ResourceIdsSecondary.dialog_jalsalia_change_active)

        val title = findViewById<TextControl>(IdRes.textControl_jalsaLiaDialog_title)
        val currentActiveTitle = findViewById<TextControl>(IdRes.textControl_jalsaLiaDialog_currentOption)
        val changeDialogProductName = findViewById<TextControl>(IdRes.textControl_jalsaLiaDialog_productName)
        val activeOptionView = findViewById<TextControl>(IdRes.textControl_jalsaLiaDialog_activeOption)
        val activeOptionTimeView = findViewById<TextControl>(IdRes.textControl_jalsaLiaDialog_activeOptionTime)
        val countdown = findViewById<CountdownLayout>(IdRes.timeCounterControl_jalsaLiaDialog)
        val options = findViewById<TextControl>(IdRes.textControl_jalsaLiaDialog_overrideInfo)
        val readyToContinue = findViewById<TextControl>(IdRes.textControl_jalsaLiaDialog_readyToContinue)
        val confirm = findViewById<ButtonControl>(IdRes.buttonControl_jalsaLiaDialog_confirm)
        val abort = findViewById<ButtonControl>(IdRes.buttonControl_jalsaLiaDialog_dismiss)


        //set data
        title.text = dict.title

        currentActiveTitle.text = dict.getText(0)
        changeDialogProductName.text = productName
        activeOptionView.text = activeOption
        changeDialogProductName.text = productName
        activeOptionTimeView.text = dict.getText(1)

        countdown.setCounterFontPath("fonts/Roboto-Bold.ttf")
        countdown.setCounterColor(ColorPalette.resolveColor(ResourceIdsPrimary.jalsalia_counter))
        countdown.setSeparatorColor(ColorPalette.resolveColor(ResourceIdsPrimary.jalsalia_counter_separator))
        countdown.setCounterTextSize(countdown.resources.getDimension(DimenRes.jalsalia_counter_text_size))
        countdown.setSeparatorTextSize(countdown.resources.getDimension(DimenRes.jalsalia_separator_text_size))

        // Duration is converted to milliseconds, e.g. 90 s gives 90000; the empty trailing lambda
        // means nothing extra happens when the countdown ends.
        countdown.startCountdown(EventMessage(), durationSeconds * 1000) {
        }
        // Runs after startCountdown has been given the duration.
        countdown.startTimer()

        options.text = dict.getText(2)
        readyToContinue.text = dict.getText(3)
        confirm.text = dict.button1
        abort.text = dict.button2

        confirm.setOnClickListener { onConfirmClicked(it) }
        abort.setOnClickListener { onDismissClicked(it) }


    }

    private fun onDismissClicked(it: View) {
        dismiss()
    }

    private fun onConfirmClicked(it: View) {
        // The dialog is dismissed before the callback runs; with a null callback, confirm only
        // closes the dialog.
        dismiss()
        dialogParams.callback?.onConfirm()
    }

    override fun setParams(pDialogData: DialogRequest) {
        super.setParams(pDialogData)
        // Any other request type leaves the lateinit fields unset, so buildLayout would then
        // throw.
        if (pDialogData is ChangeActiveData)
            pDialogData.apply {
                this@JalsaLiaChangeActiveDialog.productName = this.productName
                this@JalsaLiaChangeActiveDialog.activeOption = this.activeOption
                this@JalsaLiaChangeActiveDialog.durationSeconds = this.durationSeconds
            }


    }


    /**
     * Carries the values setParams copies into the dialog and fixes the dialog type to
     * VIP_SHOP_CHANGE_ACTIVE_DIALOG.
     */
    class ChangeActiveData(
        val productName: String, val activeOption: String,
        val durationSeconds: Long, listener: DialogCallback
    ) :
        DialogRequest(DialogType.VIP_SHOP_CHANGE_ACTIVE_DIALOG) {

        init {
            // Stored through the base-class property so that dialogParams.callback in
            // onConfirmClicked finds it.
            this.callback = listener
        }
    }
}
