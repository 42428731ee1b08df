/*
 * Tells the user a shop product's time has expired, showing the product name, an optional active
 * option and a don't-show-again switch. setParams copies the name and option from the request into
 * fields that buildLayout reads. Both buttons dismiss the dialog and report the switch state to
 * the listener: confirm through onConfirmed, cancel through onSwitchChanged. The switch state
 * therefore reaches the listener on either path.
 */
package app.dialogs

import android.content.Context
import android.view.View
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.SwitchControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.text.StringUtils
import app.ui.ext.makeGone
import app.ui.ext.makeVisible
import app.util.AppHelper

/**
 * Both lateinit fields are set only in setParams; building the layout before binding throws
 * UninitializedPropertyAccessException.
 */
class JalsaLiaProductTimeExpiredDialog(context: Context) : BaseDialog(context) {
    private lateinit var productName: String
    private lateinit var activeOption: String

    /**
     * Reads isChecked at click time, so the value reflects the last toggle before the press.
     */
    private fun onConfirmClicked(switchControl: SwitchControl, view: View) {
        dismiss()
        getDialogData().getCallback().onConfirmed(switchControl.isChecked)
    }

    private fun onDismissClicked(switchControl: SwitchControl, view: View) {
        dismiss()
        getDialogData().getCallback().onSwitchChanged(switchControl.isChecked)
    }

    /**
     * Throws ClassCastException if setParams received another request type.
     */
    fun getDialogData(): JalsaLiaProductTimeExpiredDialogData = params as JalsaLiaProductTimeExpiredDialogData

    override fun buildLayout() {
        val entry = AppHelper.findDictionaryEntry("jalsalia_product_time_expired_dialog")

        setContentView(ResourceIdsSecondary.dialog_vip_shop_product_time_expired)

        val textViewTitle: TextControl = findViewById(IdRes.textControl_jalsaLiaDialog_title)
        val textViewExpiredText0: TextControl = findViewById(IdRes.textControl_jalsaLiaDialog_expired)
        val textViewProductName: TextControl = findViewById(IdRes.textControl_jalsaLiaDialog_productName)
        val textViewActiveOption: TextControl = findViewById(IdRes.textControl_jalsaLiaDialog_activeOption)
        val textViewExpiredInfo0: TextControl = findViewById(IdRes.textControl_jalsaLiaDialog_info)
        val switchControlDontShowAgain: SwitchControl = findViewById(IdRes.switchControl_jalsaLiaDialog)
        val textViewDontShowAgain: TextControl = findViewById(IdRes.textControl_jalsaLiaDialog_switchInfo)
        val textViewExpiredInfo1: TextControl = findViewById(IdRes.textControl_jalsaLiaDialog_notificationInfo)
        val buttonYes: ButtonControl = findViewById(IdRes.buttonControl_jalsaLiaDialog_confirm)
        val buttonCancel: ButtonControl = findViewById(IdRes.buttonControl_jalsaLiaDialog_dismiss)

        textViewTitle.text = entry.title
        textViewExpiredText0.text = entry.getText(0)
        textViewProductName.text = productName

        // A blank option hides its text control via makeGone; otherwise the control is made
        // visible and filled with the option.
        if (!StringUtils.isBlank(activeOption)) {
            makeVisible(textViewActiveOption)
            textViewActiveOption.text = activeOption
        } else {
            makeGone(textViewActiveOption)
        }

        textViewProductName.text = productName
        textViewExpiredInfo0.text = entry.getText(1)
        // Texts 1 to 3 of the entry fill the info line, the switch label and the notification
        // line, in that order.
        textViewDontShowAgain.text = entry.getText(2)
        textViewExpiredInfo1.text = entry.getText(3)

        buttonYes.text = entry.button1
        buttonCancel.text = entry.button2
        buttonYes.setOnClickListener { onConfirmClicked(switchControlDontShowAgain, it) }
        buttonCancel.setOnClickListener { onDismissClicked(switchControlDontShowAgain, it) }
    }

    override fun setParams(pDialogData: DialogManager.DialogRequest) {
        super.setParams(pDialogData)
        val dialogData = getDialogData()
        productName = dialogData.productName
        activeOption = dialogData.activeOption
    }

    /**
     * Keeps the listener both privately and in the inherited callback field. getCallback returns
     * the private typed copy, so no cast is needed.
     */
    class JalsaLiaProductTimeExpiredDialogData(
        val productName: String, val activeOption: String,
        private val listener: JalsaLiaProductTimeExpiredDialogListener
    ) : DialogManager.DialogRequest(DialogManager.DialogType.VIP_SHOP_PRODUCT_TIME_EXPIRED_DIALOG) {
        init {
            callback = listener
        }

        override fun getCallback(): JalsaLiaProductTimeExpiredDialogListener = listener
    }

    /**
     * Both methods receive the switch's checked state; which one is called tells the listener
     * which button was pressed.
     */
    interface JalsaLiaProductTimeExpiredDialogListener : DialogManager.DialogCallback {
        fun onSwitchChanged(notShowAgain: Boolean)
        fun onConfirmed(notShowAgain: Boolean)
    }
}
