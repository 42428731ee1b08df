/*
 * Backs the game and account settings screens by turning user actions and server pushes into
 * UiState values on one LiveData that the screen observes. Five personal settings items live in a
 * fixed list: the select methods mark one as selected, setSelectedValue writes the chosen value
 * into it, and saveSettings later copies changed items into the player state, dispatches
 * notifications, tracks analytics and, for the nick, sends a ToggleRequest. The init block
 * subscribes the model to the dispatcher so the overridden handlers can update free phone changes,
 * VIP display values and notification options. The validate methods hand their input to
 * NickValidator and post the result as a state.
 */
package app.lobby.settings

import app.lobby.settings.SettingsCategory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.countries.EnumRegistry
import app.countries.PasswordResult
import app.countries.ValidationResult
import app.filter.AccountsRepository
import app.network.CommunicationViewModel
import app.network.MessageDispatcher
import app.player.PlayerAccount
import app.player.PlayerState
import app.player.PrivacySettings
import app.settings.InternalNotificationsData
import app.sound.SoundManager
import app.util.NickValidator
import analytics.Analytics
import analytics.FunctionalEvent
import com.garvirio.gamecommon.baseGame.managers.NotificationOptions
import com.garvirio.gamecommon.util.NotificationCenter
import com.garvirio.gamecommon.util.NotificationCenter.NotificationType
import game.network.request.NotificationsOptionsRequest
import game.network.request.ToggleRequest

/**
 * Extends CommunicationViewModel with the dispatcher, which supplies the communicationManager used
 * below for sending, plus the on... handlers this class overrides.
 */
