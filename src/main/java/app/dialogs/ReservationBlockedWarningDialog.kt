/*
 * Shows a warning with a live countdown while a reservation is blocked. setParams builds the error
 * entry from the request's error code and message, then parses that message as a number of
 * seconds, so the message must be numeric or toLong throws. buildLayout fills in the title, hint
 * text and close button. onShow then starts a countdown that rewrites the hint on each tick and
 * dismisses at zero, and onDetachedFromWindow cancels it so no tick runs after the dialog is gone.
 */
package app.dialogs

import android.content.Context
import app.dialogs.DialogManager.DialogRequest
import app.dialogs.DialogManager.DialogType
import android.content.DialogInterface
import android.view.View
import app.config.ErrorsXml
import app.countries.EnumRegistry
import app.util.AppHelper
import app.util.EventMessage
import app.util.SyncedClock
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.RichTextControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.TimedCountdownControl
import com.garvirio.gamecommon.util.NotificationCenter

class ReservationBlockedWarningDialog(context: Context) : BaseDialog(context) {
    private var blockedData: ErrorsXml.ErrorEntry? = null
    private lateinit var richTextControlHint: RichTextControl
    private var countdownTimer: TimedCountdownControl? = null
    private var seconds: Long = 0
    private val values = EventMessage()

    override fun buildLayout() {
        setContentView(R.layout.dialog_info)
        val title = findViewById<TextControl>(R.id.title)
        title.setText(ErrorsXml.ErrorEntry.warningTitle)
        richTextControlHint = findViewById(R.id.infoDialogMessage) as RichTextControl
        // Without an error entry the hint keeps whatever text the layout gives it.
        blockedData?.let {
            richTextControlHint.text = String.format(it.format, values.getRemaining())
        }

        val dialogButton = findViewById(R.id.button) as ButtonControl
        dialogButton.setText(ErrorsXml.ErrorEntry.buttonText)
        dialogButton.setVisibility(View.VISIBLE)
        dialogButton.setOnClickListener {
            dismiss()
            val callback = dialogParams.callback
            // A caller-supplied ErrorDialogCallback takes over closing; the entry's close option
            // decides the follow-up only when there is no such callback.
            if (callback is ErrorDialog.ErrorDialogCallback) {
                (callback as ErrorDialog.ErrorDialogCallback?)?.onSoundFinished()
            } else {
                val action = blockedData?.closeOption
                // Options 1 to 3 send the user back to login and 4 closes the app; any other
                // value, or a missing entry, only dismisses.
                if (action == 1 || action == 2 || action == 3) {
                    NotificationCenter.dispatch(NotificationCenter.NotificationType.ERROR_DIALOG_CLOSE_BACK_TO_LOGIN)
                } else if (action == 4) {
                    NotificationCenter.dispatch(NotificationCenter.NotificationType.ERROR_DIALOG_CLOSE_APP)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (countdownTimer != null) countdownTimer!!.cancel()
    }

    override fun onShow(dialog: DialogInterface) {
        super.onShow(dialog)

        // two extra seconds are added to the countdown
        val millisInFuture = 1000 * seconds + 2000
        countdownTimer = object : TimedCountdownControl(SyncedClock(), millisInFuture) {
            override fun onTick2(millisUntilFinished: Long) {
                // The countdown ends the dialog itself here, which is why onFinish2 has nothing to
                // do.
                if (millisUntilFinished <= 0) {
                    dismiss()
                    return
                }
                blockedData?.let {
                    richTextControlHint.text = String.format(it.format, millisUntilFinished)
                }
            }

            override fun onFinish2() {}
            override fun onTimeLeftChanged(millisUntilFinished: Long) {}
        }
        countdownTimer?.start()
    }

    override fun setParams(pDialogData: DialogRequest) {
        super.setParams(pDialogData)
        (dialogParams as? ReservationBlockedDialogData)?.let { data ->
            blockedData = AppHelper.buildMessage(data.errorCode, EnumRegistry.GameId.NONE, data.message)
            seconds = data.message.toLong()
        }
    }

    class ReservationBlockedDialogData : ErrorDialog.ErrorRequest {

        constructor(errorCode: Long, params: String) : super(errorCode, params, null,
            DialogType.WARNING_DIALOG_RESERVATION_BLOCKED)

        constructor(errorCode: Long, params: String, listener: ErrorDialog.ErrorDialogCallback?) : super(
            errorCode,
            params,
            listener,
            DialogType.WARNING_DIALOG_RESERVATION_BLOCKED
        )
    }
}
