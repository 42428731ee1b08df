/*
 * Shows a connection-lost message with two buttons and a countdown that closes the dialog on its
 * own. buildLayout fills the title, message and button labels from the "connection_lost"
 * dictionary entry and keeps the message's format string. onShow then starts a six-second timer
 * whose ticks rewrite the message with the seconds left, and onDetachedFromWindow cancels that
 * timer. Each button dismisses the dialog before reporting to the listener held in the request's
 * callback.
 */
package app.dialogs

import android.content.Context
import android.content.DialogInterface
import android.os.CountDownTimer
import android.view.View
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import app.res.LayoutIds
import ui.ViewIds
import app.util.AppHelper

class ConnectionLostDialog(context: Context) : BaseDialog(context) {

	/**
	 * Created in onShow, so it is null until the dialog is first shown.
	 */
	private var countDownTimer : CountDownTimer? = null
	private lateinit var messageView: TextControl
	/**
	 * Stays empty when the dictionary text is blank, and then neither buildLayout nor the ticks
	 * write the message.
	 */
	private var messageFormat: String = ""

	class ConnectionLostDialogData(listener: MessageDialog2.MessageListener): DialogManager.DialogRequest(DialogManager.DialogType.CONNECTION_LOST) {
		init {
			callback = listener
		}
	}

	private fun onNegativeClicked(v: View) {
		dismiss()

		// The listener is reached only if the request's callback is a MessageListener; any other
		// callback gets no call, and the click just dismisses.
		if (dialogParams.callback is MessageDialog2.MessageListener) {
			val listener = dialogParams.callback as MessageDialog2.MessageListener
			listener.onPositive()
		}
	}

	private fun onPositiveClicked(v: View) {
		dismiss()

		if (dialogParams.callback is MessageDialog2.MessageListener) {
			val listener = dialogParams.callback as MessageDialog2.MessageListener
			listener.onNegative()
		}
	}

	override fun buildLayout() {
		val dictionary = AppHelper.findDictionaryEntry("connection_lost")

		setContentView(LayoutIds.dialog_connection_lost)

		val titleText = findViewById<TextControl>(ViewIds.textControl_connectionLost_title)
		messageView = findViewById<TextControl>(ViewIds.textControl_connectionLost_message)
		val negativeButton = findViewById<ButtonControl>(ViewIds.buttonControl_connectionLost_negative)
		val positiveButton = findViewById<ButtonControl>(ViewIds.buttonControl_connectionLost_positive)

		titleText.text = dictionary.title
		messageFormat = dictionary.getText(0)
		if (!messageFormat.isBlank()) {
			// Fills the placeholder with an empty string, so the message shows without a number
			// until the first tick.
			messageView.text = String.format(messageFormat, "")
		}
		negativeButton.setText(dictionary.button1)
		negativeButton.setOnClickListener { v -> onNegativeClicked(v) }
		positiveButton.setText(dictionary.button2)
		positiveButton.setOnClickListener { v -> onPositiveClicked(v) }
	}

	override fun onShow(di: DialogInterface?) {
		super.onShow(di)

		// Ticks every 10 ms across 6000 ms, so most ticks reformat the same number and the text
		// changes only when the whole-second value drops.
		countDownTimer = object : CountDownTimer(6000L, 10L) {
			override fun onFinish() {
				dismiss()
			}

			override fun onTick(millisUntilFinished: Long) {
				// Get seconds remaining.
				val seconds = millisUntilFinished / 1000

				// With at most 6000 ms left, seconds is at most 6 and the modulo leaves it
				// unchanged: 5990 ms shows 5, while 999 ms gives 0 and dismisses the dialog about
				// a second before onFinish would.
				val secondsText = seconds % 60
				if (secondsText <= 0) {
					dismiss()
				} else if (!messageFormat.isBlank()) {
					messageView.text = String.format(messageFormat, secondsText)
				}
			}
		}.start()

	}

	override fun onDetachedFromWindow() {
		// Stops the timer so no later tick or finish call dismisses or rewrites a detached dialog.
		countDownTimer?.cancel()
		super.onDetachedFromWindow()
	}

}