class GameSettingsViewModel(
    communicationManager: MessageDispatcher,
    private val accountsRepository: AccountsRepository
) : CommunicationViewModel(communicationManager) {

    /**
     * Read from the repository on every access, not cached, so each use sees whatever player the
     * repository holds at that moment.
     */
    private val user: PlayerState get() = accountsRepository.getUser()

    /**
     * Every screen event goes through the single uiState LiveData. setValue delivers each value at
     * once to active observers, but an inactive observer only receives the latest one when it
     * becomes active.
     */
    sealed class UiState {
        object Reset: UiState()
        object Empty : UiState()
        class SettingSelected(val settingsData: SettingsCategory) : UiState()
        class SettingsList(val settingsDataCollection: ArrayList<SettingsCategory>) : UiState()
        object PaidOptionAvailable: UiState()
        object Saved: UiState()
        object Ignored: UiState()
        class Error(val error: EnumRegistry.ErrorCode) : UiState()

        class ChatVisible(val chatVisible: Boolean) : UiState()
        class PasswordValidation(val newPasswordValid: PasswordResult, val reNewPasswordValid: ValidationResult) : UiState()
        class NewPasswordValidation(val newPasswordValid: PasswordResult) : UiState()
        class ReNewPasswordValidation(val reNewPasswordValid: ValidationResult) : UiState()
        class EmailValidation(val newEmailValid: ValidationResult, val message: String? = null) : UiState()
        class ReEmailValidation(val reNewEmailValid: ValidationResult, val message: String? = null) : UiState()
        class NickValidation(val valid: ValidationResult, val message: String?) : UiState()
        class NickCheckValidation(val valid: ValidationResult, val message: String?) : UiState()
        class EmailChanged(val email: String) : UiState()
        class PhoneValidation(val phone: String, val prefixValid: ValidationResult, val phoneValid: ValidationResult) : UiState()
        class PrefixValidation(val prefixValid: ValidationResult) : UiState()
        class NotificationsOptions(val notificationsOptionsData: NotificationOptions) : UiState()
    }


    interface UserSettings {
        fun isChatOnTop(): Boolean
        fun isChatForFans(): Boolean
        fun isSoundsEnabled(): Boolean
        fun isBannerEnabled(): Boolean
        fun isAdvancedGraphics(): Boolean
        fun getFreeTelChanges(): Short
        fun getHighlight(): String
        fun getNick(): String
        fun isNotificationsEnabled(): Boolean
        fun isTranslationEnabled(): Boolean
        fun getChatColor(): String
        fun isEmotEnabled(): Boolean
        fun isMusicEnabled(): Boolean
        fun getChatColorType(): String
        fun isVoiceEnabled(): Boolean
    }

    interface AccountInfo {
        fun getEmail(): String
        fun getPhone(): String
        fun isVerified(): Boolean
        fun isPhoneVerified(): Boolean
        fun getVipLevel(): PlayerState.SocialProvider

    }

    /**
     * Mutable inside the module. getUiState hands the same object out typed as read-only LiveData.
     */
    internal val uiState = MutableLiveData<UiState>()
    internal val isLoadingLiveData = MutableLiveData<Boolean>()
    private val userSettings = MutableLiveData<UserSettings>()
    private val playerAccount = MutableLiveData<PlayerAccount>()
    private val verificationEnabled = MutableLiveData<Boolean>()
    private val freeTelChanges = MutableLiveData<Short>()
    /**
     * Order matters, because the select methods pick items by index: 0 NICK, 1 HIGHLIGHT, 2
     * CHAT_COLOR_TYPE, 3 CHAT_COLOR, 4 EMOTICONS. The same list instance is posted in
     * SettingsList, so the screen sees these exact items.
     */
    private val settingItems = arrayListOf(SettingsCategory.NICK, SettingsCategory.HIGHLIGHT, SettingsCategory.CHAT_COLOR_TYPE,SettingsCategory.CHAT_COLOR, SettingsCategory.EMOTICONS)
    /**
     * Set by a select method and cleared by setSelectedValue once the value has been written. It
     * stays null when nothing is being edited.
     */
    private var selectedSetting: SettingsCategory? = null

    /**
     * Null until onS_CMD_NOTIFICATIONS_OPTIONS stores a value. Until then saveNotificationsOptions
     * sends nothing.
     */
    private var notificationsOptions: NotificationOptions? = null
    private var accountData: InternalNotificationsData? = null
    private var privacySettings: PrivacySettings? = null

    fun getAccountData(): InternalNotificationsData? = accountData

    fun getUiState(): LiveData<UiState> =  uiState

    fun getUserSettings(): LiveData<UserSettings> = userSettings

    fun getPlayerAccount(): LiveData<PlayerAccount> = playerAccount

    /**
     * Exposes the flag that setAccountData sets from the notifications data.
     */
    fun getPlayerAccountValue(): LiveData<Boolean> = verificationEnabled

    fun getFreeTelChanges(): LiveData<Short> = freeTelChanges

    fun getPrivacySettings(): PrivacySettings? = privacySettings

    /**
     * The item is stored in selectedSetting before the VIP check, so it stays selected even when
     * Empty is posted for a player who does not match BRONZE.
     */
    fun selectChatColor() {
        selectedSetting = settingItems[3]
        if (user.matchesState(EnumRegistry.VipLevel.BRONZE)) {
            uiState.value = UiState.SettingSelected(selectedSetting!!)
        } else {
            uiState.value = UiState.Empty
        }
    }

    fun selectChatColorType(){
        selectedSetting = settingItems[2]
        if (user.matchesState(EnumRegistry.VipLevel.BRONZE)) {
            uiState.value = UiState.SettingSelected(selectedSetting!!)
        } else {
            uiState.value = UiState.Empty
        }
    }

    /**
     * Emoticons, like highlight below, opens for every player with no VIP check.
     */
    fun selectEmoticons() {
        selectedSetting = settingItems[4]
        uiState.value = UiState.SettingSelected(selectedSetting!!)
    }

    fun selectHighlight() {
        selectedSetting = settingItems[1]
        uiState.value = UiState.SettingSelected(selectedSetting!!)
    }

    fun selectNick() {
        selectedSetting = settingItems[0]
        if (user.matchesState(EnumRegistry.VipLevel.BRONZE)) {
            uiState.value = UiState.SettingSelected(selectedSetting!!)
        } else {
            uiState.value = UiState.Empty
        }
    }

    /**
     * Matches by identity against the selected item, writes the value and clears the selection.
     * Example: after selectHighlight, calling this with a value changes only HIGHLIGHT. With
     * nothing selected, no item matches and the unchanged list is reposted.
     */
    fun setSelectedValue(primaryDisplayValue: String) {
        settingItems.forEach { currentSettingItem ->
            if (currentSettingItem === selectedSetting) {
                currentSettingItem.setDisplayValue(primaryDisplayValue)
                selectedSetting = null
            }
        }

        uiState.value = UiState.SettingsList(settingItems)
    }

    /**
     * freeTelChanges is also set by onN_CMD_AVAILABLE_FREE_TEL_CHANGES, so whichever call comes
     * last decides the value.
     */
    fun onSettingsLoaded(pUserSettings: UserSettings, pPlayerAccount: PlayerAccount) {
        userSettings.value = pUserSettings
        playerAccount.value = pPlayerAccount
        freeTelChanges.value = pUserSettings.getFreeTelChanges()
    }

    /**
     * Short is signed. For example, 2 gives PaidOptionAvailable, while 0 or any negative count
     * gives the paid-option error.
     */
    fun onFreeTelChanges(freeTelChanges: Short) {
        uiState.value = if (freeTelChanges > 0) {
            UiState.PaidOptionAvailable
        } else {
            UiState.Error(EnumRegistry.ErrorCode.S_CMD_VERIFY_TEL_USE_PAID_OPTION)
        }
    }

    /**
     * The notification is dispatched first. The analytics name appends "on" or "off", so true
     * tracks "game_gamesettings_chatontop_on".
     */
    fun setChatOnTop(isChecked: Boolean) {
        NotificationCenter.dispatch(NotificationType.GAME_VIEW_SETTINGS_CHANGED)
        Analytics.track(FunctionalEvent("game_gamesettings_chatontop_" + if(isChecked) "on" else "off"))
    }

    fun setChatForFans(isChecked: Boolean) {
        NotificationCenter.dispatch(NotificationType.CHAT_FOR_FAN_SETTINGS_CHANGED)
        Analytics.track(FunctionalEvent("settings_games_chatforspectator_" + if(isChecked) "on" else "off"))
    }

    /**
     * The flag is inverted, so checked true calls setMuted(false). Only the current sound group is
     * affected, whereas setSoundsEnabled mutes every group.
     */
    fun setMusicEnabled(isChecked: Boolean) {
        SoundManager.getInstance().getCurrentGroup().setMuted(!isChecked)
    }

    fun onTranslationChanged(isChecked: Boolean) {
        NotificationCenter.dispatch(NotificationType.GAME_PERSONAL_SETTINGS_CHANGED_CHAT_TRANSLATION)
    }

    /**
     * The default is false, so a call with no argument posts a hidden chat.
     */
    fun setChatVisible(chatVisible: Boolean = false) {
        uiState.value = UiState.ChatVisible(chatVisible)
    }

    /**
     * Each of the three listed modes tracks its own event, and any other mode tracks nothing.
     * UPDATE_EMOT_OPTION is dispatched in every case. saveSettings also calls this after changing
     * the player's animation mode.
     */
    fun applyEmotOption(emotOption: EnumRegistry.EmoticonMode) {
        when (emotOption) {
            EnumRegistry.EmoticonMode.WithAnimation -> Analytics.track(FunctionalEvent("game_gamesettings_emots_withanimation"))
            EnumRegistry.EmoticonMode.WithoutAnimation -> Analytics.track(FunctionalEvent("game_gamesettings_emots_withoutanimation"))
            EnumRegistry.EmoticonMode.Text -> Analytics.track(FunctionalEvent("game_gamesettings_emots_textonly"))
            else -> {}
        }

        NotificationCenter.dispatch(NotificationType.UPDATE_EMOT_OPTION)
    }

    fun setAdvancedGraphics(isChecked: Boolean) {
        NotificationCenter.dispatch(NotificationType.GRAPHIC_SETTINGS_CHANGED)
        Analytics.track(FunctionalEvent("settings_games_advancedgraphic_" + if(isChecked) "on" else "off"))
    }

    fun showSaved() {
        uiState.value = UiState.Saved
    }

    fun setSoundsEnabled(isChecked: Boolean) {
        SoundManager.getInstance().setMutedAll(!isChecked)
        Analytics.track(FunctionalEvent("game_gamesettings_sounds_" + if(isChecked) "on" else "off"))
    }

    fun setBannerEnabled(enabled: Boolean) {
        NotificationCenter.dispatch(NotificationType.DASHBOARD_BANNER_SETTINGS_CHANGED)
        Analytics.track(FunctionalEvent("settings_games_banner_" + if (enabled) "on" else "off"))
    }

    /**
     * Received options are stored and posted by onS_CMD_NOTIFICATIONS_OPTIONS.
     */
    fun requestNotificationsOptions() {
        communicationManager.sendCommand(449)
    }

    /**
     * Rebuilds every item from the player. It first applies the player's display state as the VIP
     * level, then picks the value per category. NICK shows the camel-case VIP nick name unless the
     * nick colour is the current VIP one, in which case it shows
     * SettingsCategory.getCurrentNick(). The whole list is posted at the end.
     */
    fun refreshVipSettings() {
        settingItems.forEach { item ->
            item.setVipLevel(user.resolveDisplayState())

            when (item) {
                SettingsCategory.NICK -> {
                    var nick = user.vipNick.nameInCamelCase
                    if (user.isNickColorCurrentVip()) {
                        nick = SettingsCategory.getCurrentNick()
                    }
                    item.setDisplayValue(nick)
                }
                SettingsCategory.HIGHLIGHT -> item.setDisplayValue(user.highlightType)
                SettingsCategory.CHAT_COLOR_TYPE -> item.setDisplayValue(user.getChatColorType())
                SettingsCategory.CHAT_COLOR -> item.setDisplayValue(user.getChatColor())
                SettingsCategory.EMOTICONS -> item.setDisplayValue(user.animationMode.getName())
                else -> {}
            }

        }
        uiState.value = UiState.SettingsList(settingItems)
    }

    /**
     * The two codes listed in isRegistrationError become Ignored so the screen shows nothing.
     * Every other code is posted as an Error.
     */
    fun onError(error: EnumRegistry.ErrorCode) {
        uiState.value = if (isRegistrationError(error)) UiState.Ignored else UiState.Error(error)
    }

    fun validatePrefix(prefix: String) {
        uiState.value = UiState.PrefixValidation(NickValidator.normalizePrefix(prefix))
    }

    /**
     * Sends only when options have been received and their changed flag is set. Otherwise nothing
     * happens.
     */
    fun saveNotificationsOptions() {
        notificationsOptions?.takeIf { it.changed }?.let {
            communicationManager.send(NotificationsOptionsRequest(it))
        }
    }



    fun validateEmailChange(email: String, reEmail: String) {
        var emailValid = ValidationResult.VALID
        var reEmailValid = ValidationResult.VALID

        if (email.isBlank() || reEmail.isBlank()) {
            if (email.isEmpty())  emailValid = ValidationResult.INVALID
            if (reEmail.isEmpty()) reEmailValid = ValidationResult.INVALID
        } else {
            emailValid = NickValidator.validateEmail(email)
            reEmailValid = NickValidator.validateEmailChange(email, reEmail)

            when {
                !emailValid.isValid() -> {
                    uiState.value = UiState.EmailValidation(emailValid, ResourceStrings.emailErrorMessage())
                    return
                }
                !reEmailValid.isValid() -> {
                    uiState.value = UiState.ReEmailValidation(reEmailValid, ResourceStrings.reEmailErrorMessage())
                    return
                }
                else -> {
                    uiState.value = UiState.EmailChanged(email)
                    return
                }
            }
        }

        uiState.value = UiState.EmailValidation(emailValid, null)
        uiState.value = UiState.ReEmailValidation(reEmailValid, null)
    }


    /**
     * Passes true, so the result arrives as NickValidation rather than NickCheckValidation.
     */
    fun validateNick(nick: String?) {
        checkNick(nick, true)
    }

    /**
     * The new password is rated against the current player's nick, and the confirmation is checked
     * separately. Both results travel in one state.
     */
    fun validatePasswordChange(newPassword: String, reNewPassword: String) {
        val passwordValid = NickValidator.classifyChatMessage(user.nick, newPassword)
        val reNewPasswordValid = NickValidator.validateRePassword(newPassword, reNewPassword)

        uiState.value = UiState.PasswordValidation(passwordValid, reNewPasswordValid)
    }

    fun resetPasswordState() {
        uiState.value = UiState.Reset
    }

    /**
     * Does nothing until setPrivacySettings has supplied an object.
     */
    fun submitDataModel(dataModel: DataModel) {
        privacySettings?.update(dataModel)
    }

    /**
     * The error message is attached whatever the result, so the observer decides whether to show
     * it based on the validation value.
     */
    fun validateEmail(email: String?) {
        uiState.value = UiState.EmailValidation(NickValidator.validateEmail(email), ResourceStrings.emailErrorMessage())
    }

    fun validatePassword(nick: String, password: String?) {
        uiState.value = UiState.NewPasswordValidation(NickValidator.classifyChatMessage(nick, password))
    }

    /**
     * The first failing check wins: null or blank (no message), then format, then allowed list.
     * Example: "" gives INVALID with a null message. After the isNullOrBlank branch fails, nick is
     * smart-cast to non-null for the later checks.
     */
    fun checkNick(nick: String?, alternativeNick: Boolean) {
        var nickValid = ValidationResult.VALID
        var message: String? = null

        when {
            nick.isNullOrBlank() -> {
                nickValid = ValidationResult.INVALID
            }
            !NickValidator.isNickValid(nick) -> {
                nickValid = ValidationResult.INVALID
                message = ResourceStrings.nickFormatErrorMessage()
            }
            !NickValidator.isNickAllowed(nick) -> {
                nickValid = ValidationResult.INVALID
                message = ResourceStrings.nickNotAllowedErrorMessage()
            }
        }

        uiState.value = if (alternativeNick) {
            UiState.NickValidation(nickValid, message)
        } else {
            UiState.NickCheckValidation(nickValid, message)
        }
    }

    /**
     * Checks only the confirmation field against the new email, always attaching the re-email
     * message.
     */
    fun validateNewEmail(newEmail: String, reEmail: String?) {
        val valid = NickValidator.validateEmailChange(newEmail, reEmail)
        uiState.value = UiState.ReEmailValidation(valid, ResourceStrings.reEmailErrorMessage())
    }

    fun validateNewPassword(newPassword: String, rePassword: String?) {
        uiState.value = UiState.ReNewPasswordValidation(NickValidator.validateNewPassword(newPassword, rePassword))
    }

    /**
     * Only items whose hasChanged is true are written. NICK goes through applySetting, which sends
     * a request to the server. The other categories update the player, dispatch their own
     * notification and track analytics named after the display value.
     */
    fun saveSettings() {
        settingItems.forEach { item ->
            if (item.hasChanged()) {
                when (item) {
                    SettingsCategory.NICK -> {
                        // The nick colour counts as the current VIP one only when the item reports
                        // no value change.
                        user.setNickColorCurrentVip(!item.isValueChanged())
                        applySetting(item)
                    }
                    SettingsCategory.HIGHLIGHT -> {
                        user.highlightType = item.getDisplayValue()
                        NotificationCenter.dispatch(NotificationType.GAME_PERSONAL_SETTINGS_CHANGED_HIGHLIGHT)
                        Analytics.track(FunctionalEvent("game_gamesettings_personal_highlight_" + item.getDisplayValue()))
                    }
                    SettingsCategory.CHAT_COLOR_TYPE -> {
                        user.setChatColorType(item.getDisplayValue())
                        NotificationCenter.dispatch(NotificationType.GAME_PERSONAL_SETTINGS_CHANGED_CHAT_COLOR_TYPE)
                        Analytics.track(FunctionalEvent("game_gamesettings_personal_chatcolortype_" + item.getDisplayValue()))
                    }
                    SettingsCategory.CHAT_COLOR -> {
                        user.setSecondaryKeyValue(item.getDisplayValue())
                        NotificationCenter.dispatch(NotificationType.GAME_PERSONAL_SETTINGS_CHANGED_CHAT_COLOR)
                        Analytics.track(FunctionalEvent("game_gamesettings_personal_chatcolor_" + item.getDisplayValue()))
                    }
                    SettingsCategory.EMOTICONS -> {
                        val option = EnumRegistry.EmoticonMode.fromName(item.getDisplayValue())
                        user.animationMode = option
                        applyEmotOption(option)
                        Analytics.track(FunctionalEvent("game_gamesettings_personal_emoticons_" + item.getDisplayValue()))
                    }
                    else -> {}
                }
            }
        }
    }
    /**
     * Calls super first, then publishes the count so observers of getFreeTelChanges see server
     * updates.
     */
    override fun onN_CMD_AVAILABLE_FREE_TEL_CHANGES(freeTelChanges: Short) {
        super.onN_CMD_AVAILABLE_FREE_TEL_CHANGES(freeTelChanges)
        this.freeTelChanges.value = freeTelChanges
    }

    /**
     * A VIP change can alter the display state and nick, so the whole list is rebuilt and
     * reposted.
     */
    override fun onN_CMD_PLAYER_VIP_CHANGED(nick: Long, vipState: Short) {
        super.onN_CMD_PLAYER_VIP_CHANGED(nick, vipState)
        refreshVipSettings()
    }

    /**
     * Keeps the options so saveNotificationsOptions can send them back later, and clears the
     * loading flag once they are shown.
     */
    override fun onS_CMD_NOTIFICATIONS_OPTIONS(pNotificationsOptionsData: NotificationOptions) {
        notificationsOptions = pNotificationsOptionsData
        uiState.value = UiState.NotificationsOptions(pNotificationsOptionsData)
        isLoadingLiveData.value = false
    }

    fun setAccountData(data: InternalNotificationsData) {
        accountData = data
        // Verification is shown as available only while the in-app notifications are on.
        verificationEnabled.value = data.on
    }

    fun setPrivacySettings(privacySettings: PrivacySettings) {
        this.privacySettings = privacySettings
    }

    /**
     * When both phone and phoneToVerify are blank, only an empty prefix or phone is marked
     * INVALID, and the posted number stays phoneToVerify. Otherwise the parts are checked only if
     * the full number fails. For example, prefix "44" and phone "123" become "(44)123", and if
     * isFullPhoneValid accepts that, both results stay VALID.
     */
    fun validatePhone(prefix: String, phone: String = "", phoneToVerify: String = "") {
        var prefixValid = ValidationResult.VALID
        var phoneValid = ValidationResult.VALID
        var phoneValue = phoneToVerify

        if (phone.isBlank() && phoneValue.isBlank()) {
            if (prefix.isEmpty()) prefixValid = ValidationResult.INVALID
            if (phone.isEmpty()) phoneValid = ValidationResult.INVALID
        } else {
            // Without an explicit number, the full number is built from prefix and phone
            if (phoneValue.isBlank()) {
                phoneValue = java.lang.String.format("(%s)%s", prefix, phone)
            }
            if (!NickValidator.isFullPhoneValid(phoneValue)) {
                if (!NickValidator.isPrefixValid(prefix)) prefixValid = ValidationResult.INVALID
                if (!NickValidator.isPhoneValid(phone)) phoneValid = ValidationResult.INVALID
            }
        }

        uiState.value = UiState.PhoneValidation(phoneValue, prefixValid, phoneValid)

    }

    /**
     * The state starts from the player's display-state id. Because the loop never breaks, the last
     * level whose title equals the selected name wins, and with no match the current id is kept.
     * Clearing the changed flag after sending stops a second save from sending again.
     */
    private fun applySetting(setting: SettingsCategory) {
        var state = user.resolveDisplayState().getId()

        // Use the id of the VIP level whose title matches the selected name
        for (currentLevel in EnumRegistry.VipLevel.values()) {
            if (setting.getSelectedName() == currentLevel.getTitle()) {
                state = currentLevel.getId()
            }
        }

        if (setting.hasChanged()) {
            communicationManager.send(ToggleRequest(state, setting.isValueChanged()))
            setting.setChanged(false)
        }
    }


    /**
     * Returns true for exactly two codes: social account linked elsewhere and nick taken.
     */
    private fun isRegistrationError(error: EnumRegistry.ErrorCode): Boolean {
        return error == EnumRegistry.ErrorCode.S_CMD_REG_ACCOUNT_SOCIAL_CONNECTED_WITH_OTHER_ACCOUNT ||
                error == EnumRegistry.ErrorCode.S_CMD_REG_ACCOUNT_NICK_TAKEN
    }

    /**
     * Declared after every property, so uiState and the other fields already exist before any
     * subscribed command can call a handler.
     */
    init {
        subscribeToCommands(this, 450)
        subscribeToCommands(this, 631)
        subscribeToCommands(this, 722)
    }

    /** Makes the model of a settings page (game settings, account settings) with that page's connection and accounts. */
    class Factory(private val communicationManager: MessageDispatcher, private val accountsRepository: AccountsRepository) :
        ViewModelProvider.Factory {
        /**
         * Always builds a GameSettingsViewModel whatever modelClass is asked for, so this factory
         * must only be used to request this class.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = GameSettingsViewModel(communicationManager, accountsRepository) as T
    }
}
