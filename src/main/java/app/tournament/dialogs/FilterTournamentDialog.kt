/*
 * Shows a bottom-sheet dialog for filtering tournaments by game, duration, VIP range, status,
 * state, currency, entry fee and extra pot. The selection state lives in the filter objects
 * (GameFilter, TournamentDurationFilter and the rest), not in the dialog. buildLayout restores
 * those objects from the saved options, binds one row per filter, and wires each row to open one
 * of two sheets. Every sheet change writes back into the current filter and redraws its row. On
 * save, the filters are written back into the same SavedFilterOptions and passed to the callback
 * together with a query, or null when nothing is active.
 */
package app.tournament.dialogs

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ListView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.core.DimenRes
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.dialogs.BaseDialog
import app.dialogs.DialogManager
import app.filter.FilterTournamentsData
import app.filter.SavedFilterOptions
import app.filter.TournamentFilter
import app.filter.TournamentModel
import app.countries.EnumRegistry.Currency
import app.countries.EnumRegistry.GameId
import app.countries.EnumRegistry.VipLevel
import app.tournament2.ChooseFilter
import app.tournament2.CurrencyFilter
import app.tournament2.CurrencyFilterAdapter
import app.tournament2.EntryFeeFilter
import app.tournament2.EntryFeeFilterAdapter
import app.tournament2.GameFilter
import app.tournament2.GameFilterAdapter
import app.tournament2.TournamentDurationFilter
import app.tournament2.TournamentFilterAdapter
import app.tournament2.TournamentPicker
import app.tournament2.TournamentPickerAdapter
import app.tournament2.TournamentStateFilter
import app.tournament2.TournamentStatusFilter
import app.tournament.validation.RangeValidator
import app.ui.ext.getTextOrEmpty
import app.ui.ext.hideKeyboard
import app.ui.ext.makeGone
import app.ui.ext.makeVisible
import app.ui.ext.startDefaultAnimation
import app.ui.ext.toLongOrZero
import app.text.NumberFormatTextWatcher
import app.util.AppHelper.LS
import app.util.AppHelper.capitalize
import app.util.AppHelper.dpToPxInt
import app.util.AppHelper.findDictionaryEntry
import app.util.AppHelper.getGameDisplayName
import app.util.ColorPalette
import app.util.Logger
import com.garvirio.gamecommon.baseGame.controls.BottomSheetControl
import com.garvirio.gamecommon.baseGame.controls.BottomSheetListener
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.PickerBottomSheetControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.editcontrol.FormEditControl
import com.garvirio.gamecommon.baseGame.controls.editcontrol.ValidationErrorControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

/**
 * The dialog's fields are filled in buildLayout, which must run before any click, back press or
 * save handler can reach them.
 */
class FilterTournamentDialog(context: Context) : BaseDialog(context, true) {
    /**
     * Enabled and highlighted only while some filter differs from its default (see
     * updateClearButton); tapping it calls resetFilters.
     */
    private lateinit var clearFilterControl: ImageControl

    // bottom sheet controls
    private lateinit var customSheetContainer: View
    /**
     * Hosts the inflated list view (statesList) for the state, duration, status and entry fee
     * filters; its title is set per filter in showPicker.
     */
    private lateinit var customPicker: BottomSheetControl
    /**
     * Handles the game, VIP and currency filters through the adapter passed to setData.
     */
    private lateinit var defaultPicker: PickerBottomSheetControl
    /**
     * Set by each row's click handler before a sheet opens and read by both sheet listeners; while
     * it is null, sheet callbacks do nothing.
     */
    private var currentPicker: TournamentPicker? = null

    // list view
    private var statesList: ListView? = null
    /**
     * The four adapters share statesList; a row click swaps the matching one in, so only one is
     * attached at a time. All are nulled in onDetachedFromWindow, after which the ?. calls below
     * do nothing.
     */
    private var stateAdapter: GameFilterAdapter? = null
    private var timeAdapter: TournamentFilterAdapter? = null
    private var typeAdapter: CurrencyFilterAdapter? = null
    private var entryFeeAdapter: EntryFeeFilterAdapter? = null
    /**
     * Null until the end of buildLayout, so extraPotValue reads 0 and hasValidationErrors reports
     * true until then.
     */
    private var rows: FilterRowViews? = null
    private var biRequestImageBlur: Any? = null

    /**
     * The cast holds only when the dialog is opened with a FilterTournamentDialogData request.
     */
    val dialogData: FilterTournamentDialogData
        get() = params as FilterTournamentDialogData

    /**
     * Builds the views, restores the filter state, binds every row, then sets up both sheets and
     * the buttons. The filters must be restored before the first bindPicker calls, and rows is
     * assigned only after binding.
     */
    override fun buildLayout() {
        // Texts 0 to 7 of this entry are the row titles in the order assigned below; title,
        // button1 and button2 are used further down.
        val entry = findDictionaryEntry("filter_tournament_dialog")

        val layoutId = ResourceIdsSecondary.dialog_filter_tournament
        setContentView(layoutId)

        // Pan rather than resize when the keyboard opens for the extra pot field.
        this.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        val coordinatorLayout = findViewById<CoordinatorLayout>(IdRes.coordinatorLayout_tournamentFilterDialog)
        // fitsSystemWindows is switched on only on API 30 (R) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            coordinatorLayout.fitsSystemWindows = true
        }

