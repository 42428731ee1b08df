/*
 * Shows a one-button dialog about a player's gift and picks one of two dictionary texts by the
 * gift flag. setParams copies the flag and player from a JalsaLiaGiftDialogData into fields.
 * buildLayout reads those fields once while building the views, so the request must be set before
 * the layout is built. When the flag is false the player's nick is shown, and when it is true the
 * nick is hidden.
 */
package app.dialogs

import android.content.Context
import app.dialogs.DialogManager.DialogRequest
import app.dialogs.DialogManager.DialogType
import app.player.Player
import app.ui.ext.makeGone
import app.ui.ext.makeVisible
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.text.NickTextControl

class JalsaLiaTakePlayersGiftDialog(context: Context) : BaseDialog(context) {

    private var gotGift: Boolean = false
    private var player: Player? = null


    override fun buildLayout() {
        val dialogData = AppHelper.findDictionaryEntry("jalsalia_take_players_gift_dialog")

        setContentView(R.layout.dialog_jalsalia_take_players_gift)

        val title: TextControl = findViewById(R.id.textControl_jalsaLiaDialog_title)
        val text: TextControl = findViewById(R.id.textControl_jalsaLiaDialog_info)
        val nickText: NickTextControl = findViewById(R.id.textControl_jalsaLiaDialog_nick)
        val button1: ButtonControl = findViewById(R.id.buttonControl_jalsaLiaDialog_cancel)

        title.setText(dialogData.title)
        button1.setText(dialogData.button1)

        // Text index 1 is used when the gift was received and index 0 otherwise; in the second
        // case a null player leaves the nick control untouched.
        if (gotGift) {
            text.setText(dialogData.getText(1))
            nickText.makeGone()
        } else {
            text.setText(dialogData.getText(0))
            player?.let {
                nickText.setNickTextAndColor(it)
                nickText.makeVisible()
            }
        }

        button1.setOnClickListener { dismiss() }
    }

    override fun onDetachedFromWindow() {
        // Drops the request's callback reference before detaching, so the request no longer points
        // at its listener once the dialog is gone.
        dialogParams.callback = null
        super.onDetachedFromWindow()
    }

    /**
     * Only a JalsaLiaGiftDialogData changes gotGift and player; any other request leaves the
     * earlier values, so buildLayout shows whatever was stored last.
     */
    override fun setParams(pDialogData: DialogRequest) {
        super.setParams(pDialogData)
        (pDialogData as? JalsaLiaGiftDialogData)?.let {
            gotGift = it.gift
            player = it.player
        }
    }


    class JalsaLiaGiftDialogData(val gift: Boolean, val player: Player?) :
        DialogRequest(DialogType.VIP_SHOP_TAKE_PLAYERS_GIFT_DIALOG)
}
