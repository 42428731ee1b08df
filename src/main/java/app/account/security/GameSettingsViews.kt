/*
 * Holds the controls of a game settings screen, covering sound, chat, emoticon, graphics and
 * banner switches, chat color texts, a picker bottom sheet and a dimming view. It has no logic of
 * its own: each constructor parameter has a matching getter that returns the same instance, so
 * callers read and change the controls directly.
 */
package app.account.security

import android.view.View
import androidx.constraintlayout.widget.Group
import com.garvirio.gamecommon.baseGame.controls.SwitchControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.fragment.settings.GameSettingsBottomSheetControl

/**
 * The controls are stored as passed in and never replaced, so a getter returns the same object on
 * every call.
 */
class GameSettingsViews(
        private val switchSound: SwitchControl,
        private val switchChatMessageSound: SwitchControl,
        private val switchChat: SwitchControl,
        private val textControlEmot: TextControl,
        private val textControlGraphic: TextControl,
        private val switchGraphic: SwitchControl,
        private val switchCompatSettingsBanner: SwitchControl,
        private val groupSettingsBanners: Group,
        private val textControlNick: TextControl,
        private val textControlHighlight: TextControl,
        private val textControlChatColor: TextControl,
        private val textControlChatTypeColor: TextControl,
        private val pickerBottomSheetControl: GameSettingsBottomSheetControl,
        private val dimmingView: View,

        ) {

    /**
     * The dimming view is exposed apart from the picker bottom sheet; any showing or hiding of the
     * two together is left to the caller.
     */
    fun getDimmingView(): View {
        return dimmingView
    }

    fun getSettingsBannersGroup(): Group {
        return groupSettingsBanners
    }

    fun getPickerBottomSheet(): GameSettingsBottomSheetControl{
        return pickerBottomSheetControl
    }

    fun getChatSwitch(): SwitchControl{
        return switchChat
    }

    fun getChatMessageSoundSwitch(): SwitchControl {
        return switchChatMessageSound
    }

    fun getCompatSettingsBannerSwitch(): SwitchControl {
        return switchCompatSettingsBanner
    }

    fun getGraphicSwitch(): SwitchControl{
        return switchGraphic
    }

    fun getSoundSwitch(): SwitchControl{
        return switchSound
    }

    fun getChatColorText(): TextControl {
        return textControlChatColor
    }

    fun getChatTypeColorText(): TextControl{
        return textControlChatTypeColor
    }

    fun getEmotText(): TextControl{
        return textControlEmot
    }

    fun getGraphicText(): TextControl{
        return textControlGraphic
    }

    fun getHighlightText(): TextControl {
        return textControlHighlight
    }

    fun getNickText(): TextControl {
        return textControlNick
    }


}
