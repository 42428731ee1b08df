/*
 * Shows a rating prompt whose layout switches on the chosen star value. buildLayout fills the
 * texts from the "app_rate_v2" dictionary entry, picks an icon from the game id, and wires the
 * stars control and three buttons. The params must be an AppRateDialogData, whose listener
 * receives the outcome. Each button dismisses the dialog first and then calls exactly one listener
 * method: rate, not-now with the switch state, or send with the rating and the typed feedback.
 */
package app.dialogs

import android.content.Context
import android.view.View
import app.res.LayoutIds
import ui.ViewIds
import app.countries.EnumRegistry
import app.ui.ext.makeGone
import app.ui.ext.makeVisible
import app.util.AppHelper
import analytics.Analytics as EventTracker
import analytics.OpenViewEvent
import com.garvirio.gamecommon.baseGame.controls.AppRateStarsControl
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.SwitchControl
import com.garvirio.gamecommon.baseGame.controls.TextArea
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class AppRateDialog(context: Context) : BaseDialog(context) {

    /**
     * Last value reported by the stars control. It stays -1 until the user picks a star, and it is
     * the number onFeedbackSent receives.
     */
    private var rating: Int = -1

    /**
     * Casts the request held by the dialog. If the params are not an AppRateDialogData, this
     * throws ClassCastException, and buildLayout and every click handler depend on it.
     */
    fun getAppRateData(): AppRateDialogData = getParams() as AppRateDialogData

    private fun onRateButtonClicked(v: View) {
        dismiss()
        // The rate button is hidden whenever the last rating was 3 or lower, so after any star
        // pick this runs only on the high-rating path.
        getAppRateData().getCallback().onRate()

    }

    private fun onNotNowClicked(switchNotShowAgain: SwitchControl, v: View) {
        dismiss()
        // Reads the switch at click time. The switch is only hidden, not reset, by a low rating,
        // so it keeps its checked state.
        getAppRateData().getCallback().setNotShowAgain(switchNotShowAgain.isChecked)
    }

    private fun onSendClicked(textAreaRate: TextArea, v: View) {
        dismiss()
        // The send button is made visible only after a rating of 3 or lower, so rating here is
        // that last low value, and the feedback is read from the text area at click time.
        getAppRateData().getCallback().onFeedbackSent(rating, textAreaRate.text.toString())
    }

    override fun buildLayout() {
        // Text slots used below: 0 is the high-rating prompt, 1 the low-rating prompt, 2 the
        // feedback body, 3 the switch description, and 4 the send label.
        val entry = AppHelper.findDictionaryEntry("app_rate_v2")
        setContentView(LayoutIds.dialog_app_rate)
        val title = findViewById<TextControl>(ViewIds.title)
        val image = findViewById<ImageControl>(ViewIds.app_icon)
        val text = findViewById<TextControl>(ViewIds.rate_info1)
        val stars = findViewById<AppRateStarsControl>(ViewIds.stars_control)
        val textBody = findViewById<TextControl>(ViewIds.rate_info2)
        val textAreaRate = findViewById<TextArea>(ViewIds.textAreaRate)
        val switchNotShowAgain = findViewById<SwitchControl>(ViewIds.switchControl)
        val textFeatures = findViewById<TextControl>(ViewIds.textControlSwitchInfo)
        val btnRate = findViewById<ButtonControl>(ViewIds.rateButton)
        val btnNotNow = findViewById<ButtonControl>(ViewIds.notNowButton)
        val btnSend = findViewById<ButtonControl>(ViewIds.sendButton)

        title.text = entry.title
        text.text = entry.getText(0)
        textBody.text = entry.getText(2)
        textFeatures.text = entry.getText(3)

        // The lobby id gets a fixed image; every other id asks GameResourceManager for that game's
        // tile path.
        if (getAppRateData().gid == EnumRegistry.GameId.LOBBY) {
            image.setImage("images/loader_view_back.png")
        } else {
            image.setImage(GameResourceManager.getInstance().getGameTilePath(getAppRateData().gid))
        }

        // Each rating sets the visibility of every view, so moving between values always gives a
        // consistent layout. For example, 3 shows the body, text area and send button and hides
        // the icon, switch and rate/not-now buttons, while a later 4 does exactly the reverse.
        stars.setListener(object : AppRateStarsControl.RatingListener {
            override fun onRating(newRating: Int) {
                rating = newRating
                // Low ratings ask for written feedback instead of a store rating
                if (newRating <= 3) {
                    text.text = entry.getText(1)
                    makeVisible(textBody)
                    makeVisible(textAreaRate)
                    makeGone(switchNotShowAgain)
                    makeGone(textFeatures)
                    makeGone(image)
                    makeGone(btnRate)
                    makeGone(btnNotNow)
                    makeVisible(btnSend)
                } else {
                    // Restores slot 0 because an earlier low rating may have replaced the prompt
                    // with slot 1.
                    text.text = entry.getText(0)
                    makeGone(textBody)
                    makeGone(textAreaRate)
                    makeVisible(switchNotShowAgain)
                    makeVisible(textFeatures)
                    makeVisible(image)
                    makeVisible(btnRate)
                    makeVisible(btnNotNow)
                    makeGone(btnSend)
                }
            }
        })

        btnRate.text = entry.button1
        btnNotNow.text = entry.button2
        btnSend.text = entry.getText(4)

        btnRate.setOnClickListener { v -> onRateButtonClicked(v) }
        btnNotNow.setOnClickListener { v -> onNotNowClicked(switchNotShowAgain, v) }
        btnSend.setOnClickListener { v -> onSendClicked(textAreaRate, v) }

        // Sends the open-view event every time the layout is built.
        EventTracker.track(OpenViewEvent("app_rate_dialog"))
    }

    /**
     * Request for this dialog. It carries the game id that selects the icon and stores the
     * listener in the inherited callback.
     */
    class AppRateDialogData(val gid: EnumRegistry.GameId, listener: AppRateDialogListener) : DialogManager.DialogRequest(
        DialogManager.DialogType.APP_RATE_DIALOG
    ) {

        init {
            callback = listener
        }

        override fun getCallback(): AppRateDialogListener {
            // Narrows the inherited callback. init always stores an AppRateDialogListener, so this
            // cast holds unless the callback is reassigned elsewhere.
            return super.getCallback() as AppRateDialogListener
        }
    }

    /**
     * Outcomes the dialog reports: going to the store rating, the not-show-again choice, or a low
     * rating together with its written feedback.
     */
    interface AppRateDialogListener : DialogManager.DialogCallback {
        fun onRate()
        fun setNotShowAgain(checkboxNotShowAgain: Boolean)
        fun onFeedbackSent(userRate: Int, userFeedback: String)
    }

}
