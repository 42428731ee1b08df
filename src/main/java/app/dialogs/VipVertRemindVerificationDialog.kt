/*
 * Shows a one-button notice for a VIP level, with the level's name, color and flag image, followed
 * by a text that contains a link. The level comes from VipVertRemindVerificationDialogData through
 * data, which casts the params on every access and so throws if the dialog was given another
 * request type. The four dictionary texts are used at indexes 0 to 3 in layout order. Both the
 * link and the button only dismiss the dialog.
 */
package app.dialogs

import android.content.Context
import app.dialogs.DialogManager.DialogRequest
import app.dialogs.DialogManager.DialogType
import android.view.View
import app.countries.EnumRegistry
import app.util.AppHelper
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.RichTextControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class VipVertRemindVerificationDialog(context: Context) : BaseDialog(context) {

    val data: VipVertRemindVerificationDialogData
        get() = super.getParams() as VipVertRemindVerificationDialogData

    override fun buildLayout() {
        val dialogData = AppHelper.findDictionaryEntry("vip_vert_remind_verification_dialog")
        setContentView(R.layout.dialog_vip_vert_remind_verification)

        val title: TextControl = findViewById(R.id.textControl_dialog_title)
        val congratulateText: TextControl = findViewById(R.id.congratulations)
        val infoText: TextControl = findViewById(R.id.vipPointsInfo)
        val statusImage: ImageControl = findViewById(R.id.vipStatusFlag)
        val statusTitle: TextControl = findViewById(R.id.vipStatusText)
        val statusValue: TextControl = findViewById(R.id.vipStatusName)
        val remindText: RichTextControl = findViewById(R.id.remindVerificationInfo)
        val button1: ButtonControl = findViewById(R.id.button)

        val vipLevel: EnumRegistry.VipLevel = data.vipLevel
        // The enum constant's name is reformatted once here and reused both as the shown label
        // and, lowercased, as part of the flag image path.
        val vipName: String = AppHelper.formatStrFirstUpperRestLowerCase(vipLevel.name)
        // This value is handed to setTextColor below, so it is used as a color int.
        val vipLevelColor: Int = vipLevel.getDisplayRank()

        title.setText(dialogData.title)
        congratulateText.setText(dialogData.getText(0))
        infoText.setText(dialogData.getText(1))

        // The flag image name is built from the lowercased level name, so each VipLevel needs a
        // matching club_synerel_flag image.
        statusImage.setImageDrawable(GameResourceManager.getInstance().getDrawableByName(
            "images/club_synerel_flag_${vipName.lowercase()}.png"))

        statusTitle.setText(dialogData.getText(2))
        statusValue.setText(vipName)
        statusValue.setTextColor(vipLevelColor)

        statusTitle.setTextColor(ColorPalette.resolveColor(R.color.vip_orange))

        statusValue.visibility = View.VISIBLE

        remindText.setText(dialogData.getText(3))
        // Tapping any link in the reminder closes the dialog, and the listener does nothing else
        // with the URI.
        remindText.setOnUriListener { dismiss() }

        button1.setText(dialogData.button1)
        button1.setOnClickListener { dismiss() }
    }

    class VipVertRemindVerificationDialogData(val vipLevel: EnumRegistry.VipLevel) : DialogRequest(DialogType.VIP_VERT_REMIND_VERIFICATION_DIALOG)
}
