/*
 * Models each lobby setting as an enum constant that supplies a title, a list of option labels and
 * a colour for each option, and also holds the player's current choice. Labels are read through
 * AppHelper once, when the enum is initialised. Enum constants are single shared instances, so
 * vipLevel, displayValue and changed are shared by everyone using a constant. The NICK and
 * CHAT_COLOR lists are filtered by vipLevel, so setVipLevel has to run before getOptionNames or
 * getOptionColors for them to reflect the player's level.
 */
package app.lobby.settings

import android.graphics.Color
import app.countries.EnumRegistry
import app.countries.EnumRegistry.VipLevel
import app.util.AppHelper
import app.util.ColorPalette

enum class SettingsCategory {

    NICK,
    HIGHLIGHT,
    CHAT_COLOR_TYPE,
    CHAT_COLOR,
    EMOTICONS;


    companion object {

        /**
         * Shared by all constants. It is the first NICK option and the value that isValueChanged
         * and getSelectedName treat as no colour chosen.
         */
        private val currentNickLabel = AppHelper.getString("settings_nick_current")

        fun getCurrentNick() = currentNickLabel

    }

    private var changed: Boolean = false

    private val highlightOffLabel = AppHelper.getString("settings_highlight_off")
    private val highlightMeLabel = AppHelper.getString("settings_highlight_me")
    private val highlightFriendsLabel = AppHelper.getString("settings_highlight_friends")
    private val highlightAllLabel = AppHelper.getString("settings_highlight_all")
    private val chatOffLabel = AppHelper.getString("settings_chat_off")
    private val chatMessageLabel = AppHelper.getString("settings_chat_message")
    private val chatAllLabel = AppHelper.getString("settings_chat_all")

    /**
     * Defaults to VERT, which yields no CHAT_COLOR options and only the current-nick entry for
     * NICK until setVipLevel is called.
     */
    private var vipLevel: VipLevel = VipLevel.VERT
    // Default color of all enums
    private val defaultColor = Color.parseColor("#9D9D9D")
    /**
     * Holds the chosen option label and starts empty.
     */
    private var displayValue: String = ""

    fun isValueChanged(): Boolean {
        // True for any choice other than the current-nick label, including the initial empty
        // value.
        return displayValue != currentNickLabel
    }

    fun setChanged(v: Boolean) {
        this.changed = v
    }

    fun setDisplayValue(value: String) {
        // Only a real change of value counts, and a first assignment over a blank value is not
        // flagged, so loading a stored choice leaves changed untouched. For example, blank to "A"
        // keeps changed false, while "A" to "B" sets it.
        if(this.displayValue != value) {
            if(this.displayValue.isBlank() == false) {
                changed = true
            }
            this.displayValue = value
        }
    }

    fun setVipLevel(level: VipLevel) {
        this.vipLevel = level
    }

    fun getChatOffLabel() = this.chatOffLabel

    fun getChatAllLabel() = this.chatAllLabel

    fun getOptionNames(): Array<String> {
        // For every constant, each label lines up by index with the colour at the same index in
        // getOptionColors. The adapter relies on this when it reads both arrays at one position.
        return when(this) {
            NICK -> getNickColorNames()
            HIGHLIGHT -> arrayOf(highlightOffLabel, highlightMeLabel, highlightFriendsLabel, highlightAllLabel)
            CHAT_COLOR_TYPE -> arrayOf(chatOffLabel, chatAllLabel, chatMessageLabel)
            CHAT_COLOR -> getChatColorNames()
            EMOTICONS -> arrayOf(EnumRegistry.EmoticonMode.WithAnimation.getName(), EnumRegistry.EmoticonMode.WithoutAnimation.getName(), EnumRegistry.EmoticonMode.Text.getName())
        }
    }

