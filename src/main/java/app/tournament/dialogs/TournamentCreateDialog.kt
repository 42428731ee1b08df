/*
 * Shows a two-page dialog for setting up a new tournament and hands the chosen options and a
 * CreateTournamentData request to the caller's listener. buildLayout first pushes the saved
 * options into shared picker objects such as GamePicker and SpeedOption, then builds the pager
 * adapter over them. Each show*Picker override records the active picker in pickerData and opens
 * it in the bottom sheet. Value changes from the sheet are written back to that picker and rebound
 * into the pager. Confirm validates both pages, and buildTournamentRequest reads the final
 * selections back from the adapter and the same shared pickers.
 */
package app.tournament.dialogs

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import app.countries.EnumRegistry
import app.dialogs.BaseDialog
import app.dialogs.DialogManager
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.filter.CreateTournamentData
import app.filter.TournamentOptions
import app.lobby.list.TournamentPagerAdapter
import app.tournament2.ColorOption
import app.tournament2.DatePicker
import app.tournament2.DurationFilter
import app.tournament2.GamePicker
import app.tournament2.RoomStatusPicker
import app.tournament2.SpeedOption
import app.tournament2.TimePicker
import app.tournament2.TournamentPicker
import app.tournament2.TournamentPickerAdapter
import app.tournament2.VipLevelPicker
import app.ui.ext.hideKeyboard
import app.ui.ext.startDefaultAnimation
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.BottomSheetListener
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.PickerBottomSheetControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.google.android.material.tabs.TabLayout

