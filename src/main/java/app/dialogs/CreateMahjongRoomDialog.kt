/*
 * Builds a dialog for creating a mahjong room, where the user chooses a player count, a system
 * type, a time option, an entry fee and, for a private room, a password, and then passes the
 * result to the requester's listener. The caller supplies a CreateMahjongRoomDialogData whose
 * saved options string becomes RoomOptions, and buildLayout uses those indices to preselect the
 * radio groups. The fee comes from a bottom picker fed by the shared FeeOptions, and
 * PickerListener writes each picked label back into betIndex and the remembered label. On create,
 * onClick maps the checked ids to values, builds RoomOptions and ClubRoomData, calls onCreateRoom
 * and dismisses.
 */
package app.dialogs

import android.content.Context
import app.dialogs.DialogManager.DialogCallback
import app.dialogs.DialogManager.DialogRequest
import app.dialogs.DialogManager.DialogType
import android.content.DialogInterface
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.countries.EnumRegistry.ShopVisibility
import app.filter.ClubRoomData
import app.player.formatAbbreviated
import app.profile.filter.OptionsSource
import app.profile.filter.SelectionMode
import app.ui.ext.makeGone
import app.ui.ext.makeVisible
import app.util.AppHelper
import app.util.NickValidator
import app.util.ValidationPatterns
import com.garvirio.gamecommon.baseGame.controls.BottomSheetListener
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.PasswordEditControl
import com.garvirio.gamecommon.baseGame.controls.PickerBottomSheetControl
import com.garvirio.gamecommon.baseGame.controls.RadioButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import java.util.Arrays
import worker8.com.github.radiogroupplus.RadioGroupPlus

/**
 * A single onClick handles every radio button and both action buttons. Handlers reach the views
 * only through the nullable views field, so they do nothing before buildLayout stores it or after
 * detach clears it.
 */