        val layoutTitle = findViewById<TextControl>(IdRes.textControl_tournamentFilterDialog_title)

        this.clearFilterControl = findViewById(IdRes.imageControl_tournamentFilerDialog_clear)
        this.clearFilterControl.setOnClickListener {
            resetFilters()
        }

        val rowGame = findViewById<View>(IdRes.row_tournamentFilterDialog_game)
        val titleGame = findViewById<TextControl>(IdRes.textControl_tournamentFilterDialog_game)
        val gameInfo = findViewById<TextControl>(IdRes.textControl_tournamentFilterDialog_gameInfo)
        val gameName = findViewById<TextControl>(IdRes.textControl_tournamentFilterDialog_gameName)
        val gameIcon = findViewById<ImageControl>(IdRes.imageControl_tournamentFilerDialog_gameIcon)

        val rowDuration = findViewById<View>(IdRes.row_tournamentFilterDialog_duration)
        val titleDuration = findViewById<TextControl>(IdRes.textControl_tournamentFilterDialog_duration)
        val drawDuration = findViewById<TextControl>(IdRes.textControl_tournamentFilterDialog_durationInfo)
        val durationContainer = findViewById<LinearLayout>(IdRes.linearLayout_tournamentFilterDialog_durationContainer)

        val rowMinMaxVip = findViewById<View>(IdRes.row_tournamentFilterDialog_minVip)
        val titleMinMaxVip = findViewById<TextControl>(IdRes.textControl_tournamentFilterDialog_minVip)
        val vipErrorMsgCtrl = findViewById<ValidationErrorControl>(IdRes.validationErrorControl_tournamentFilter_minVip)
        val drawMinMaxVip = findViewById<TextControl>(IdRes.textControl_tournamentFilterDialog_minVipInfo)
        val minMaxVipContainer = findViewById<LinearLayout>(IdRes.linearLayout_tournamentFilterDialog_minVipContainer)

        val rowType = findViewById<View>(IdRes.row_tournamentFilterDialog_status)
        val titleType = findViewById<TextControl>(IdRes.textControl_tournamentFilterDialog_status)
        val drawType = findViewById<TextControl>(IdRes.textControl_tournamentFilterDialog_statusInfo)
        val typeContainer = findViewById<LinearLayout>(IdRes.linearLayout_tournamentFilterDialog_statusContainer)

        val rowState = findViewById<View>(IdRes.row_tournamentFilterDialog_state)
        val titleState = findViewById<TextControl>(IdRes.textControl_tournamentFilterDialog_state)
        val drawState = findViewById<TextControl>(IdRes.textControl_tournamentFilterDialog_stateInfo)
        val stateContainer = findViewById<LinearLayout>(IdRes.linearLayout_tournamentFilterDialog_stateContainer)

        val rowCurrency = findViewById<View>(IdRes.row_tournamentFilterDialog_currency)
        val titleCurrency = findViewById<TextControl>(IdRes.textControl_tournamentFilterDialog_currency)
        val drawCurrencyNone = findViewById<TextControl>(IdRes.textControl_tournamentFilterDialog_currencyInfo)
        val drawCurrencyIcon = findViewById<ImageControl>(IdRes.imageControl_tournamentFilterDialog_currency)

        val rowEntryFee = findViewById<View>(IdRes.row_tournamentFilterDialog_entryFee)
        val titleEntryFee = findViewById<TextControl>(IdRes.textControl_tournamentFilterDialog_entryFee)
        val entryFeeErrorMsgCtrl = findViewById<ValidationErrorControl>(IdRes.validationErrorControl_tournamentFilter_entryFee)
        val drawEntryFee = findViewById<TextControl>(IdRes.textControl_tournamentFilterDialog_entryFeeInfo)
        val entryFeeContainer = findViewById<LinearLayout>(IdRes.linearLayout_tournamentFilterDialog_entryFeeContainer)

        val rowExtraPot = findViewById<View>(IdRes.row_tournamentFilterDialog_extraPot)
        val titleExtraPot = findViewById<TextControl>(IdRes.textControl_tournamentFilterDialog_extraPot)
        val editControlExtraPot = findViewById<FormEditControl>(IdRes.editControl_tournamentFilterDialog_extraPot)
        val textControlExtraPot = findViewById<TextControl>(IdRes.textControl_tournamentFilterDialog_extraPotPrefix)

        val rowViews = FilterRowViews(
            rowGame,
            titleGame,
            gameInfo,
            gameName,
            gameIcon,
            rowDuration,
            titleDuration,
            drawDuration,
            durationContainer,
            rowMinMaxVip,
            titleMinMaxVip,
            vipErrorMsgCtrl,
            drawMinMaxVip,
            minMaxVipContainer,
            rowType,
            titleType,
            drawType,
            typeContainer,
            rowState,
            titleState,
            drawState,
            stateContainer,
            rowCurrency,
            titleCurrency,
            drawCurrencyNone,
            drawCurrencyIcon,
            rowEntryFee,
            titleEntryFee,
            entryFeeErrorMsgCtrl,
            drawEntryFee,
            entryFeeContainer,
            rowExtraPot,
            titleExtraPot,
            editControlExtraPot,
            textControlExtraPot
        )

