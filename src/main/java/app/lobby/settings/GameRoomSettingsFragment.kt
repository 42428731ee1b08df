/*
 * Shows and edits the settings of the current game room: per-user switches (sound, chat message
 * sound, chat, big win and new tournament notifications, chat translation), owner controls for the
 * room's access status, password and spectator chat, and rows that open pickers for chat
 * appearance values. onCreate builds both view models and subscribes to their LiveData.
 * onCreateView collects the controls into a SettingsViews holder. onResumeView asks for the user,
 * and the UserLoadedState answer binds every control through bindUserSettings. Switch handlers
 * write to the PlayerState, the settings database entry or the view model at once, while a room
 * status choice is held until the confirm button applies it. settingsViews is null outside the
 * view's lifetime, so every handler reads it through a null check.
 */
package app.lobby.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import analytics.Analytics
import analytics.FunctionalEvent
import app.core.GameManager2
import com.garvirio.game.R
import app.countries.EnumRegistry
import app.game.TicketInfo
import app.player.PlayerState
import app.settings.SettingsDatabase
import app.slots.ui.GameRoomViewModel
import app.sound.SoundManager
import app.ui.ext.clear
import app.ui.ext.getTextOrEmpty
import app.ui.ext.hideKeyboard
import app.ui.ext.makeGone
import app.ui.ext.makeVisible
import app.ui.ext.setCheckedInstantly
import app.ui.ext.showTooltipWithFade
import app.util.AppHelper
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.controls.BottomSheetListener
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.InfoButton
import com.garvirio.gamecommon.baseGame.controls.RadioButtonControl
import com.garvirio.gamecommon.baseGame.controls.SwitchControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl
import com.garvirio.gamecommon.baseGame.fragment.settings.GameSettingsBottomSheetControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel
import errorreport.ErrorHandlerImpl
import kotlin.jvm.internal.Ref
import worker8.com.github.radiogroupplus.RadioGroupPlus

class GameRoomSettingsFragment: BaseSettingsFragment(), BottomSheetListener {
    /**
     * Scoped to this fragment through viewModels(). The JvmName gives the property's getter its
     * own JVM name, ownAuthViewModel.
     */
    @get:JvmName("ownAuthViewModel") private val authViewModel: AuthViewModel by viewModels()

    /**
     * Set in onCreateView and cleared in onDestroyView. Asynchronous callbacks may arrive while it
     * is null, and they then do nothing to the views.
     */
    private var settingsViews: SettingsViews? = null
    /**
     * Records which SettingsViews holder already has a RoomPasswordWatcher. bindUserSettings runs
     * on every user load, and this keeps it from adding a second watcher to the same password
     * field. onDestroyView resets the field, so the next view gets a watcher of its own.
     */
    private var passwordWatcherViews: SettingsViews? = null
    /**
     * Assigned in onCreate, which the fragment lifecycle runs before onCreateView. onCreateView
     * already calls refreshVipSettings on it.
     */
    private lateinit var viewModel: GameSettingsViewModel
    private lateinit var gameViewModel: GameRoomViewModel

    companion object {
        fun createFragment(): GameRoomSettingsFragment {
            return GameRoomSettingsFragment()
        }
    }

    /**
     * Groups every control that bindUserSettings and the handlers touch. Handlers then take a
     * single argument, and all view references can be dropped at once.
     */
    class SettingsViews(
        val switchControlSettingsChatForSpectator: SwitchControl,
        val groupRoomAdminHeaderControls: Group,
        val groupRoomAdminChatForSpectatorControls: Group,
        val textControlSettingsAdmin: TextControl,
        val textControlSettingsRoomStatus: TextControl,
        val radioGroupSettingsGameAdmin: RadioGroupPlus,
        val radioButtonSettingsPublic: RadioButtonControl,
        val radioButtonSettingsForFriends: RadioButtonControl,
        val radioButtonSettingsPrivate: RadioButtonControl,
        val editControlSettingsRoomPassword: EditControl,
        val buttonControlConfirmRoomStatus: ButtonControl,
        val switchSound: SwitchControl,
        val switchChatMessageSound: SwitchControl,
        val switchBigWinNotifications: SwitchControl,
        val textControlSettingsNewTournamentNotification: TextControl,
        val switchNewTournamentNotifications: SwitchControl,
        val infoButtonSettingsNewTournamentNotification: InfoButton,
        val switchChat: SwitchControl,
        val textControlEmot: TextControl,
        val textControlNick: TextControl,
        val textControlHighlight: TextControl,
        val textControlChatColor: TextControl,
        val textControlChatTypeColor: TextControl,
        val switchControlChatTranslation: SwitchControl,
        val pickerBottomSheetControl: GameSettingsBottomSheetControl,
        val dimmingView: android.view.View
    )

