/*
 * Shows the player's VIP legend progress. The data getter casts the base params to
 * VipLegendDialogData, so the dialog works only with that request type. buildLayout fills texts
 * from the "lobby_vip_legend" dictionary entry, the legend count and the promo expiry time, then
 * rebuilds a row of seven star images. The play button only dismisses. The info button is shown
 * only when Strings.isNotLobby() is false; it dismisses and asks for the CLUB_VIP_LEGEND section
 * through NotificationCenter.
 */
package app.dialogs

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.InfoButton
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.util.NotificationCenter
import app.countries.EnumRegistry
import app.res.LayoutIds
import ui.ViewIds
import app.model.UserProperties
import app.player.ValueFormat
import app.util.Strings

class VipLegendDialog(context: Context?) : BaseDialog(context) {

    /**
     * Re-cast on every read; an as cast throws ClassCastException if params holds another request
     * type.
     */
    val data: VipLegendDialogData
        get() = params as VipLegendDialogData

    private fun dismissOnClick(v: View) {
        dismiss()
    }

    private fun onInfoClicked(v: View) {
        dismiss()
        NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_SUB_MENU, EnumRegistry.Section.CLUB_VIP_LEGEND)
    }

    class VipLegendDialogData(val userProperties: UserProperties,
                              private val bonus: Boolean) :
            DialogManager.DialogRequest(DialogManager.DialogType.VIP_LEGEND_DIALOG) {

        fun hasBonus(): Boolean {
            return bonus
        }
    }

    override fun buildLayout() {
        val dictionaryEntry = Strings.findDictionaryEntry("lobby_vip_legend")

        setContentView(LayoutIds.vipLegendDialog)

        val headerTextControl = findViewById<TextControl>(ViewIds.title)
        val dialogTextControl = findViewById<TextControl>(ViewIds.congratulations)
        val promoDialogText1 = findViewById<TextControl>(ViewIds.vipPromoInfo1)
        val promoDialogText4 = findViewById<TextControl>(ViewIds.vipStatusText)
        val promoDialogText5 = findViewById<TextControl>(ViewIds.vipPromoInfo2)
        val promoDialogText6 = findViewById<TextControl>(ViewIds.vipPromoInfo3)

        val promotionStars = findViewById<LinearLayout>(ViewIds.vipLegendStars)

        val infoButton = findViewById<InfoButton>(ViewIds.infobutton)
        val playButton = findViewById<ButtonControl>(ViewIds.button)

        // data
        val legendCount = data.userProperties.vipLegendCount.toInt()
        val localTimeOfActivation = data.userProperties.vipPromoInfo.expireTime

        headerTextControl.text = dictionaryEntry.title
        dialogTextControl.text = dictionaryEntry.getText(0)
        // Builds HTML around the count; for example, a count of 3 gives text 1 + " <b>3</b> " +
        // text 2, with the number in bold.
        promoDialogText1.setTextFromHtml(dictionaryEntry.getText(1) + " <b>" + legendCount + "</b> " + dictionaryEntry.getText(2))

        promoDialogText4.text = dictionaryEntry.getText(3)
        // A bonus adds a trailing "+" to the status text.
        if (data.hasBonus()) {
            promoDialogText4.append("+")
        }
        // At 7 legends or more, texts 4 and 5 are shown; below that, text 6 is followed by the
        // expiry time in bold, then text 7.
        if (legendCount >= 7) {
            promoDialogText5.text = dictionaryEntry.getText(4)
            promoDialogText6.text = dictionaryEntry.getText(5)
        } else {
            promoDialogText5.setTextFromHtml(dictionaryEntry.getText(6) + " <b>" + ValueFormat.formatDateMinutesIso(localTimeOfActivation) + "</b>")
            promoDialogText6.setTextFromHtml(dictionaryEntry.getText(7).toString())
        }

        //buttons
        playButton.setText(dictionaryEntry.button1)
        playButton.setOnClickListener { v: View -> dismissOnClick(v) }

        if (!Strings.isNotLobby()) {
            infoButton.visibility = View.VISIBLE
            infoButton.setOnClickListener { v: View -> onInfoClicked(v) }
        }

        // Clearing first keeps a second buildLayout call from adding another seven stars.
        promotionStars.removeAllViews()

        // seven stars, filled up to the reached legend count
        for (i in 0..6) {
            val image = ImageControl(context)
            // Each star is 28dp square, with 7dp of margin on both sides.
            val params = LinearLayout.LayoutParams(Strings.dpToPxInt(28), Strings.dpToPxInt(28))
            params.marginEnd = Strings.dpToPxInt(7)
            params.marginStart = Strings.dpToPxInt(7)
            // With a legendCount of 3, stars 0 to 2 are full and stars 3 to 6 are empty; a count
            // of 7 or more fills all of them, and 0 or less fills none.
            if (i < legendCount) {
                image.setImage("images/vip_legend_dialog_star_full.png")
            } else {
                image.setImage("images/vip_legend_dialog_star_empty.png")
            }
            image.layoutParams = params
            promotionStars.addView(image)
        }

    }
}