        // Index order must match the entry: game, duration, VIP, status, state, entry fee, extra
        // pot, currency.
        rowViews.textControlGame.text = entry.getText(0)
        rowViews.textControlDuration.text = entry.getText(1)
        rowViews.textControlMinVip.text = entry.getText(2)
        rowViews.textControlStatus.text = entry.getText(3)
        rowViews.textControlTournamentState.text = entry.getText(4)
        rowViews.textControlEntryFee.text = entry.getText(5)
        rowViews.textControlExtraPot.text = entry.getText(6)
        rowViews.textControlCurrency.text = entry.getText(7)

        // Game, currency and VIP rows open defaultPicker. The other four rows first load a fresh
        // ArrayList copy of the filter's items into their adapter and attach it to the shared
        // list, then open customPicker.
        rowViews.rowGame.setOnClickListener {
            this.currentPicker = GameFilter
            showPicker(GameFilter.toPickerAdapter())
        }
        rowViews.rowTournamentState.setOnClickListener {
            this.currentPicker = TournamentStateFilter
            // Loading happens on every click, so the list always reflects the filter's current
            // items and never a stale adapter.
            stateAdapter?.setItems(ArrayList(TournamentStateFilter.getStates()))
            statesList?.adapter = stateAdapter
            showPicker(TournamentStateFilter.toPickerAdapter())
        }
        rowViews.rowCurrency.setOnClickListener {
            this.currentPicker = CurrencyFilter
            showPicker(CurrencyFilter.toPickerAdapter())
        }

        rowViews.rowDuration.setOnClickListener {
            this.currentPicker = TournamentDurationFilter
            timeAdapter?.setItems(ArrayList(TournamentDurationFilter.getDurations()))
            statesList?.adapter = timeAdapter
            showPicker(TournamentDurationFilter.toPickerAdapter())
        }
        rowViews.rowStatus.setOnClickListener {
            this.currentPicker = TournamentStatusFilter
            typeAdapter?.setItems(ArrayList(TournamentStatusFilter.getStatuses()))
            statesList?.adapter = typeAdapter
            showPicker(TournamentStatusFilter.toPickerAdapter())
        }

        rowViews.rowMinVip.setOnClickListener {
            this.currentPicker = ChooseFilter
            showPicker(ChooseFilter.toPickerAdapter())
        }

        rowViews.rowEntryFee.setOnClickListener {
            this.currentPicker = EntryFeeFilter
            entryFeeAdapter?.setItems(ArrayList(EntryFeeFilter.getEntries()))
            statesList?.adapter = entryFeeAdapter
            showPicker(EntryFeeFilter.toPickerAdapter())
        }