class CreateMahjongRoomDialog(context: Context?) :
    BaseDialog(context, true), View.OnClickListener {

    /**
     * Carries the listener as the request's callback and the room visibility, which decides
     * whether the password row shows and must be filled. The saved options string is parsed once,
     * here, into RoomOptions.
     */
    class CreateMahjongRoomDialogData(listener: CreateMahjongRoomListener, val roomStatus: ShopVisibility, savedOptions: String)
        : DialogRequest(DialogType.CREATE_MAHJONG_ROOM_DIALOG) {
        val options: RoomOptions
        init {
            callback = listener
            options = RoomOptions(savedOptions)
        }
    }

    interface CreateMahjongRoomListener: DialogCallback {
        /**
         * Called once for each accepted create tap, just before dismissal. clubRoomData holds real
         * values (fee, player count, seconds), while roomOptions holds the chosen radio indices
         * and the fee.
         */
        fun onCreateRoom(clubRoomData: ClubRoomData, roomOptions: RoomOptions)
    }

    /**
     * Adds systemType to the base options and keeps it in the base's json under systemTypeKey.
     */
    class RoomOptions: app.filter.RoomOptions {
        /**
         * A secondary constructor body runs after the property initializers, so the default of 0
         * on systemType cannot overwrite this assignment.
         */
        constructor(playersType: Int, timeType: Int, fee: Long, systemType: Int): super(playersType, timeType, fee) {
            this.systemType = systemType
        }

        constructor(options: String): super(options) {
            // An empty string leaves systemType at 0, which systemOptionId maps to the first
            // system button. Strings written by toJsonString carry the key, so the value
            // round-trips.
            if (options.isNotEmpty()) systemType = json.getInt(systemTypeKey)
        }

        /**
         * An index from 0 to 2 of the system radio group, as produced by systemOptionIndex. Only
         * the constructors assign it.
         */
        var systemType: Int = 0
            private set
        /**
         * Puts systemType into the json before the base serialises it, so the returned string
         * includes it. Repeated calls overwrite the same key.
         */
        override fun toJsonString(): String {
            json.put(systemTypeKey, systemType)
            return super.toJsonString()
        }

        /**
         * Initialised together with the other properties before either constructor body runs, so
         * the String constructor can already read it.
         */
        private val systemTypeKey = "systemType"
    }


    /**
     * Supplies the fee picker's header, labels and hint. The private constructor leaves DEFAULT as
     * the only instance, and the remembered label lives in the companion, so it outlasts any
     * single dialog.
     */
    class FeeOptions private constructor(): OptionsSource {
        override fun getHeader(): String =
            AppHelper.LS("mj_fee")
        override fun getSelectionMode(): SelectionMode =
            super.getSelectionMode()
        override fun getOptionValues(): Array<String> =
            super.getOptionValues()
        override fun getMaxLength(): Int =
            super.getMaxLength()
        override fun getHint(): String =
            run {
                // Returns the last label the picker reported. When nothing has been reported yet,
                // it falls back to the first choice, so a new dialog opens on the fee picked last.
                if (savedValue.isNullOrBlank())
                    DEFAULT.getChoices().first()
                else savedValue
            }
        override fun getPlaceholder(): String =
            super.getPlaceholder()

        /**
         * Builds one label per levelThresholds entry, in the same order, so a label's position
         * doubles as the index used to read the fee back.
         */
        override fun getChoices(): Array<String> =
            ValidationPatterns.levelThresholds.map { formatFeeLabel(it) }.toTypedArray()

        // The "--" entry is moved to the end before the index is looked up.
        override fun getDataIndexFromCollection(element: String, defaultIndex: Int): Int =
            if (element !in getChoices()) defaultIndex else {
                // Works on a copy, so the reordering below never alters the choices themselves.
                // Without a "--" entry, the result is simply the label's position; for example,
                // the first label gives 0.
                val collection = Arrays.copyOf(getChoices(), getChoices().size).toMutableList()
                if (collection.contains("--")) {
                    collection.removeAt(collection.indexOf("--"))
                    collection.add("--")
                }
                collection.indexOf(element)
            }


        /**
         * Shows the fee plus 2% of it, with the share truncated by toLong. A fee of 1000 gives
         * 1000 and 20 before abbreviation, and a fee of 10 gives 10 and 0.
         */
        private fun formatFeeLabel(fee: Long): String =
            String.format("%s + %s",
                fee.formatAbbreviated(),
                (fee * 0.02f).toLong().formatAbbreviated()
            )
        /**
         * Writes to the companion, so every dialog sees the label most recently stored here.
         */
        fun setSavedValue(value: String) { savedValue = value }
        override fun validateValue(value: String) { super.validateValue(value) }

        companion object {
            /**
             * The instance held by every dialog's feeOptions field.
             */
            val DEFAULT = FeeOptions()
            /**
             * Empty until a label is stored; getHint falls back to the first choice while it is
             * blank.
             */
            private var savedValue: String = ""
        }
    }

    /**
     * Collects the views found once in buildLayout under shorter names, so handlers reach them
     * through one field that detach can clear.
     */
    class DialogViews(
        layoutDialog: ConstraintLayout,
        textControl_mahjongRoomDialog_title: TextControl,
        textControl_mahjongRoomDialog_numberOfPlayers: TextControl,
        textControl_mahjongRoomDialog_systemType: TextControl,
        textControl_mahjongRoomDialog_time: TextControl,
        radioGroup_mahjongRoomDialog_numberOfPlayers: RadioGroupPlus,
        radioButtonControl_players_optionFirst: RadioButtonControl,
        radioButtonControl_players_optionSecond: RadioButtonControl,
        radioGroup_mahjongRoomDialog_systemType: RadioGroupPlus,
        radioButtonControl_systemType_optionFirst: RadioButtonControl,
        radioButtonControl_systemType_optionSecond: RadioButtonControl,
        radioButtonControl_systemType_optionThird: RadioButtonControl,
        radioGroup_mahjongRoomDialog_time: RadioGroupPlus,
        radioButtonControl_time_optionFirst: RadioButtonControl,
        radioButtonControl_time_optionSecond: RadioButtonControl,
        radioButtonControl_time_optionThird: RadioButtonControl,
        textControl_mahjongRoomDialog_entryfee: TextControl,
        textControl_mahjongRoomDialog_entryfee_value: TextControl,
        textControl_mahjongRoomDialog_password: TextControl,
        editControl_mahjongRoomDialog_password: PasswordEditControl,
        buttonControl_mahjongRoomDialog_createRoom: ButtonControl,
        buttonControl_mahjongRoomDialog_cancel: ButtonControl,
        viewDialogDimming: View,
        bottomPicker: PickerBottomSheetControl
        ) {
        val layout = layoutDialog
        val titleText = textControl_mahjongRoomDialog_title
        val playersCountText = textControl_mahjongRoomDialog_numberOfPlayers
        val systemTypeText = textControl_mahjongRoomDialog_systemType
        val timeText = textControl_mahjongRoomDialog_time
        val playersGroup = radioGroup_mahjongRoomDialog_numberOfPlayers
        val playersFirst = radioButtonControl_players_optionFirst
        val playersSecond = radioButtonControl_players_optionSecond
        val systemGroup = radioGroup_mahjongRoomDialog_systemType
        val systemFirst = radioButtonControl_systemType_optionFirst
        val systemSecond = radioButtonControl_systemType_optionSecond
        val systemThird = radioButtonControl_systemType_optionThird
        val timeGroup = radioGroup_mahjongRoomDialog_time
        val timeFirst = radioButtonControl_time_optionFirst
        val timeSecond = radioButtonControl_time_optionSecond
        val timeThird = radioButtonControl_time_optionThird
        val entryFeeLabel = textControl_mahjongRoomDialog_entryfee
        val entryFeeValue = textControl_mahjongRoomDialog_entryfee_value
        val passwordLabel = textControl_mahjongRoomDialog_password
        val passwordEdit = editControl_mahjongRoomDialog_password
        val createButton = buttonControl_mahjongRoomDialog_createRoom
        val cancelButton = buttonControl_mahjongRoomDialog_cancel
        val dimmingView = viewDialogDimming
        val bottomPicker = bottomPicker
    }

    override fun buildLayout() {
        val dialogDictionary = AppHelper.findDictionaryEntry("mahjong_create_room")
        // The content view must be set before any of the findViewById lookups below.
        setContentView(ResourceIdsSecondary.dialog_create_mahjong_room)
        val views = DialogViews(
            findViewById(IdRes.layout_dialog),
            findViewById(IdRes.textControl_mahjongRoomDialog_title),
            findViewById(IdRes.textControl_mahjongRoomDialog_numberOfPlayers),
            findViewById(IdRes.textControl_mahjongRoomDialog_systemType),
            findViewById(IdRes.textControl_mahjongRoomDialog_time),
            findViewById(IdRes.radioGroup_mahjongRoomDialog_numberOfPlayers),
            findViewById(IdRes.radioButtonControl_players_optionFirst),
            findViewById(IdRes.radioButtonControl_players_optionSecond),
            findViewById(IdRes.radioGroup_mahjongRoomDialog_systemType),
            findViewById(IdRes.radioButtonControl_systemType_optionFirst),
            findViewById(IdRes.radioButtonControl_systemType_optionSecond),
            findViewById(IdRes.radioButtonControl_systemType_optionThird),
            findViewById(IdRes.radioGroup_mahjongRoomDialog_time),
            findViewById(IdRes.radioButtonControl_time_optionFirst),
            findViewById(IdRes.radioButtonControl_time_optionSecond),
            findViewById(IdRes.radioButtonControl_time_optionThird),
            findViewById(IdRes.textControl_mahjongRoomDialog_entryfee),
            findViewById(IdRes.textControl_mahjongRoomDialog_entryfee_value),
            findViewById(IdRes.textControl_mahjongRoomDialog_password),
            findViewById(IdRes.editControl_mahjongRoomDialog_password),
            findViewById(IdRes.buttonControl_mahjongRoomDialog_createRoom),
            findViewById(IdRes.buttonControl_mahjongRoomDialog_cancel),
            findViewById(IdRes.viewDialogDimming),
            findViewById(IdRes.pickerBottomSheetControl_createMahjongRoom)
        )
        views.titleText.text = dialogDictionary.title
        // Each text passes through String.format with no arguments, so "%%" turns into "%", and a
        // specifier that needs an argument would throw.
        views.playersCountText.text = String.format(dialogDictionary.getText(0))
        views.systemTypeText.text = String.format(dialogDictionary.getText(1))
        views.timeText.text = String.format(dialogDictionary.getText(2))
        views.entryFeeLabel.text = String.format(dialogDictionary.getText(3))
        views.passwordLabel.text = String.format(dialogDictionary.getText(4))

        // The cast requires the dialog to be opened with a CreateMahjongRoomDialogData. Saved
        // indices choose the checked buttons, and any unknown index selects the first one.
        val options = (dialogParams as CreateMahjongRoomDialogData).options
        views.playersGroup.check(playersOptionId(options.playersCount))
        views.playersFirst.setOnClickListener(this)
        // Player and time buttons show the companion numbers that are also used to compute the
        // request, so the labels and the sent values match. System buttons keep the text from the
        // layout.
        views.playersFirst.text = Companion.playerFirst.toString()
        views.playersSecond.setOnClickListener(this)
        views.playersSecond.text = Companion.playerSecond.toString()

        views.systemGroup.check(systemOptionId(options.systemType))
        views.systemFirst.setOnClickListener(this)
        views.systemSecond.setOnClickListener(this)
        views.systemThird.setOnClickListener(this)
        views.timeGroup.check(timeOptionId(options.time))
        views.timeFirst.setOnClickListener(this)
        views.timeFirst.text = Companion.timeFirst.toString()
        views.timeSecond.setOnClickListener(this)
        views.timeSecond.text = Companion.timeSecond.toString()
        views.timeThird.setOnClickListener(this)
        views.timeThird.text = Companion.timeThird.toString()

        views.createButton.setOnClickListener(this)
        views.createButton.text = dialogDictionary.button1
        views.cancelButton.setOnClickListener(this)
        views.cancelButton.text = dialogDictionary.button2


        val roomRequest = (dialogParams as CreateMahjongRoomDialogData)
        // Only a private room shows the password row, and only then does onClick require an
        // accepted password.
        if (roomRequest.roomStatus == ShopVisibility.PRIVATE) {
            views.passwordLabel.makeVisible()
            views.passwordEdit.makeVisible()
        } else {
            views.passwordLabel.makeGone()
            views.passwordEdit.makeGone()
        }

        // The fee row starts on the remembered label, and betIndex is found from that same label,
        // so the fee sent matches the text shown. For example, the first label gives index 0 and
        // levelThresholds[0].
        views.entryFeeValue.text = "${feeOptions.getHint()} >"
        betIndex = feeOptions.getDataIndexFromCollection(feeOptions.getHint())
        // Each tap loads the shared FeeOptions into the picker again before expanding it.
        views.entryFeeValue.setOnClickListener {
            views.bottomPicker.setData(feeOptions)
            views.bottomPicker.expand()
        }

        views.passwordEdit.setMaxLength(16)
        views.bottomPicker.dimmingView = views.dimmingView
        // The listener holds this dialog and its views, so picker changes update both the fee row
        // and betIndex.
        views.bottomPicker.setup(PickerListener(views, this))

        // Stored last, so any handler that sees a non-null views gets a fully wired holder.
        this.views = views
    }

    override fun onBackPressed() {
        views?.let { dialogViews ->
            if (dialogViews.bottomPicker.isExpanded()) {
                dialogViews.bottomPicker.hide()
                super.onBackPressed()
            }
        }
    }

    override fun onClick(v: View) {
        views?.let {
            when (v.id) {
                // A radio tap checks its own button in its group, and create reads these checked
                // ids.
                IdRes.radioButtonControl_players_optionFirst, IdRes.radioButtonControl_players_optionSecond -> it.playersGroup.check(v.id)
                IdRes.radioButtonControl_systemType_optionFirst, IdRes.radioButtonControl_systemType_optionSecond, IdRes.radioButtonControl_systemType_optionThird -> it.systemGroup.check(v.id)
                IdRes.radioButtonControl_time_optionFirst, IdRes.radioButtonControl_time_optionSecond, IdRes.radioButtonControl_time_optionThird -> it.timeGroup.check(v.id)
                IdRes.buttonControl_mahjongRoomDialog_createRoom -> {
                    // A private room needs a password that NickValidator.isGroupPasswordSet
                    // accepts. Otherwise the field is reset and the method returns, leaving the
                    // dialog open and making no callback.
                    it.passwordEdit.getStringText().let { pass ->
                        if (NickValidator.isGroupPasswordSet(pass) || ShopVisibility.PRIVATE != (dialogParams as CreateMahjongRoomDialogData).roomStatus) {
                            it.passwordEdit.clearText()
                        } else {
                            it.passwordEdit.resetEdit()
                            return
                        }
                    }
                    // The fee index comes from betIndex and must lie inside levelThresholds.
                    // RoomOptions keeps group indices, while the request below converts them into
                    // real values.
                    val options = RoomOptions(playersOptionIndex(it.playersGroup.checkedRadioButtonId),
                        timeOptionIndex(it.timeGroup.checkedRadioButtonId),
                        ValidationPatterns.levelThresholds[betIndex],
                        systemOptionIndex(it.systemGroup.checkedRadioButtonId))
                    // For example, the second player button, the first system button and the
                    // second time button give maxPlayingPlayers 4, systemTypeIndex 0 and
                    // timeInSeconds 600.
                    val request = ClubRoomData(
                        entryFee = ValidationPatterns.levelThresholds[betIndex],
                        maxPlayingPlayers = playersCountOf(it.playersGroup.checkedRadioButtonId),
                        systemTypeIndex = systemOptionIndex(it.systemGroup.checkedRadioButtonId),
                        timeInSeconds = timeLimitOf(it.timeGroup.checkedRadioButtonId),
                        password = it.passwordEdit.getStringText()
                    )
                    // A callback that is not a CreateMahjongRoomListener receives no call, yet the
                    // dialog is still dismissed.
                    dialogParams.callback.let { callback ->
                        if (callback is CreateMahjongRoomListener) callback.onCreateRoom(
                            request,
                            options
                        )
                    }
                    dismiss()
                }
                IdRes.buttonControl_mahjongRoomDialog_cancel -> dismiss()
            }
        }
    }

    /**
     * The fee of the label the fee row shows: set from FeeOptions' remembered label as the dialog
     * is built, and again as the picker changes it.
     */
    private var betIndex = 0
    /**
     * Converts minutes to seconds, so 15 gives 900. A null or unknown id, such as a group with
     * nothing checked, falls back to the first option.
     */
    private fun timeLimitOf(checkedId: Int?): Int =
        when (checkedId) {
            IdRes.radioButtonControl_time_optionFirst -> timeFirst * 60
            IdRes.radioButtonControl_time_optionSecond -> timeSecond * 60
            IdRes.radioButtonControl_time_optionThird -> timeThird * 60
            else -> timeFirst * 60
        }

    /**
     * Inverse of timeOptionId; the resulting index is stored in RoomOptions and returns through
     * options.time.
     */
    private fun timeOptionIndex(checkedId: Int?): Int =
        when (checkedId) {
            IdRes.radioButtonControl_time_optionFirst -> 0
            IdRes.radioButtonControl_time_optionSecond -> 1
            IdRes.radioButtonControl_time_optionThird -> 2
            else -> 0
        }

    /**
     * Indices 0 to 2 choose a button, and any other saved index, such as 5, selects the first.
     */
    private fun timeOptionId(index: Int): Int =
        when (index) {
            0 -> IdRes.radioButtonControl_time_optionFirst
            1 -> IdRes.radioButtonControl_time_optionSecond
            2 -> IdRes.radioButtonControl_time_optionThird
            else -> IdRes.radioButtonControl_time_optionFirst
        }

    /**
     * Returns the count itself, 2 or 4, for the request, whereas playersOptionIndex returns the
     * index stored in RoomOptions.
     */
    private fun playersCountOf(checkedId: Int?): Int =
        when (checkedId) {
            IdRes.radioButtonControl_players_optionFirst -> playerFirst
            IdRes.radioButtonControl_players_optionSecond -> playerSecond
            else -> playerFirst
        }

    private fun playersOptionIndex(checkedId: Int?): Int =
        when (checkedId) {
            IdRes.radioButtonControl_players_optionFirst -> 0
            IdRes.radioButtonControl_players_optionSecond -> 1
            else -> 0
        }

    /**
     * Index 0 or 1 chooses a button; anything else falls back to the first.
     */
    private fun playersOptionId(index: Int): Int =
        when (index) {
            0 -> IdRes.radioButtonControl_players_optionFirst
            1 -> IdRes.radioButtonControl_players_optionSecond
            else -> IdRes.radioButtonControl_players_optionFirst
        }

    /**
     * The index sent as systemTypeIndex and stored as systemType; unknown ids give 0.
     */
    private fun systemOptionIndex(checkedId: Int?): Int =
        when (checkedId) {
            IdRes.radioButtonControl_systemType_optionFirst -> 0
            IdRes.radioButtonControl_systemType_optionSecond -> 1
            IdRes.radioButtonControl_systemType_optionThird -> 2
            else -> 0
        }

    private fun systemOptionId(index: Int): Int =
        when (index) {
            0 -> IdRes.radioButtonControl_systemType_optionFirst
            1 -> IdRes.radioButtonControl_systemType_optionSecond
            2 -> IdRes.radioButtonControl_systemType_optionThird
            else -> IdRes.radioButtonControl_systemType_optionFirst
        }

    /**
     * Removes the click listeners from the radio and action buttons and clears the holder, so
     * later calls that go through views do nothing.
     */
    override fun onDetachedFromWindow() {
        views?.let {
            it.playersFirst.setOnClickListener(null)
            it.playersSecond.setOnClickListener(null)
            it.systemFirst.setOnClickListener(null)
            it.systemSecond.setOnClickListener(null)
            it.systemThird.setOnClickListener(null)
            it.timeFirst.setOnClickListener(null)
            it.timeSecond.setOnClickListener(null)
            it.timeThird.setOnClickListener(null)
            it.createButton.setOnClickListener(null)
            it.cancelButton.setOnClickListener(null)
        }
        views = null
        super.onDetachedFromWindow()
    }

    /**
     * Connects picker changes to the dialog's fee row, betIndex and the remembered fee label.
     */
    private class PickerListener(private val views: DialogViews, private val dialog: CreateMahjongRoomDialog): BottomSheetListener {
        override fun onDisplayValuesChanged(
            primaryDisplayValue: String,
            secondaryDisplayValue: String
        ) {
            // The primary value is a fee label. Storing it as the saved value makes the next
            // dialog's hint and betIndex start on it.
            views.entryFeeValue.text = "$primaryDisplayValue >"
            dialog.betIndex = dialog.feeOptions.getDataIndexFromCollection(primaryDisplayValue)
            dialog.feeOptions.setSavedValue(primaryDisplayValue)
            dialog.feeOptions.validateValue(secondaryDisplayValue)
        }

        /**
         * These callbacks only delegate to the defaults of BottomSheetListener.
         */
        override fun onSubmit() = super.onSubmit()
        override fun onOffsetChanged(view: View, offset: Float) = super.onOffsetChanged(view, offset)
        override fun onDismiss() = super.onDismiss()
    }

    override fun onShow(dialog: DialogInterface?) {
        views?.let {
            // Value fields are attached to their labels when a label is too wide to fit before them.
            val constraints = ConstraintSet()
            // Starts from the layout's current constraints. Anchors 6 and 7 are ConstraintSet
            // START and END.
            constraints.clone(it.layout)
            // For example, a 200px label plus 16dp (32px at density 2) gives 232. If the value's x
            // is 220, the value attaches to the label's end with a 4dp margin; otherwise it
            // attaches to the labels-end anchor.
            if ((it.entryFeeLabel.measuredWidth + AppHelper.dpToPxInt(16)) >= it.entryFeeValue.getX()) {
                constraints.clear(it.entryFeeValue.id, 6)
                constraints.connect(it.entryFeeValue.id, 6, it.entryFeeLabel.id, 7, AppHelper.dpToPxInt(4))
            } else {
                constraints.clear(it.entryFeeValue.id, 6)
                constraints.connect(it.entryFeeValue.id, 6, IdRes.mahjongRoomDialog_labelsEnd, 7)
            }
            // Uses the same rule with a 30dp allowance, judged from the width and x these views
            // have when the dialog is shown.
            if ((it.passwordLabel.measuredWidth + AppHelper.dpToPxInt(30)) >= it.passwordEdit.getX()) {
                constraints.clear(it.passwordEdit.id, 6)
                constraints.connect(it.passwordEdit.id, 6, it.passwordLabel.id, 7, AppHelper.dpToPxInt(4))
            } else {
                constraints.clear(it.passwordEdit.id, 6)
                constraints.connect(it.passwordEdit.id, 6, IdRes.mahjongRoomDialog_labelsEnd, 7)
            }
            // Each clear removes the old start link before connect, so a view keeps only one start
            // anchor. applyTo then writes the edited set back.
            constraints.applyTo(it.layout)
        }
        super.onShow(dialog)
    }

    /**
     * Null until buildLayout finishes and again after detach; every handler checks it first.
     */
    private var views: DialogViews? = null
    /**
     * The same FeeOptions instance used by every dialog of this class.
     */
    private val feeOptions: FeeOptions = FeeOptions.DEFAULT

    /**
     * Player counts and minutes serve as both the button texts and the request values, so changing
     * one changes both.
     */
    companion object {
        const val playerFirst = 2
        const val playerSecond = 4
        const val timeFirst = 5
        const val timeSecond = 10
        const val timeThird = 15
    }
}