    /**
     * A picked value has already reached the view model through onDisplayValuesChanged, so
     * submitting adds nothing here.
     */
    override fun onSubmit() {
        // do nothing
    }

    override fun onDisplayValuesChanged(
        primaryDisplayValue: String,
        secondaryDisplayValue: String
    ) {
        // Only the primary display value is passed on. The secondary value is ignored.
        viewModel.setSelectedValue(primaryDisplayValue)
    }

    /**
     * The tooltip is always dismissed first. If the picker sheet is expanded, it is collapsed and
     * the back press is consumed (true), so a first back press closes the sheet and a second one
     * reaches the base class.
     */
    override fun onBackPressed(): Boolean {
        dismissTooltip()
        settingsViews?.pickerBottomSheetControl?.let {
            if (it.isExpanded()) {
                it.hide()
                return true
            }
        }
        return super.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        root: android.view.View,
        savedInstanceState: android.os.Bundle?
    ): android.view.View {
        // Inflated with no parent and not attached. The caller places the returned view.
        val view = inflater.inflate(R.layout.fragment_game_room_settings, null, false)

        val chatForSpectatorSwitch =
            view.findViewById<SwitchControl>(R.id.switchControlSettingsChatForSpectator)
        val roomAdminHeaderGroup =
            view.findViewById<Group>(R.id.groupRoomAdminHeaderControls)
        val chatForSpectatorGroup =
            view.findViewById<Group>(R.id.groupRoomAdminChatForSpectatorControls)
        val settingsAdminText = view.findViewById<TextControl>(R.id.textControlSettingsAdmin)
        val roomStatusText = view.findViewById<TextControl>(R.id.textControlSettingsRoomStatus)
        val gameAdminRadioGroup =
            view.findViewById<RadioGroupPlus>(R.id.radioGroupSettingsGameAdmin)
        val publicRadioButton =
            view.findViewById<RadioButtonControl>(R.id.radioButtonSettingsPublic)
        val friendsRadioButton =
            view.findViewById<RadioButtonControl>(R.id.radioButtonSettingsForFriends)
        val privateRadioButton =
            view.findViewById<RadioButtonControl>(R.id.radioButtonSettingsPrivate)
        val roomPasswordControl =
            view.findViewById<EditControl>(R.id.editControlSettingsRoomPassword)
        val confirmRoomStatusButton =
            view.findViewById<ButtonControl>(R.id.buttonControlConfirmRoomStatus)
        val soundSwitch = view.findViewById<SwitchControl>(R.id.switchControlSettingsSounds)
        val chatMessageSoundSwitch =
            view.findViewById<SwitchControl>(R.id.switchControlSettingsChatMessageSound)
        val bigWinSwitch = view.findViewById<SwitchControl>(R.id.switchControlSettingsBigWinNotification)

        val newTournamentText =
            view.findViewById<TextControl>(R.id.textControlSettingsNewTournamentNotification)
        val newTournamentSwitch =
            view.findViewById<SwitchControl>(R.id.switchControlSettingsNewTournamentNotification)
        val newTournamentInfoButton =
            view.findViewById<InfoButton>(R.id.infoButtonSettingsNewTournamentNotification)

        val chatSwitch = view.findViewById<SwitchControl>(R.id.switchControlSettingsChat)
        val emoticonsText = view.findViewById<TextControl>(R.id.textControlEmoticonsValue)
        val nickText = view.findViewById<TextControl>(R.id.textControlValueNick)
        val highlightText = view.findViewById<TextControl>(R.id.textControlValueHighlight)
        val chatColorText = view.findViewById<TextControl>(R.id.textControlValueChatColor)
        val chatTypeColorText = view.findViewById<TextControl>(R.id.textControlValueChatTypeColor)
        val chatTranslationSwitch = view.findViewById<SwitchControl>(R.id.switchControlChatTranslation)

        val pickerBottomSheet: GameSettingsBottomSheetControl =
            view.findViewById(R.id.pickerBottomSheetControlSettings)
        val dimmingView: android.view.View = view.findViewById(R.id.viewGameSettingsDimming)

        // A new holder is built each time the view is created. The handlers set up later in
        // bindUserSettings capture this instance.
        settingsViews = SettingsViews(
            switchControlSettingsChatForSpectator = chatForSpectatorSwitch,
            groupRoomAdminHeaderControls = roomAdminHeaderGroup,
            groupRoomAdminChatForSpectatorControls = chatForSpectatorGroup,
            textControlSettingsAdmin = settingsAdminText,
            textControlSettingsRoomStatus = roomStatusText,
            radioGroupSettingsGameAdmin = gameAdminRadioGroup,
            radioButtonSettingsPublic = publicRadioButton,
            radioButtonSettingsForFriends = friendsRadioButton,
            radioButtonSettingsPrivate = privateRadioButton,
            editControlSettingsRoomPassword = roomPasswordControl,
            buttonControlConfirmRoomStatus = confirmRoomStatusButton,
            switchSound = soundSwitch,
            switchChatMessageSound = chatMessageSoundSwitch,
            switchBigWinNotifications = bigWinSwitch,
            textControlSettingsNewTournamentNotification = newTournamentText,
            switchNewTournamentNotifications = newTournamentSwitch,
            infoButtonSettingsNewTournamentNotification = newTournamentInfoButton,
            switchChat = chatSwitch,
            textControlEmot = emoticonsText,
            textControlNick = nickText,
            textControlHighlight = highlightText,
            textControlChatColor = chatColorText,
            textControlChatTypeColor = chatTypeColorText,
            switchControlChatTranslation = chatTranslationSwitch,
            pickerBottomSheetControl = pickerBottomSheet,
            dimmingView = dimmingView
        )

        // Back events registered here are routed to onBackPressed, so they get the same tooltip
        // and picker handling.
        registerBackHandler { handleBack() }

        root.setBackground(GameResourceManager.getInstance().loadRepeatingTile("images/bank_purchase_pattern.png"))

        // The uiState observer was attached in onCreate, and settingsViews is set just above. Any
        // state produced by this refresh can therefore reach the views.
        viewModel.refreshVipSettings()

        return view
    }