        val editExtraPot = rowViews.editControlExtraPot
        editExtraPot.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
        // Caps typed input at 15 characters.
        editExtraPot.setMaxLength(15)
        editExtraPot.listener = object : FormEditControl.Listener {
            override fun onDone(control: FormEditControl?) {
                control?.clearFocus()
            }

            override fun onBackPressed(control: FormEditControl?) {
                hideKeyboard(editExtraPot)
            }
        }
        // Registered before the listener below, so the number formatting runs first on each edit.
        editExtraPot.addTextChangedListener(NumberFormatTextWatcher(editExtraPot))
        editExtraPot.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, offset: Int) {}
            // Any non-blank text counts as an active filter, so the clear button is enabled
            // without a full check. Clearing the text recomputes it from the other filters. The
            // currency prefix shows only beside a typed value, and the hint only when the field is
            // empty.
            override fun afterTextChanged(s: Editable) {
                if (!s.isBlank()) {
                    updateClearButton(true)
                    rowViews.textControlExtraPotPrefix.makeVisible()
                    editExtraPot.hint = ""
                } else {
                    updateClearButton(hasActiveFilters())
                    rowViews.textControlExtraPotPrefix.makeGone()
                    editExtraPot.hint = LS("enter_filter")
                }
            }
        })

        // A stored extra pot of 0 or less leaves the field blank and shows the hint. A positive
        // value such as 250 is written as "250" and fires the watcher above.
        val dialogData = this.dialogData
        val extraPotVal = dialogData.savedFilterOptions().extraPot
        if (extraPotVal > 0) {
            editExtraPot.setText(extraPotVal.toString())
        }

        // restore UI state from saved options
        restoreOptions(dialogData.savedFilterOptions())

        // Draws every row from the restored filter state. The entry fee row uses the currency
        // applied by restoreOptions.
        rowViews.bindPicker(GameFilter)
        rowViews.bindPicker(TournamentStateFilter)
        rowViews.bindPicker(TournamentDurationFilter)
        rowViews.bindPicker(TournamentStatusFilter)
        rowViews.bindPicker(ChooseFilter)
        rowViews.bindPicker(CurrencyFilter)
        rowViews.bindPicker(EntryFeeFilter)
        rowViews.updateCurrencyLayout(CurrencyFilter.currency)
        this.rows = rowViews

        val bsBackground = findViewById<View>(IdRes.viewTournamentFilterDialogDimming)
        val bsCustombackground = findViewById<View>(IdRes.viewTournamentFilterDialogDimmingState)

        // Default sheet: its listener copies the chosen display values into the current filter and
        // redraws that row.
        defaultPicker = findViewById(IdRes.pickerBottomSheetControl_filterTournament)
        defaultPicker.dimmingView = bsBackground
        defaultPicker.setup(object : BottomSheetListener {

            override fun onDisplayValuesChanged(primary: String, secondary: String) {
                currentPicker?.let { picker ->
                    picker.setPrimaryValue(primary)
                    picker.setSecondaryValue(secondary)

                    // A currency change also retargets the entry fee filter. Picking SPADES, for
                    // example, sets EntryFeeFilter.currency to SPADES, redraws entry fee amounts
                    // with that currency's format, and moves the extra pot symbol before the
                    // amount.
                    if (picker == CurrencyFilter) {
                        EntryFeeFilter.currency = CurrencyFilter.currency
                        rows?.bindPicker(EntryFeeFilter)
                        rows?.updateCurrencyLayout(CurrencyFilter.currency)
                    }

                    rows?.bindPicker(picker)
                    updateClearButton(hasActiveFilters())
                }
            }
        })

        val inflater = LayoutInflater.from(this.context)
        // Inflated without a parent; customPicker takes it as its content view below.
        customSheetContainer = inflater.inflate(
            ResourceIdsSecondary.view_tournament_filter_states, null, false
        )

        statesList = customSheetContainer.findViewById(IdRes.listView_tournamentStatesList)

        customPicker = findViewById(IdRes.bottomSheetControl_filter_tournamentState)
        customPicker.dimmingView = bsCustombackground
        customPicker.setContentView(customSheetContainer)
        // Fixed sheet height of 220 dp, converted to pixels.
        customPicker.setLayoutHeight(dpToPxInt(220))
        customPicker.setup(object : BottomSheetListener {

            // A custom sheet change calls applyCheckedStates on the adapter matching the current
            // filter, then redraws that row and the clear button.
            override fun onDisplayValuesChanged(primary: String, secondary: String) {
                currentPicker?.let { picker ->
                    resetAdapter(picker)
                    rows?.bindPicker(picker)
                    updateClearButton(hasActiveFilters())
                }
            }

            override fun onDismiss() {
                super.onDismiss()
                customPicker.hideKeyboard()
            }
        })
        // Starts hidden; showPicker expands it on demand.
        customPicker.hide()

        // Created after the sheets are set up; clicks cannot arrive before buildLayout returns, so
        // the row handlers see them.
        stateAdapter = GameFilterAdapter(this.context)
        timeAdapter = TournamentFilterAdapter(this.context)
        typeAdapter = CurrencyFilterAdapter(this.context)
        entryFeeAdapter = EntryFeeFilterAdapter(this.context)

        val save = findViewById<ButtonControl>(IdRes.buttonControl_tournamentFilterDialog_confirm)
        val cancel = findViewById<ButtonControl>(IdRes.buttonControl_tournamentFilterDialog_cancel)

        layoutTitle.text = entry.title
        save.text = entry.button1
        // Visible VIP or entry fee errors block saving: the button animates and the dialog stays
        // open. Otherwise the callback runs before dismiss, with the options updated in place and
        // a query that is null when no filter is active.
        save.setOnClickListener {
            if (hasValidationErrors()) {
                save.startDefaultAnimation()
            } else {
                this.dialogData.getCallback().onFilterConfirmed(buildSavedOptions(), buildQuery())
                this.dismiss()
            }
        }

        cancel.text = entry.button2
        cancel.setOnClickListener { this.dismiss() }

        // Recomputed once rows is set, so the extra pot value now counts.
        updateClearButton(hasActiveFilters())
    }

    /**
     * Writes the current filter state into the SavedFilterOptions held by the dialog data and
     * returns that same instance. Entry fee index 0 is the minimum and index 1 the maximum, so
     * getEntries must hold at least two items. The currency is stored by its code.
     */
    private fun buildSavedOptions(): SavedFilterOptions {
        val saved = this.dialogData.savedFilterOptions()
        saved.gameId = GameFilter.selectedGame.id.toLong()
        saved.durations = TournamentDurationFilter.getCheckedBits()
        saved.statuses = TournamentStatusFilter.toBitSet()
        saved.states = TournamentStateFilter.toBitSet()
        saved.minVip = ChooseFilter.getSelectedIndex()
        saved.maxVip = ChooseFilter.getSecondIndex()
        saved.minEntryFee = EntryFeeFilter.getEntries()[0].value
        saved.maxEntryFee = EntryFeeFilter.getEntries()[1].value
        saved.extraPot = extraPotValue
        saved.currency = CurrencyFilter.currency.code
        return saved
    }

    /**
     * Returns null when hasActiveFilters is false, so an all-default dialog reports no query
     * rather than an empty one.
     */
    private fun buildQuery(): FilterTournamentsData? {
        return if (hasActiveFilters()) FilterTournamentsData(
            GameFilter.selectedGame,
            TournamentDurationFilter.buildDurationStates(),
            ChooseFilter.getChoice(),
            ChooseFilter.getSecondChoice(),
            TournamentStatusFilter.getStatusSelections(),
            TournamentStateFilter.getStateSelections(),
            EntryFeeFilter.buildEntries(),
            extraPotValue,
            CurrencyFilter.currency
        ) else {
            null
        }
    }

    /**
     * Each filter is compared with its default: all games, all durations, no VIP bound, all
     * statuses, all states, no entry fee bound, no currency and no extra pot. For example, every
     * duration checked with "0" in the extra pot gives false. Unchecking one duration gives true.
     */
    private fun hasActiveFilters(): Boolean {
        return !GameFilter.isAllSelected() ||
            !TournamentDurationFilter.allChecked() ||
            !ChooseFilter.noneSelected() ||
            !TournamentStatusFilter.isAllSelected() ||
            !TournamentStateFilter.isAllSelected() ||
            !EntryFeeFilter.noneChecked() ||
            !CurrencyFilter.isAllSelected() ||
            extraPotValue > 0
    }

    /**
     * 0 when rows is not yet set or the field is empty; otherwise toLongOrZero applied to the
     * text.
     */
    private val extraPotValue: Long
        get() = this.rows?.editControlExtraPot?.getTextOrEmpty()?.toLongOrZero() ?: 0L

    /**
     * Also drops focus from the extra pot field, so opening a sheet ends editing there.
     */
    private fun hideKeyboard(ctrl: View) {
        ctrl.hideKeyboard()
        this.rows?.editControlExtraPot?.clearFocus()
    }

    /**
     * Only the four list-based filters have adapters; game, VIP and currency fall through with
     * nothing to apply.
     */
    private fun resetAdapter(tournamentPicker: TournamentPicker) {
        if (tournamentPicker is TournamentStateFilter) {
            stateAdapter?.applyCheckedStates()
        } else if (tournamentPicker is TournamentDurationFilter) {
            timeAdapter?.applyCheckedStates()
        } else if (tournamentPicker is TournamentStatusFilter) {
            typeAdapter?.applyCheckedStates()
        } else if (tournamentPicker is EntryFeeFilter) {
            entryFeeAdapter?.applyCheckedStates()
        }
    }

    /**
     * For game, VIP and currency the adapter is handed to defaultPicker. For the others, only its
     * tournamentPicker is read, because the row click already attached the list adapter. Each
     * branch hides the keyboard before expanding.
     */
    private fun showPicker(adapter: TournamentPickerAdapter) {
        val picker = adapter.tournamentPicker

        if (picker is GameFilter ||
            picker is ChooseFilter ||
            picker is CurrencyFilter
        ) {
            defaultPicker.setData(adapter)
            hideKeyboard(defaultPicker)
            defaultPicker.expand()
        } else if (picker is TournamentStateFilter) {
            customPicker.setTitle(LS("state"))
            hideKeyboard(customPicker)
            customPicker.expand()
        } else if (picker is TournamentDurationFilter) {
            customPicker.setTitle(LS("time"))
            hideKeyboard(customPicker)
            customPicker.expand()
        } else if (picker is TournamentStatusFilter) {
            customPicker.setTitle(LS("type"))
            hideKeyboard(customPicker)
            customPicker.expand()
        } else if (picker is EntryFeeFilter) {
            // With no currency the title is the plain entry fee label; otherwise the currency
            // symbol is appended after " - ".
            val title = if (picker.currency == Currency.NONE)
                LS("entryfee")
            else
                java.lang.String.format(
                    "%s - %s", LS("entryfee"), picker.currency.symbol
                )
            customPicker.setTitle(title)
            hideKeyboard(customPicker)
            customPicker.expand()
        }
    }

    // back only closes an open bottom sheet
    override fun onBackPressed() {
        // The open sheet is hidden before the default back handling runs.
        if (defaultPicker.isExpanded()) {
            defaultPicker.hide()
            super.onBackPressed()
        } else if (customPicker.isExpanded()) {
            customPicker.hide()
            super.onBackPressed()
        }
    }

    /**
     * Relies on bindMinVip and bindEntryFee having set the error controls' visibility. Before rows
     * exists it answers true, so saving is refused.
     */
    private fun hasValidationErrors(): Boolean {
        val ctrl = this.rows ?: return true
        return ctrl.validationErrorControlMinVip.visibility == View.VISIBLE
            || ctrl.validationErrorControlEntryFee.visibility == View.VISIBLE
    }

    /**
     * Resets each filter and redraws its row, one after another. The currency layout is redone
     * after the currency reset. Emptying the extra pot text also runs its watcher before the final
     * clear-button update.
     */
    private fun resetFilters() {
        val ctrl = this.rows ?: return

        GameFilter.reset()
        ctrl.bindPicker(GameFilter)

        ChooseFilter.reset()
        ctrl.bindPicker(ChooseFilter)

        TournamentDurationFilter.reset()
        ctrl.bindPicker(TournamentDurationFilter)

        TournamentStatusFilter.reset()
        ctrl.bindPicker(TournamentStatusFilter)

        TournamentStateFilter.reset()
        ctrl.bindPicker(TournamentStateFilter)

        EntryFeeFilter.reset()
        ctrl.bindPicker(EntryFeeFilter)

        CurrencyFilter.reset()
        ctrl.bindPicker(CurrencyFilter)
        ctrl.updateCurrencyLayout(CurrencyFilter.currency)

        ctrl.editControlExtraPot.setText("")
        updateClearButton(hasActiveFilters())
    }

    /**
     * When disabled, the icon is a grayscale image at level 50 and the control is turned off, so
     * taps on it do nothing.
     */
    private fun updateClearButton(enabled: Boolean) {
        val clearButton = this.clearFilterControl
        if (enabled) {
            clearButton.setImage(
                GameResourceManager.getInstance()
                    .getDrawableByName("images/tournaments_filter_clear_active.png")
            )
            clearButton.isEnabled = true
        } else {
            clearButton.setImage(
                GameResourceManager.getInstance()
                    .loadGrayscaleDrawable("images/tournaments_filter_clear.png", 50)
            )
            clearButton.isEnabled = false
        }
    }

    private fun restoreOptions(saved: SavedFilterOptions) {
        // The currency is decoded once and given to both the currency filter and the entry fee
        // range so they agree.
        val savedCurrency = Currency.fromCode(saved.currency)
        GameFilter.selectedGame = GameId.fromValue(saved.gameId)

        // Bit sets restore the checked durations, statuses and states; the VIP bounds are restored
        // as indices.
        TournamentDurationFilter.setCheckedBits(saved.durations)
        TournamentStatusFilter.applyBitSet(saved.statuses)
        TournamentStateFilter.applyBitSet(saved.states)
        ChooseFilter.selectPrimary(saved.minVip)
        ChooseFilter.selectSecondary(saved.maxVip)
        CurrencyFilter.currency = savedCurrency
        EntryFeeFilter.applyRange(saved.minEntryFee, saved.maxEntryFee, savedCurrency)
    }

    /**
     * Drops the adapters and the row click listeners before the window detaches.
     */
    override fun onDetachedFromWindow() {
        biRequestImageBlur = null
        entryFeeAdapter = null
        typeAdapter = null
        timeAdapter = null
        stateAdapter = null
        rows?.clearListeners()

        super.onDetachedFromWindow()
    }

    /**
     * Receives the saved options and a query that is null when no filter is active.
     */
    interface FilterTournamentDialogListener : DialogManager.DialogCallback {
        fun onFilterConfirmed(saved: SavedFilterOptions, query: TournamentFilter?)
    }

    /**
     * Holds every row's views. The public members are the ones the dialog touches (click targets,
     * titles, error controls, extra pot field). The private ones are drawn only by the bind
     * methods below.
     */
    class FilterRowViews(
        val rowGame: View,
        val textControlGame: TextControl,
        private val textControlGameInfo: TextControl,
        private val textControlGameName: TextControl,
        private val imageControlGameIcon: ImageControl,

        val rowDuration: View,
        val textControlDuration: TextControl,
        private val textControlDurationInfo: TextControl,
        private val durationContainer: LinearLayout,

        val rowMinVip: View,
        val textControlMinVip: TextControl,
        val validationErrorControlMinVip: ValidationErrorControl,
        private val textControlMinVipInfo: TextControl,
        private val minVipContainer: LinearLayout,

        val rowStatus: View,
        val textControlStatus: TextControl,
        private val textControlStatusInfo: TextControl,
        private val statusContainer: LinearLayout,

        val rowTournamentState: View,
        val textControlTournamentState: TextControl,
        private val textControlTournamentStateInfo: TextControl,
        private val tournamentStateContainer: LinearLayout,

        val rowCurrency: View,
        val textControlCurrency: TextControl,
        private val textControlCurrencyInfo: TextControl,
        private val imageControlCurrency: ImageControl,

        val rowEntryFee: View,
        val textControlEntryFee: TextControl,
        val validationErrorControlEntryFee: ValidationErrorControl,
        private val textControlEntryFeeInfo: TextControl,
        private val entryFeeContainer: LinearLayout,

        private val rowExtraPot: View,
        val textControlExtraPot: TextControl,
        val editControlExtraPot: FormEditControl,
        val textControlExtraPotPrefix: TextControl,
    ) {

        // With all games selected, the info text shows the filter's primary value and the name and
        // logo are hidden. Otherwise the selected game's name and logo replace the info text.
        private fun bindGame(filter: GameFilter) {
            if (filter.isAllSelected()) {
                textControlGameName.makeGone()
                textControlGameName.text = ""

                imageControlGameIcon.makeGone()
                textControlGameInfo.makeVisible()
                textControlGameInfo.text = filter.getPrimaryValue()

            } else {
                textControlGameInfo.makeGone()

                val game = filter.selectedGame

                textControlGameName.makeVisible()
                textControlGameName.text = getGameDisplayName(game)

                imageControlGameIcon.makeVisible()
                imageControlGameIcon.setImage(
                    GameResourceManager.getInstance().getGameLogoDrawable(game)
                )
            }
        }

        // The container is emptied first so repeated binds do not stack icons. With all or none
        // checked, a text label is shown instead. Otherwise one icon per checked duration is
        // added, spaced 8 dp apart.
        private fun bindDuration(filter: TournamentDurationFilter) {
            this.durationContainer.removeAllViews()
            if (filter.allChecked()) {
                textControlDurationInfo.makeVisible()
                textControlDurationInfo.text = LS("all_filter")
            } else if (filter.noneChecked()) {
                textControlDurationInfo.makeVisible()
                textControlDurationInfo.text = LS("choose_filter")
            } else {
                textControlDurationInfo.makeGone()
                for (opt in filter.getDurations()) {
                    if (opt.isChecked) {
                        val imageControl = ImageControl(durationContainer.context)
                        imageControl.setImage(opt.tournamentDuration.iconPath)
                        durationContainer.addWithMargin(imageControl, 8)
                    }
                }
            }
        }

        // Same three cases as durations, using the status icons.
        private fun bindType(filter: TournamentStatusFilter) {
            this.statusContainer.removeAllViews()
            if (filter.isAllSelected()) {
                textControlStatusInfo.makeVisible()
                textControlStatusInfo.text = LS("all_filter")
            } else if (filter.isNoneSelected()) {
                textControlStatusInfo.makeVisible()
                textControlStatusInfo.text = LS("choose_filter")
            } else {
                textControlStatusInfo.makeGone()
                for (opt in filter.getStatuses()) {
                    if (opt.isChecked) {
                        val imageControl = ImageControl(statusContainer.context)
                        imageControl.setImage(opt.tournamentStatusType.iconPath)
                        statusContainer.addWithMargin(imageControl, 8)
                    }
                }
            }
        }

        // Same three cases; a checked state whose iconPath is null is skipped and adds no icon.
        private fun bindState(filter: TournamentStateFilter) {
            this.tournamentStateContainer.removeAllViews()
            if (filter.isAllSelected()) {
                textControlTournamentStateInfo.makeVisible()
                textControlTournamentStateInfo.text = LS("all_filter")
            } else if (filter.isNoneSelected()) {
                textControlTournamentStateInfo.makeVisible()
                textControlTournamentStateInfo.text = LS("choose_filter")
            } else {
                textControlTournamentStateInfo.makeGone()
                for (opt in filter.getStates()) {
                    if (opt.isChecked) {
                        val imageControl = ImageControl(tournamentStateContainer.context)
                        val img = opt.tournamentState.iconPath
                        if (img != null) {
                            imageControl.setImage(img)
                            tournamentStateContainer.addWithMargin(imageControl, 8)
                        }
                    }
                }
            }
        }

        // With no VIP bound the row reads as all. Otherwise min and max entries are added, and
        // addMinMaxVip skips a missing bound. Validation runs in every case, and the error
        // control's visibility is what hasValidationErrors reads before saving.
        private fun bindMinVip(filter: ChooseFilter) {
            this.minVipContainer.removeAllViews()
            if (filter.noneSelected()) {
                textControlMinVipInfo.makeVisible()
                textControlMinVipInfo.text = LS("all_filter")
            } else {
                textControlMinVipInfo.makeGone()

                this.addMinMaxVip(minVipContainer, filter.getChoice(), "min")
                this.addMinMaxVip(minVipContainer, filter.getSecondChoice(), "max.")
            }

            val validationResult =
                RangeValidator.checkVipRange(filter.getChoice(), filter.getSecondChoice())
            this.validationErrorControlMinVip.setValidationResult(validationResult)
        }

        // Each checked bound becomes a text such as a capitalized label followed by the amount in
        // the filter's currency format, spaced 6 dp apart.
        private fun bindEntryFee(filter: EntryFeeFilter) {
            this.entryFeeContainer.removeAllViews()
            if (filter.noneChecked()) {
                textControlEntryFeeInfo.makeVisible()
                textControlEntryFeeInfo.text = LS("enter_filter")
            } else {
                textControlEntryFeeInfo.makeGone()
                for (opt in filter.getEntries()) {
                    if (opt.isChecked) {
                        val textControl = TextControl(entryFeeContainer.context)
                        textControl.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.filter_value_text))
                        textControl.setFont("fonts/Roboto-Regular.ttf")
                        textControl.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            entryFeeContainer.resources.getDimension(DimenRes.filter_value_text_size)
                        )
                        val str = java.lang.String.format(
                            "%s %s",
                            capitalize(opt.textId),
                            filter.currency.format(opt.value)
                        )
                        textControl.text = str
                        entryFeeContainer.addWithMargin(textControl, 6)
                    }
                }
            }

            // The range is checked only when both bounds are set. With one bound, for example only
            // a minimum, the error is hidden and saving is not blocked.
            if (filter.allChecked()) {
                val lowValue = filter.getEntries()[0].value
                val highValue = filter.getEntries()[1].value
                val validationResult = RangeValidator.checkRange(lowValue, highValue)
                this.validationErrorControlEntryFee.setValidationResult(validationResult)
            } else {
                this.validationErrorControlEntryFee.hide()
            }
        }

        // NONE shows the filter's primary value as text; DOLLARS and SPADES show an icon instead.
        // Any other currency leaves the row unchanged.
        private fun bindCurrency(filter: CurrencyFilter) {
            when (filter.currency) {
                Currency.NONE -> {
                    imageControlCurrency.makeGone()
                    textControlCurrencyInfo.makeVisible()
                    textControlCurrencyInfo.text = filter.getPrimaryValue()
                }

                Currency.DOLLARS -> {
                    textControlCurrencyInfo.makeGone()
                    imageControlCurrency.makeVisible()
                    imageControlCurrency.setImage("images/filter_icon_dollar.png")
                }

                Currency.SPADES -> {
                    textControlCurrencyInfo.makeGone()
                    imageControlCurrency.makeVisible()
                    imageControlCurrency.setImage("images/filter_icon_spade.png")
                }

                else -> {}
            }
        }

        // Entry point for redrawing one row. Filter types not listed here are logged as a warning
        // and draw nothing.
        fun bindPicker(tournamentPicker: TournamentPicker) {
            when (tournamentPicker) {
                is GameFilter -> {
                    bindGame(tournamentPicker)
                }

                is TournamentStateFilter -> {
                    bindState(tournamentPicker)
                }

                is TournamentDurationFilter -> {
                    bindDuration(tournamentPicker)
                }

                is TournamentStatusFilter -> {
                    bindType(tournamentPicker)
                }

                is ChooseFilter -> {
                    bindMinVip(tournamentPicker)
                }

                is EntryFeeFilter -> {
                    bindEntryFee(tournamentPicker)
                }

                is CurrencyFilter -> {
                    bindCurrency(tournamentPicker)
                }

                else -> {
                    Logger.logWarning(
                        "FilterTournamentDialog: updateRow(), tournamentPicker type not supported: %s",
                        tournamentPicker.javaClass.canonicalName
                    )
                }
            }
        }

        // Adds nothing when the level is null. Otherwise it adds the label, the level title and
        // the VIP icon, in that order, at 12, 10 and 9 dp left margins.
        private fun addMinMaxVip(
            minMaxVipContainer: LinearLayout, tournamentVip: VipLevel?,
            text: String
        ) {
            if (tournamentVip != null) {
                val color = ResourceIdsPrimary.filter_value_text
                val size = DimenRes.filter_value_text_size
                val textControl = TextControl(minMaxVipContainer.context)
                textControl.text = capitalize(text)
                textControl.setTextColor(ColorPalette.resolveColor(color))
                textControl.setTextSize(TypedValue.COMPLEX_UNIT_PX, entryFeeContainer.resources.getDimension(size))
                val imageControl = ImageControl(minMaxVipContainer.context)
                imageControl.setImage(TournamentModel.getVipIconPath(tournamentVip))
                val vipBallText = TextControl(minMaxVipContainer.context)
                vipBallText.text = tournamentVip.title
                vipBallText.setTextSize(TypedValue.COMPLEX_UNIT_PX, entryFeeContainer.resources.getDimension(size))
                vipBallText.setTextColor(ColorPalette.resolveColor(color))
                minMaxVipContainer.addWithMargin(textControl, 12)
                minMaxVipContainer.addWithMargin(vipBallText, 10)
                minMaxVipContainer.addWithMargin(imageControl, 9)
            }
        }

        // addView runs first so the LinearLayout supplies LinearLayout.LayoutParams, which makes
        // the cast valid. Only the left margin is set, converted from dp to pixels; 8 gives
        // dpToPxInt(8).
        private fun LinearLayout.addWithMargin(view: View, margin: Int) {
            addView(view)
            val layoutParams = view.layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(dpToPxInt(margin), 0, 0, 0)
            view.layoutParams = layoutParams
        }

        // For spades the symbol sits before the amount, as ValueFormat writes spades; for other
        // currencies it sits after the amount, against the guideline. Both END links are cleared
        // first so the old chain does not conflict.
        fun updateCurrencyLayout(currency: Currency) {
            val priceToShow = textControlExtraPotPrefix
            // Cloning the current layout keeps every other constraint; only the two END links are
            // rewired before applyTo.
            val constraintSet = ConstraintSet()
            val layout = priceToShow.parent as ConstraintLayout
            constraintSet.clone(layout)

            if (currency == Currency.SPADES) {
                constraintSet.clear(priceToShow.id, ConstraintSet.END)
                constraintSet.clear(editControlExtraPot.id, ConstraintSet.END)
                constraintSet.connect(
                    priceToShow.id,
                    ConstraintSet.END,
                    editControlExtraPot.id,
                    ConstraintSet.START
                )
                constraintSet.connect(
                    editControlExtraPot.id,
                    ConstraintSet.END,
                    IdRes.guideline_tournamentFilterDialog_extraPot,
                    ConstraintSet.START
                )
            } else {
                constraintSet.clear(priceToShow.id, ConstraintSet.END)
                constraintSet.clear(editControlExtraPot.id, ConstraintSet.END)
                constraintSet.connect(
                    priceToShow.id,
                    ConstraintSet.END,
                    IdRes.guideline_tournamentFilterDialog_extraPot,
                    ConstraintSet.START
                )
                constraintSet.connect(
                    editControlExtraPot.id,
                    ConstraintSet.END,
                    priceToShow.id,
                    ConstraintSet.START
                )
            }
            constraintSet.applyTo(layout)
            // The prefix text follows the currency, so switching currency updates both position
            // and symbol.
            priceToShow.text = currency.symbol
        }

        // Detaches the focus listener and every row click listener from the views.
        fun clearListeners() {
            editControlExtraPot.onFocusChangeListener = null
            rowGame.setOnClickListener(null)
            rowDuration.setOnClickListener(null)
            rowMinVip.setOnClickListener(null)
            rowStatus.setOnClickListener(null)
            rowTournamentState.setOnClickListener(null)
            rowEntryFee.setOnClickListener(null)
            rowExtraPot.setOnClickListener(null)
        }
    }

    /**
     * Parses the saved options string once, at construction. savedFilterOptions returns that one
     * instance each time, which buildSavedOptions then mutates.
     */
    class FilterTournamentDialogData(savedOptions: String, listener: FilterTournamentDialogListener) :
        DialogManager.DialogRequest(DialogManager.DialogType.TOURNAMENT_FILTER_DIALOG) {
        private val options: SavedFilterOptions = SavedFilterOptions(savedOptions)

        init {
            this.callback = listener
        }

        fun savedFilterOptions(): SavedFilterOptions {
            return options
        }

        override fun getCallback(): FilterTournamentDialogListener {
            // The cast holds because init stores the FilterTournamentDialogListener passed to the
            // constructor.
            return super.getCallback() as FilterTournamentDialogListener
        }
    }
}
