/*
 * Shows the player's promoted VIP level. The data getter casts params to VipPromoDialogData, and
 * buildLayout reads the promo level and expiry time from its UserProperties. It then fills the
 * layout from the "lobby_vip_promo" dictionary entry. Every level gets a flag image; legend levels
 * also get the gradient status view and the legend color, while other levels show a plain name in
 * the level's own color. The info button is shown only when Strings.isNotLobby() is false, and it
 * leads to a club submenu chosen by the level.
 */
package app.dialogs

import android.content.Context
import android.os.Bundle
import android.view.View
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.InfoButton
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.VipLegendGradientTextControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import com.garvirio.gamecommon.util.NotificationCenter
import app.res.LayoutIds
import app.core.ResourceIdsPrimary
import ui.ViewIds
import app.countries.EnumRegistry
import app.model.UserProperties
import app.player.ValueFormat
import app.util.Strings
import java.util.Locale

class VipPromoDialog(context: Context?) : BaseDialog(context) {

    val data: VipPromoDialogData
        get() = params as VipPromoDialogData

    private fun dismissOnClick(v: View) {
        dismiss()
    }

    /**
     * Legend levels open CLUB_VIP_LEGEND with no extras; any other level opens
     * CLUB_VIP_INFORMATION with its id stored as a short under the "vipStatus" key.
     */
    private fun onPromoClicked(promoVip: EnumRegistry.VipLevel, v: View) {
        dismiss()

        if (promoVip.isLegend()) {
            NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_SUB_MENU,
                    EnumRegistry.Section.CLUB_VIP_LEGEND)
        } else {
            val data = Bundle()
            data.putShort("vipStatus", promoVip.id)
            NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_SUB_MENU,
                    EnumRegistry.Section.CLUB_VIP_INFORMATION, data)
        }
    }

    override fun buildLayout() {
        val dictionaryEntry = Strings.findDictionaryEntry("lobby_vip_promo")

        setContentView(LayoutIds.vipPromoDialog)

        val headerTextControl = findViewById<TextControl>(ViewIds.title)
        val dialogTextControl = findViewById<TextControl>(ViewIds.congratulations)
        val promoDialogText1 = findViewById<TextControl>(ViewIds.vipPromoInfo1)
        val promoDialogStatusImage = findViewById<ImageControl>(ViewIds.vipStatusFlag)
        val promoDialogText4 = findViewById<TextControl>(ViewIds.vipStatusText)
        val promoDialogText4a = findViewById<TextControl>(ViewIds.vipStatusName)
        val promoDialogText5 = findViewById<TextControl>(ViewIds.vipPromoInfo2)
        val promoDialogText6 = findViewById<TextControl>(ViewIds.vipPromoInfo3)

        val legendStatus = findViewById<VipLegendGradientTextControl>(ViewIds.vipLegendStatusName)

        val infoButton = findViewById<InfoButton>(ViewIds.infobutton)
        val playButton = findViewById<ButtonControl>(ViewIds.button)

        // data
        val promoVip = data.userProperties.vipPromoNickColor
        val localTimeOfActivation = data.userProperties.vipPromoInfo.expireTime
        // Title-cases the enum name with Locale.ROOT, so GOLD becomes "Gold" whatever the device
        // locale. The same rank is shown as the level name and, lowercased again, forms the flag
        // file name.
        val rank = promoVip.name[0].uppercaseChar() + promoVip.name.substring(1).lowercase(Locale.ROOT)
        // displayRank is passed to setTextColor below, so here it serves as the color of the level
        // name.
        val color = promoVip.displayRank

        headerTextControl.text = dictionaryEntry.title
        dialogTextControl.text = dictionaryEntry.getText(0)

        promoDialogText1.text = dictionaryEntry.getText(1)

        // The flag file name is built from the lowercased rank, e.g.
        // "images/club_synerel_flag_gold.png", so each level needs a matching asset.
        promoDialogStatusImage.setImageDrawable(GameResourceManager.getInstance()
                .getDrawableByName("images/club_synerel_flag_" + rank.lowercase(Locale.ROOT) + ".png"))

        promoDialogText4.text = dictionaryEntry.getText(2)
        // A bonus appends "+" to the status text, as in VipLegendDialog.
        if (data.hasBonus()) {
            promoDialogText4.append("+")
        }
        // Each branch sets the visibility of both status views, so exactly one of the gradient
        // legend name and the plain name is shown. The status text color and whether text 5 or
        // text 4 is used also follow the branch.
        if (promoVip.isLegend()) {
            legendStatus.visibility = View.VISIBLE
            promoDialogText4a.visibility = View.GONE

            promoDialogText4.setTextColor(context.resources.getColor(ResourceIdsPrimary.vipStatusLegend))

            promoDialogText6.text = dictionaryEntry.getText(5)
        } else {
            promoDialogText4a.text = rank
            promoDialogText4a.setTextColor(color)

            promoDialogText4.setTextColor(context.resources.getColor(ResourceIdsPrimary.vipStatusDefault))

            legendStatus.visibility = View.GONE
            promoDialogText4a.visibility = View.VISIBLE

            promoDialogText6.text = dictionaryEntry.getText(4)
        }

        // Unlike the legend dialog, the expiry line is shown for every level, with the date in
        // bold.
        promoDialogText5.setTextFromHtml(dictionaryEntry.getText(3) + " <b>" + ValueFormat.formatDateMinutesIso(localTimeOfActivation) + " </b>")


        playButton.setText(dictionaryEntry.button1)
        playButton.setOnClickListener { v: View -> dismissOnClick(v) }

        // The listener captures promoVip, so the submenu follows the level read during this
        // buildLayout call.
        if (!Strings.isNotLobby()) {
            infoButton.visibility = View.VISIBLE
            infoButton.setOnClickListener { v: View -> onPromoClicked(promoVip, v) }
        }
    }

    class VipPromoDialogData(val userProperties: UserProperties,
                             private val bonus: Boolean) :
            DialogManager.DialogRequest(DialogManager.DialogType.VIP_PROMO_DIALOG) {

        fun hasBonus(): Boolean {
            return bonus
        }
    }
}