    private fun handleBack(): Boolean {
        return onBackPressed()
    }

    override fun setupHeaderText(pView: android.view.View) {
        val headerText = pView.findViewById<TextControl>(R.id.textControlHeader)
        headerText.setText(ResourceStrings.gameSettingsTitle())
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

        // The view models need constructor arguments, hence the hand-written factories.
        // ViewModelProvider keyed to this fragment uses a factory only when no instance exists
        // yet. The unchecked cast holds because each factory is asked only for its own class.
        val settingsFactory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return GameSettingsViewModel(
                    communicationManager,
                    accountsManager
                ) as T
            }
        }
        viewModel = ViewModelProvider(this, settingsFactory).get(GameSettingsViewModel::class.java)

        val gameRoomFactory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return GameRoomViewModel(notifier, GameManager2.getInstance().getGamesRepository()) as T
            }
        }
        gameViewModel = ViewModelProvider(this, gameRoomFactory).get(GameRoomViewModel::class.java)

        // The observers use the fragment, not its view, as lifecycle owner, so they stay
        // subscribed while the view is destroyed. Their handlers go through settingsViews?. for
        // that reason.
        authViewModel.getStateLiveData().observe(this) { state ->
            onAuthStateChanged(state)
        }
        viewModel.uiState.observe(this) { state ->
            onViewStateChanged(state)
        }
        viewModel.isLoadingLiveData.observe(this) { isLoading ->
            onLoadingChanged(isLoading)
        }
    }

    /**
     * The tooltip is dismissed before the view references are dropped. Resetting
     * passwordWatcherViews lets a recreated view get its own password watcher.
     */
    override fun onDestroyView() {
        dismissTooltip()
        settingsViews = null
        passwordWatcherViews = null
        super.onDestroyView()
    }

    /**
     * The user is loaded (its answer binds the views: posted now, while this page observes it; in
     * onCreateView it waited for no observer) and the current game room is pushed before the base
     * resume logic runs.
     */
    override fun onResumeView() {
        authViewModel.loadUser()
        pushCurrentGameRoom()
        super.onResumeView()
    }

    /** Leaving the page saves what was picked on it; the page opened again shows the saved values (refreshVipSettings). */
    override fun onPause() {
        viewModel.saveSettings()
        super.onPause()
    }

    /**
     * Acts only when gamesManager exists and reports isInGame. The room at currentWid is then
     * handed to gameViewModel.
     */
    private fun pushCurrentGameRoom() {
        gamesManager?.takeIf { it.isInGame }?.let { manager ->
            val gameRoom = manager.getGameRoom(manager.currentWid)
            gameViewModel.changeTableSettings(gameRoom)
        }
    }

    /**
     * Only the loaded user (authViewModel.loadUser's answer) binds the views. Any other auth state
     * is ignored.
     */
    private fun onAuthStateChanged(state: AuthViewModel.AuthState?) {
        if (state is AuthViewModel.AuthState.UserLoadedState) {
            bindUserSettings(state.user)
            val user = GameManager2.getInstance().getUserDatabase(state.user.nick)
            viewModel.setAccountData(user.state)
        }
    }

    /**
     * Each switch receives its stored value through setCheckedInstantly before its listener is
     * set, and the handlers capture the user, the room and this holder. The room always comes from
     * gamesManager.currentWid.
     */
    private fun bindUserSettings(user: PlayerState) {
        settingsViews?.run {
            val gameRoom: TicketInfo =
                gamesManager.getGameRoom(gamesManager.currentWid)

            switchSound.setCheckedInstantly(user.isVisible)
            switchSound.setOnCheckedChangeListener { button, isChecked ->
                onSoundsSwitchChanged(user, this, button, isChecked)
            }

            // The chat message sound switch is usable only while user.isVisible holds, which is
            // the same value that checks the sound switch. onSoundsSwitchChanged keeps the two in
            // step afterwards.
            switchChatMessageSound.setEnabled(user.isVisible)
            switchChatMessageSound.setClickable(user.isVisible)
            switchChatMessageSound.setCheckedInstantly(user.isActive)
            switchChatMessageSound.setOnCheckedChangeListener { button, isChecked ->
                applyVisibleSwitch(switchChatMessageSound, user, button, isChecked)
            }

            switchChat.setCheckedInstantly(user.isEnabled)
            switchChat.setOnCheckedChangeListener { button, isChecked ->
                onMessageSwitchChanged(user, button, isChecked)
            }

            switchBigWinNotifications.setCheckedInstantly(user.isBigWinChatEnabled)
            switchBigWinNotifications.setOnCheckedChangeListener { button, isChecked ->
                onSoundChanged(user, button, isChecked)
            }

            // The tournament notification flag is stored per game type in the user's database
            // entry. Looking it up with the current room's game type gives the value for this kind
            // of room only.
            val entry =
                GameManager2.getInstance().getUserDatabase(user.nick)
            switchNewTournamentNotifications.setCheckedInstantly(
                entry.isNewTournamentNotificationsOn(gameRoom.getGameType())
            )
            switchNewTournamentNotifications.setOnCheckedChangeListener { button, isChecked ->
                onSpectatorChatChanged(entry, gameRoom, button, isChecked)
            }

            switchControlChatTranslation.setCheckedInstantly(
                user.isVerified
            )
            switchControlChatTranslation.setOnCheckedChangeListener { button, isChecked ->
                onChatChanged(user, button, isChecked)
            }

            infoButtonSettingsNewTournamentNotification.setOnClickListener {
                onNotificationsInfoClick(it)
            }

            radioButtonSettingsPublic.setOnClickListener {
                onPublicOptionClick(this, it)
            }

            radioButtonSettingsForFriends.setOnClickListener {
                onFriendsOptionClick(this, it)
            }

            radioButtonSettingsPrivate.setOnClickListener {
                onPrivateOptionClick(this, it)
            }

            // Status picked in the radio group; applied to the room only after confirmation
            val statusFromSettings = gameRoom.getEffectiveAccess()
            // A Ref so that the radio group handler and the confirm button handler share one
            // mutable value. It starts at the room's effective access, so returning the pick to
            // the current status hides the confirm button again.
            val statusToConfirm =
                Ref.ObjectRef<EnumRegistry.ShopVisibility>().apply { element = statusFromSettings }

            radioGroupSettingsGameAdmin.setOnCheckedChangeListener {
                    radioGroupPlus, checkedId ->
                onRoomStatusRadioChanged(this, statusToConfirm, gameRoom, radioGroupPlus, checkedId)
            }

            buttonControlConfirmRoomStatus.setOnClickListener {
                onConfirmStatusClicked(statusToConfirm, this, gameRoom, it)
            }

            // Passwords are limited to 16 characters.
            editControlSettingsRoomPassword.setMaxLength(16)
            // Identity comparison: the same holder rebound for a new user load keeps its single
            // watcher.
            if (passwordWatcherViews !== this) {
                editControlSettingsRoomPassword.addTextChangedListener(RoomPasswordWatcher(this))
                passwordWatcherViews = this
            }

            // In a spin mode room, the header and spectator chat groups show when user.isLimited()
            // or the room matches the user's name, and the status radio group is always hidden. In
            // any other room, the spectator chat group is hidden, and the header and radio group
            // show only on a name match. Example: a non-spin room and a limited user whose name
            // does not match leave all three hidden.
            if (gameRoom.hasSpinMode()) {
                if (user.isLimited() || gameRoom.matchesName(user)) {
                    groupRoomAdminHeaderControls.makeVisible()
                    groupRoomAdminChatForSpectatorControls.makeVisible()
                } else {
                    groupRoomAdminHeaderControls.makeGone()
                    groupRoomAdminChatForSpectatorControls.makeGone()
                }
                radioGroupSettingsGameAdmin.makeGone()
            } else {
                groupRoomAdminChatForSpectatorControls.makeGone()

                if (gameRoom.matchesName(user)) {
                    groupRoomAdminHeaderControls.makeVisible()
                    radioGroupSettingsGameAdmin.makeVisible()
                } else {
                    groupRoomAdminHeaderControls.makeGone()
                    radioGroupSettingsGameAdmin.makeGone()
                }
            }

            switchControlSettingsChatForSpectator.setCheckedInstantly(
                gameRoom.isLockedForObservers
            )
            switchControlSettingsChatForSpectator.setOnCheckedChangeListener { button, isChecked ->
                onGameSettingChanged(gameRoom, button, isChecked)
            }

            // Calling check fires the radio group listener set above, so statusToConfirm and the
            // confirm button are computed here as well. If the group was hidden above,
            // onRoomStatusRadioChanged keeps the password field hidden even for PRIVATE.
            when (EnumRegistry.ShopVisibility.fromCode(gameRoom.shape)) {
                EnumRegistry.ShopVisibility.PUBLIC -> {
                    radioGroupSettingsGameAdmin.check(radioButtonSettingsPublic.id)
                }
                EnumRegistry.ShopVisibility.FRIENDS -> {
                    radioGroupSettingsGameAdmin.check(radioButtonSettingsForFriends.id)
                }
                EnumRegistry.ShopVisibility.PRIVATE -> {
                    radioGroupSettingsGameAdmin.check(radioButtonSettingsPrivate.id)
                    // Only a private room fills the password field, and its text comes from the
                    // room's description.
                    editControlSettingsRoomPassword.setText(gameRoom.description)
                }
                else -> radioGroupSettingsGameAdmin.makeGone()
            }

            // Club and poker room categories get the game/table wording. Every other category gets
            // the room wording.
            if (gameRoom.gameType.category != EnumRegistry.GameCategory.GAME_CATEGORIES_CLUB
                    && gameRoom.gameType.category != EnumRegistry.GameCategory.GAME_CATEGORIES_POKER_ROOM) {
                textControlSettingsAdmin.setText(AppHelper.LS("game_room_settings_admin"))
                textControlSettingsRoomStatus.setText(AppHelper.LS("room_status"))
                editControlSettingsRoomPassword.setHint(AppHelper.LS("room_password"))
            } else {
                textControlSettingsAdmin.setText(AppHelper.LS("game_settings_admin"))
                textControlSettingsRoomStatus.setText(AppHelper.LS("table_status"))
                editControlSettingsRoomPassword.setHint(AppHelper.LS("table_password"))
            }

            pickerBottomSheetControl.visibility = View.VISIBLE
            // This fragment becomes the sheet's listener, receiving onDisplayValuesChanged and
            // onSubmit. The dimming view is handed over right after.
            pickerBottomSheetControl.setup(this@GameRoomSettingsFragment)
            pickerBottomSheetControl.dimmingView = dimmingView

            // Each value row asks the view model to open its picker. The nick row calls selectNick
            // via onAdminClicked, and the highlight row calls selectHighlight via onNickClicked.
            // The answer comes back as a SettingSelected state.
            textControlNick.setOnClickListener { onAdminClicked(it) }
            textControlHighlight.setOnClickListener { onNickClicked(it) }
            textControlChatColor.setOnClickListener { onChatColorClicked(it) }
            textControlChatTypeColor.setOnClickListener { onChatTypeColorClicked(it) }
            textControlEmot.setOnClickListener { onEmoticonsClicked(it) }
        }
    }

    /**
     * Only the end of loading acts: the tournament switch stops its loading state, and the info
     * button and label get the enabled text colour. A true value changes nothing here.
     */
    private fun onLoadingChanged(isLoading: Boolean) {
        settingsViews?.let {
            if (!isLoading) {
                it.switchNewTournamentNotifications.stopLoading()
                it.infoButtonSettingsNewTournamentNotification.setButtonColor(
                    ColorPalette.resolveColor(R.color.enabled_text)
                )
                it.textControlSettingsNewTournamentNotification.setTextColor(
                    ColorPalette.resolveColor(R.color.enabled_text)
                )
            }
        }
    }

    /**
     * SettingSelected closes an open sheet first, so the new title and data replace the old ones
     * before it expands again. SettingsList is read by fixed position: 0 nick, 1 highlight, 2 chat
     * type colour, 3 chat colour, 4 emoticons, with each entry cast to SettingsCategory. Empty
     * reports a warning, and any other state is ignored.
     */
    private fun onViewStateChanged(state: GameSettingsViewModel.UiState) {
        when (state) {
            is GameSettingsViewModel.UiState.SettingSelected -> {
                settingsViews?.let {
                    it.pickerBottomSheetControl.run {
                        if (isExpanded()) {
                            hide()
                        }
                        setTitle(state.settingsData.getTitle())
                        setData(state.settingsData)
                        expand()
                    }
                }
            }
            is GameSettingsViewModel.UiState.SettingsList -> {
                settingsViews?.let {
                    // The nick and chat colour rows also take the selected colour. Every row ends
                    // in " >" except the chat type colour row, which ends in " - ".
                    it.textControlNick.text =
                        (state.settingsDataCollection[0] as SettingsCategory).getDisplayValue() +  " >"
                    it.textControlNick.setTextColor(
                        (state.settingsDataCollection[0] as SettingsCategory).getSelectedColor()
                    )

                    it.textControlHighlight.text =
                        (state.settingsDataCollection[1] as SettingsCategory).getDisplayValue() +  " >"

                    it.textControlChatTypeColor.text =
                        (state.settingsDataCollection[2] as SettingsCategory).getDisplayValue() +  " - "

                    it.textControlChatColor.text =
                        (state.settingsDataCollection[3] as SettingsCategory).getDisplayValue() +  " >"
                    it.textControlChatColor.setTextColor(
                        (state.settingsDataCollection[3] as SettingsCategory).getSelectedColor()
                    )

                    it.textControlEmot.text =
                        (state.settingsDataCollection[4] as SettingsCategory).getDisplayValue() +  " >"
                }
            }
            is GameSettingsViewModel.UiState.Empty -> {
                ErrorHandlerImpl.getInstance().reportError(
                    EnumRegistry.ErrorCode.WARNING_ACCOUNT_NOT_VERIFIED
                )
            }
            else -> {}
        }
    }

    /**
     * Changes are written only while the switch is enabled. When sound is turned off,
     * onSoundsSwitchChanged disables this switch before unchecking it, so the forced false does
     * not overwrite user.isActive.
     */
    private fun applyVisibleSwitch(
        switch: SwitchControl,
        user: PlayerState,
        switchView: CompoundButton,
        isChecked: Boolean
    ) {
        if (switch.isEnabled()) {
            user.setActive(isChecked)
            viewModel.setMusicEnabled(isChecked)
        }
    }

    /**
     * The chat switch sets the user's isEnabled flag and passes the same value to setChatOnTop.
     */
    private fun onMessageSwitchChanged(
        user: PlayerState,
        messageSwitch: CompoundButton,
        isChecked: Boolean
    ) {
        user.setEnabled(isChecked)
        viewModel.setChatOnTop(isChecked)
    }

    /**
     * The translation switch stores the value through setVerifiedFlag, the flag it is bound from,
     * and tells the view model.
     */
    private fun onChatChanged(
        user: PlayerState,
        chatSwitch: CompoundButton,
        isChecked: Boolean
    ) {
        user.setVerifiedFlag(isChecked)
        viewModel.onTranslationChanged(isChecked)
    }

    /**
     * The big win switch is stored through setLocked. It is bound from isBigWinChatEnabled.
     */
    private fun onSoundChanged(
        user: PlayerState,
        bigWinSwitchView: CompoundButton,
        isChecked: Boolean
    ) {
        user.setLocked(isChecked)
    }

    /**
     * Written under the current room's game type only, matching the lookup in bindUserSettings.
     */
    private fun onSpectatorChatChanged(
        entry: SettingsDatabase,
        gameRoom: TicketInfo,
        spectatorChatSwitch: CompoundButton,
        isChecked: Boolean
    ) {
        entry.setNewTournamentNotificationsOn(gameRoom.getGameType(), isChecked)
    }

    /**
     * The sound group's mute state is read back from user.isVisible after the write, not taken
     * from isChecked. Turning sound on posts availability, and turning it off posts a refresh,
     * each with its own analytics event.
     */
    private fun onSoundsSwitchChanged(user: PlayerState, views: SettingsViews,
                                      soundSwitchView: CompoundButton, isChecked: Boolean) {
        user.setConnected(isChecked)

        val group = SoundManager.getInstance().getCurrentGroup()
        group.setMuted(!user.isVisible)

        if (isChecked) {
            gameViewModel.postAvailability()
            Analytics.log(FunctionalEvent("game_gamesettings_sounds_on"))
        } else {
            gameViewModel.postRefresh()
            Analytics.log(FunctionalEvent("game_gamesettings_sounds_off"))
        }

        // Trace: turning off disables the switch and then unchecks it, and applyVisibleSwitch
        // skips the write because the switch is disabled. Turning on enables it first, then checks
        // it to user.isActive, so the stored choice comes back.
        views.switchChatMessageSound.let {
            it.setEnabled(isChecked)
            it.setClickable(isChecked)
            it.setChecked(isChecked && user.isActive)
        }
    }

    /**
     * Checked maps to lock code 1 and unchecked to 0. The value goes both to the view model and to
     * the room's override lock state.
     */
    private fun onGameSettingChanged(gameRoom: TicketInfo, chatOnlyForFansSwitch: CompoundButton, isChecked: Boolean) {
        viewModel.setChatForFans(isChecked)
        gameRoom.setOverrideLockState(EnumRegistry.ObserverLock.fromCode(if (isChecked) 1.toShort() else 0.toShort()))
    }

    private fun onRoomStatusRadioChanged(views: SettingsViews, statusToConfirm: Ref.ObjectRef<EnumRegistry.ShopVisibility>, gameRoom: TicketInfo, radioGroupPlus: RadioGroupPlus, i: Int) {
        // The password field is hidden first and shown again only for the private option, and only
        // while the status rows show (to the room's owner). This way, switching away from private
        // always hides it. Any text typed into it stays in place until a non-private status is
        // confirmed.
        views.editControlSettingsRoomPassword.makeGone()

        when (i) {
            views.radioButtonSettingsPrivate.id -> {
                if (radioGroupPlus.visibility == View.VISIBLE) views.editControlSettingsRoomPassword.makeVisible()
                statusToConfirm.element = EnumRegistry.ShopVisibility.PRIVATE
            }
            views.radioButtonSettingsForFriends.id -> {
                statusToConfirm.element = EnumRegistry.ShopVisibility.FRIENDS
            }
            views.radioButtonSettingsPublic.id -> {
                statusToConfirm.element = EnumRegistry.ShopVisibility.PUBLIC
            }
        }

        // Example: a PUBLIC room where PRIVATE is picked shows the button, and picking PUBLIC
        // again hides it. An id matching no option leaves the previous pick in place.
        if (statusToConfirm.element != gameRoom.getEffectiveAccess()) {
            views.buttonControlConfirmRoomStatus.makeVisible()
        } else {
            views.buttonControlConfirmRoomStatus.makeGone()
        }

    }

    private fun onAdminClicked(view: android.view.View) {
        viewModel.selectNick()
    }

    private fun onNickClicked(it: android.view.View) {
        viewModel.selectHighlight()
    }

    private fun onChatColorClicked(it: android.view.View) {
        viewModel.selectChatColor()
    }

    private fun onChatTypeColorClicked(it: android.view.View) {
        viewModel.selectChatColorType()
    }

    private fun onEmoticonsClicked(it: android.view.View) {
        viewModel.selectEmoticons()
    }

    /**
     * Kept in the base class's tooltip field, so onBackPressed and onDestroyView can dismiss it.
     */
    private fun onNotificationsInfoClick(view: android.view.View) {
        val text = AppHelper.LS("chat_tournament_notifications_info")

        tooltip = view.showTooltipWithFade(text, null)
    }

    /**
     * A private status needs a non-blank password: blank text, spaces included, only marks the
     * field invalid, and nothing is applied while the button stays visible. Otherwise, the access
     * level is set and the room message takes the password. Any other status clears the message
     * and the field, applies the level, and logs an event named from the status code.
     */
    private fun onConfirmStatusClicked(statusToConfirm: Ref.ObjectRef<EnumRegistry.ShopVisibility>, views: SettingsViews,
                                       gameRoom: TicketInfo, it: android.view.View) {
        if (statusToConfirm.element.isPrivate) {
            val shopPoint = views.editControlSettingsRoomPassword.getTextOrEmpty()
            if (shopPoint.isBlank()) {
                views.editControlSettingsRoomPassword.clearInvalid()
            } else {
                gameRoom.setAccessLevel(statusToConfirm.element)
                gameRoom.setMessage(shopPoint)
                views.editControlSettingsRoomPassword.hideKeyboard()
                views.buttonControlConfirmRoomStatus.makeGone()
            }
        } else {

            if (!statusToConfirm.element.isPrivate) {
                gameRoom.setMessage("")
                views.editControlSettingsRoomPassword.clear()
            }
            gameRoom.setAccessLevel(statusToConfirm.element)
            Analytics.log(FunctionalEvent(FunctionalEvent.nameForCode(statusToConfirm.element.getCode().toInt())))
            views.buttonControlConfirmRoomStatus.makeGone()
            views.editControlSettingsRoomPassword.applyNormalBackground()
        }
    }

    /**
     * Clicking an option checks it in the group, which runs onRoomStatusRadioChanged through the
     * group's listener. The friends and public options below do the same.
     */
    private fun onPrivateOptionClick(views: SettingsViews, view: android.view.View) {
        views.radioGroupSettingsGameAdmin.check(view.id)
    }

    private fun onFriendsOptionClick(views: SettingsViews, view: android.view.View) {
        views.radioGroupSettingsGameAdmin.check(view.id)
    }

    private fun onPublicOptionClick(views: SettingsViews, view: android.view.View) {
        views.radioGroupSettingsGameAdmin.check(view.id)
    }
}