    fun getOptionColors(): Array<Int> {
        return when(this) {
            NICK -> getNickColorValues()
            HIGHLIGHT -> arrayOf(defaultColor.toInt(), defaultColor.toInt(), defaultColor.toInt(), defaultColor.toInt())
            CHAT_COLOR_TYPE -> arrayOf(defaultColor.toInt(), defaultColor.toInt(), defaultColor.toInt())
            CHAT_COLOR -> getChatColorValues()
            EMOTICONS -> arrayOf(defaultColor.toInt(), defaultColor.toInt(), defaultColor.toInt())
        }
    }

    fun getTitle(): String {
        return when(this) {
            NICK -> AppHelper.getString("settings_nick_color")
            HIGHLIGHT -> AppHelper.getString("settings_highlight")
            CHAT_COLOR_TYPE -> AppHelper.getString("settings_chat_color")
            CHAT_COLOR -> AppHelper.getString("settings_chat_color")
            EMOTICONS -> AppHelper.getString("settings_emoticons")
        }
    }


    fun getHighlightAllLabel() = this.highlightAllLabel

    fun getHighlightFriendsLabel() = this.highlightFriendsLabel

    fun getHighlightMeLabel() = this.highlightMeLabel

    fun getHighlightOffLabel() = this.highlightOffLabel

    // PlayerState's names for the stored chat colour and highlight choices (it keeps the labels).
    fun getDefaultValue() = this.chatOffLabel

    fun getHighlightValue() = this.chatAllLabel

    fun getOffValue() = this.highlightOffLabel

    fun getOwnNickValue() = this.highlightMeLabel

    fun getFriendsValue() = this.highlightFriendsLabel

    fun getNickOrFriendsValue() = this.highlightAllLabel

    fun getDisplayValue(): String {
        return this.displayValue
    }

    fun getSelectedColor(): Int {
        // Looks the chosen label up among the VIP level titles. A label that matches none, such as
        // the current-nick label, gets defaultColor.
        for(level: VipLevel in VipLevel.values()) {
            if(getDisplayValue() == level.getTitle()) {
                return ColorPalette.getRankColor(level.getId())
            }
        }
        return defaultColor.toInt()
    }

    fun getSelectedName(): String {
        // The current-nick entry resolves to the title of the player's own VIP level.
        return if(this.displayValue == currentNickLabel) {
            this.vipLevel.getTitle()
        } else {
            this.displayValue
        }
    }

    private fun getChatColorValues(): Array<Int> {
        val result = ArrayList<Int>()

        for(level: VipLevel in VipLevel.values()) {
            // Keeps levels above VERT and up to the player's level, in VipLevel's declaration
            // order. A VERT player therefore gets an empty array.
            if(this.vipLevel.getId() >= level.getId() && level.getId() > VipLevel.VERT.getId()) {
                result.add( ColorPalette.getRankColor(level.getId()))
            }
        }

        return result.toTypedArray()
    }

    private fun getChatColorNames(): Array<String> {
        val result = ArrayList<String>()

        for(level: VipLevel in VipLevel.values()) {
            if(this.vipLevel.getId() >= level.getId() && level.getId() > VipLevel.VERT.getId()) {
                result.add( level.getTitle())
            }
        }

        return result.toTypedArray()
    }

    private fun getNickColorValues(): Array<Int> {
        val result = ArrayList<Int>()
        // The leading defaultColor pairs with the current-nick label that getNickColorNames puts
        // first, keeping the two arrays aligned by index.
        result.add(defaultColor.toInt())
        for(level: VipLevel in VipLevel.values()) {
            if(this.vipLevel.getId() >= level.getId() && level.getId() > VipLevel.VERT.getId()) {
                result.add( ColorPalette.getRankColor(level.getId()))
            }
        }

        return result.toTypedArray()
    }

    private fun getNickColorNames(): Array<String> {
        val result = ArrayList<String>()
        // Same filter as getNickColorValues after one leading entry, so names and colours stay the
        // same length.
        result.add(currentNickLabel)

        for(level: VipLevel in VipLevel.values()) {
            if(this.vipLevel.getId() >= level.getId() && level.getId() > VipLevel.VERT.getId()) {
                result.add( level.getTitle())
            }
        }

        return result.toTypedArray()
    }

    fun hasChanged(): Boolean {
        return changed
    }

}
