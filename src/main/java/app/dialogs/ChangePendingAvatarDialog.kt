/*
 * Shows a notice about a pending avatar change and its date, and offers to confirm only while the
 * change is still pending. setParams copies the date from the request, and buildLayout then fills
 * the texts from the "change_avatar_pending_dialog" dictionary entry. setParams must run before
 * buildLayout, because buildLayout reads the lateinit date. Whether the change is pending is read
 * from GameManager2 while the layout is built. That choice decides the close button's label, its
 * background and whether the confirm button shows. Confirming dismisses the dialog and then
 * notifies the request's MessageListener callback.
 */
package app.dialogs

import android.content.Context
import android.view.View
import app.core.DrawableRes
import app.core.GameManager2
import app.res.LayoutIds
import ui.ViewIds
import app.ui.ext.makeGone
import app.ui.ext.makeVisible
import app.util.Strings
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl

class ChangePendingAvatarDialog(context: Context) : BaseDialog(context) {

    private lateinit var date: String

    override fun setParams(pDialogData: DialogManager.DialogRequest) {
        super.setParams(pDialogData)
        // Any other request type leaves date unassigned, and buildLayout would then throw when it
        // reads this.date.
        if (pDialogData is ChangePendingAvatarDialogData) {
            date = pDialogData.date
        }
    }

    /**
     * The request carries the date to display, and the listener is stored as the request's
     * callback.
     */
    class ChangePendingAvatarDialogData(
            val date: String,
            listener: MessageDialog2.MessageListener
    ) : DialogManager.DialogRequest(DialogManager.DialogType.CHANGE_PENDING_AVATAR_DIALOG) {

        init {
            callback = listener
        }
    }

    /*** ***********************************************************
     *
     * UI CALLBACKS
     *
     * ***********************************************************  */

    private fun onConfirmClicked(view: View) {
        // The dialog is dismissed before the listener runs, so the listener sees it already
        // closed.
        dismiss()
        val listener =  dialogParams.callback
        // A callback of any other type is ignored silently.
        if (listener is MessageDialog2.MessageListener) {
            listener.onPositive()
        }
    }

    private fun onDismissClicked(view: View) {
        dismiss()
    }

    override fun buildLayout() {
        val dialogStrings = Strings.findDictionaryEntry("change_avatar_pending_dialog")
        setContentView(LayoutIds.dialog_change_pending_avatar)

        val titleText = findViewById<TextControl>(ViewIds.textControlDialogChangePendingAvatarTitle)
        titleText.text = dialogStrings.title

        val infoText = findViewById<TextControl>(ViewIds.textControlDialogChangePendingAvatarInfo)
        infoText.text = dialogStrings.getText(0)

        // This local shadows the field, so the field is reached as this.date on the next line.
        val date = findViewById<TextControl>(ViewIds.textControlDialogChangePendingAvatarDate)
        // Entry text 1 is used as a format pattern, and the stored date fills its placeholder.
        date.text = String.format(dialogStrings.getText(1), this.date)

        val confirmBtn = findViewById<ButtonControl>(ViewIds.buttonControlDialogChangePendingAvatarRemove)
        confirmBtn.text = dialogStrings.button1
        confirmBtn.setOnClickListener { onConfirmClicked(it) }

        val laterBtn = findViewById<ButtonControl>(ViewIds.buttonControlDialogChangePendingAvatarClose)

        // Read from the shared game manager at build time, not from the dialog data, so it
        // reflects state when the dialog is shown: a change whose lock has not passed is pending.
        val pendingCount = if (GameManager2.getInstance().gameManager.getAvatarTimeToChange() > System.currentTimeMillis()) 1 else 0

        // Example: if the time to change is now plus 60000 ms, pendingCount is 1, so the button
        // reads "cancel" and confirm stays visible. A past or equal time gives 0, which shows
        // "close2" and hides confirm.
        if(pendingCount>0){
            laterBtn.text = Strings.getString("cancel")
            laterBtn.background = laterBtn.resources.getDrawable(DrawableRes.button_cancel_background)
            confirmBtn.makeVisible()
        }else{
            laterBtn.text = Strings.getString("close2")
            laterBtn.background = laterBtn.resources.getDrawable(DrawableRes.button_close_background)
            confirmBtn.makeGone()
        }

        laterBtn.setOnClickListener { onDismissClicked(it) }
    }
}