class TournamentCreateDialog(
    context: Context
) : BaseDialog(
    context, true
), BottomSheetListener, GameDialogFragment {

    /**
     * Assigned only in buildLayout, so showPicker and onBackPressed throw
     * UninitializedPropertyAccessException if they run before the layout is built.
     */
    private lateinit var pickerBottomSheetControl: PickerBottomSheetControl

    private var pagerAdapter: TournamentPagerAdapter? = null
    private var viewPager: ViewPager? = null
    /**
     * The picker currently shown in the bottom sheet. It stays null until the first show*Picker
     * call, so until then onDisplayValuesChanged and refreshPicker do nothing.
     */
    private var pickerData: TournamentPicker? = null
    /**
     * Page order used by updatePagerSelection: the game check belongs to page 0 and the VIP check
     * to page 1.
     */
    private val firstPageIndex = 0
    private val secondPageIndex = 1

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {}

        override fun onPageSelected(position: Int) {}
        // Runs on every scroll state change (dragging, settling, idle), so a single swipe can
        // notify the adapter several times.
        override fun onPageScrollStateChanged(state: Int) {
            pagerAdapter?.notifyPageChanged()
        }
    }

    /**
     * The raw savedOptions string is parsed into TournamentOptions once, when the request is
     * constructed.
     */
    class TournamentCreateDialogData(
        val userVip: EnumRegistry.VipLevel,
        val tournamentId: Long,
        savedOptions: String,
        listener: TournamentCreateDialogListener
    ) : DialogManager.DialogRequest(
        DialogManager.DialogType.TOURNAMENT_CREATE_DIALOG
    ) {
        /**
         * Stores the listener as the base request's callback, and getCallback casts it back to the
         * listener type.
         */
        init {
            callback = listener
        }

        val savedOptions: TournamentOptions = TournamentOptions(savedOptions)

        /**
         * After onDetachedFromWindow sets the callback to null, this cast to a non-null type
         * throws, so it must not be called once the dialog has detached.
         */
        override fun getCallback(): TournamentCreateDialogListener {
            return super.getCallback() as TournamentCreateDialogListener
        }
    }

    interface TournamentCreateDialogListener : DialogManager.DialogCallback {
        fun onTournamentCreate(
            filter: TournamentOptions?,
            request: CreateTournamentData?
        )
    }

    /**
     * Both checks must pass before anything is sent. For example, if the game check passes and the
     * VIP check fails, no callback fires, the pager moves to page 1 and the confirm button plays
     * its animation.
     */
    private fun onConfirmClicked(
        buttonControlConfirm: ButtonControl,
        event: View
    ) {
        pagerAdapter?.let { adapter ->
            val isFirstValid = adapter.isGameValid(getDialogData().tournamentId)
            val isSecondValid = adapter.isVipValid(getDialogData().userVip)
            if (isFirstValid && isSecondValid) {
                // The listener receives the adapter options and the built request before dismiss
                // runs.
                getDialogData().getCallback().onTournamentCreate(adapter.getOptions(), buildTournamentRequest())
                dismiss()
            } else {
                updatePagerSelection(isFirstValid, isSecondValid)
                buttonControlConfirm.startDefaultAnimation()
            }
        }
    }

    private fun onCancelClicked(
        event: View
    ) {
        dismiss()
    }

    /**
     * Merges gameId, entryFee and password from the adapter options with the selections held by
     * the shared picker objects. Returns null when pagerAdapter is null.
     */
    private fun buildTournamentRequest(): CreateTournamentData? = with(pagerAdapter) {
        val options = this?.getOptions()
        options?.let {
            CreateTournamentData(
                DurationFilter.savedTimeSeconds,
                options.gameId,
                SpeedOption.getSelectedSpeed(),
                options.entryFee,
                ColorOption.getSelectedExtraPot(),
                VipLevelPicker.getSelectedLevel().id,
                RoomStatusPicker.getSelectedRoomStatus().code,
                options.password
            )
        }
    }

    /**
     * Hides the soft keyboard before loading the adapter into the sheet and expanding it.
     */
    private fun showPicker(picker: TournamentPickerAdapter) {
        hideKeyboard(pickerBottomSheetControl)
        pickerBottomSheetControl.setData(picker)
        pickerBottomSheetControl.expand()
    }

    /**
     * Moves the pager only when exactly one page is invalid and it is not already showing. If both
     * pages are invalid, the current page stays as it is.
     */
    private fun updatePagerSelection(isFirstValid: Boolean, isSecondValid: Boolean) {
        viewPager?.let { pager ->
            if (!isFirstValid &&
                pager.currentItem != firstPageIndex &&
                isSecondValid
            ) {
                pager.setCurrentItem(firstPageIndex, true)
            } else if (!isSecondValid &&
                pager.currentItem != secondPageIndex &&
                isFirstValid
            ) {
                pager.setCurrentItem(secondPageIndex, true)
            }
        }
    }

    /**
     * Restores the saved selections into the shared pickers. It must run before the pager adapter
     * is created in buildLayout.
     */
    private fun applySavedOptions(savedOptions: TournamentOptions) = with(savedOptions) {
        GamePicker.setGame(EnumRegistry.GameId.fromValue(gameId))
        SpeedOption.setSelectedSpeed(durationId)
        DurationFilter.selectOption(startInId)
        VipLevelPicker.setSelectedIndex(minVipStatus)
        RoomStatusPicker.setSelectedIndex(roomStatus)
        ColorOption.setSelectedExtraPot(extraPot)
        // The date and time display values are cleared rather than restored from the saved
        // options.
        DatePicker.setPrimaryValue("")
        TimePicker.setPrimaryValue("")
        TimePicker.setSecondaryValue("")
    }

    /**
     * Like the other show*Picker overrides, it records the picker in pickerData before opening it,
     * so later value changes reach the right object. This one opens TimePicker.
     */
    override fun showGameTypePicker() {
        pickerData = TimePicker
        showPicker(TimePicker.toPickerAdapter())
    }

    override fun showModePicker() {
        pickerData = DatePicker
        showPicker(DatePicker.toPickerAdapter())
    }

    fun getDialogData(): TournamentCreateDialogData {
        return params as TournamentCreateDialogData
    }

    /**
     * Called by the bottom sheet. It writes both values into the active picker, then rebinds that
     * picker into the pager so the page shows the new values.
     */
    override fun onDisplayValuesChanged(
        primaryDisplayValue: String,
        secondaryDisplayValue: String
    ) {
        pickerData?.setPrimaryValue(primaryDisplayValue)
        pickerData?.setSecondaryValue(secondaryDisplayValue)
        refreshPicker()
    }

    override fun showStylePicker() {
        pickerData = SpeedOption
        showPicker(SpeedOption.toPickerAdapter())
    }

    override fun showSizePicker() {
        pickerData = RoomStatusPicker
        showPicker(RoomStatusPicker.toPickerAdapter())
    }

    override fun showSpeedPicker() {
        pickerData = VipLevelPicker
        showPicker(VipLevelPicker.toPickerAdapter())
    }

    override fun showLevelPicker() {
        pickerData = DurationFilter
        showPicker(DurationFilter.toPickerAdapter())
    }

    override fun showColorPicker() {
        pickerData = ColorOption
        showPicker(ColorOption.toPickerAdapter())
    }

    fun refreshPicker() {
        pickerData?.let {
            pagerAdapter?.bindPicker(it)
        }
    }

    /**
     * After any primary pick, the sheet is reloaded with GamePicker, whatever picker was active
     * before.
     */
    override fun onPrimaryPicked(primaryDisplayValue: String) {
        pickerData = GamePicker
        showPicker(GamePicker.toPickerAdapter())
    }

    /**
     * The order matters: content view, then saved options and the user's VIP level applied to the
     * pickers, then the adapter built on top of that state.
     */
    override fun buildLayout() {
        val struct = AppHelper.findDictionaryEntry("tournament_create_dialog")
        setContentView(ResourceIdsSecondary.tournament_create_dialog)
        applySavedOptions(getDialogData().savedOptions)
        VipLevelPicker.setSelectedLevel(getDialogData().userVip)

        val constraintLayout = findViewById<ConstraintLayout>(IdRes.dialogLayout)
        val tournamentTitle = findViewById<TextControl>(IdRes.textControl_tournamentCreateDialog_title)
        val tabLayout = findViewById<TabLayout>(IdRes.tabLayout_tournamentCreateDialog)
        viewPager = findViewById<ViewPager>(IdRes.viewPager_tournamentCreateDialog)
        // Dictionary texts 0 and 1 are used as the titles of the two pager tabs.
        val gameTab = struct.getText(0)
        val vipTab = struct.getText(1)
        pagerAdapter = TournamentPagerAdapter(
            gameTab, vipTab, getDialogData().savedOptions, this
        )
        viewPager?.let { pager ->
            pager.adapter = pagerAdapter
            tabLayout.setupWithViewPager(pager)
            pager.addOnPageChangeListener(pageChangeListener)
        }
        // Custom tab views are set after setupWithViewPager, because that call rebuilds the tabs
        // from the adapter and would discard any views set earlier.
        for (position in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(position)
            tab?.customView = pagerAdapter?.createTabView(context, position)
        }
        val backgroundDimmer = findViewById<View>(IdRes.viewTournamentCreateDialogDimming)
        pickerBottomSheetControl = findViewById<PickerBottomSheetControl>(IdRes.pickerBottomSheetControl_tournament)
        // Registers this dialog as the sheet's BottomSheetListener and gives the sheet the dimming
        // view.
        pickerBottomSheetControl.apply{
            dimmingView = backgroundDimmer
            setup(this@TournamentCreateDialog)
        }
        val buttonControlConfirm = findViewById<ButtonControl>(IdRes.buttonControl_tournamentCreateDialog_confirm)
        val buttonControlCancel = findViewById<ButtonControl>(IdRes.buttonControl_tournamentCreateDialog_cancel)
        tournamentTitle.text = struct.title
        buttonControlConfirm.apply {
            text = struct.button1
            setOnClickListener { onConfirmClicked(this, it) }
        }
        buttonControlCancel.apply {
            text = struct.button2
            setOnClickListener { onCancelClicked(it) }
        }
    }

    /**
     * Back presses have an effect only while the sheet is expanded: the sheet is hidden and the
     * default handling runs. In every other case the press is ignored.
     */
    override fun onBackPressed() {
        if(pickerBottomSheetControl.isExpanded()){
            pickerBottomSheetControl.hide()
            super.onBackPressed()
        }
    }

    /**
     * Removes the page listener and clears the callback, so any later getCallback on the request
     * fails.
     */
    override fun onDetachedFromWindow() {
        viewPager?.removeOnPageChangeListener(pageChangeListener)
        dialogParams.callback = null
        super.onDetachedFromWindow()
    }
}
