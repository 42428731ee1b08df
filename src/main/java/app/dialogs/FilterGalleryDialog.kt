/*
 * Lets the user edit gallery filters: gender, game, country, availability and relationship are
 * chosen in one shared picker bottom sheet, and city is typed into an edit field. buildLayout
 * finds the views, groups them into FilterViews, titles the rows and draws each field's current
 * value. A row tap stores that field in selectedPicker and opens the sheet, whose value callback
 * writes into that field and redraws its row. The clear button's image and enabled state follow
 * hasActiveFilter after every change. Confirm runs saveFilters, builds a FilterGalleryData and
 * hands it to the request's callback; cancel runs discardFilters; both then dismiss.
 */
package app.dialogs

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.filter.FilterGalleryData
import app.util.Strings
import app.profile.CitySelection
import app.profile.ProfileField
import app.res.LayoutIds
import ui.ViewIds
import app.state.DialogState
import app.state.FilterCallback
import app.state.FilterListener
import app.state.FilterState
import app.ui.ext.getTextOrEmpty
import app.ui.ext.makeGone
import app.ui.ext.makeVisible
import app.text.StringUtils
import com.garvirio.gamecommon.baseGame.controls.BottomSheetListener
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.PickerBottomSheetControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.editcontrol.FormEditControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class FilterGalleryDialog(context: Context) : BaseDialog(context, true) {
    private var cachedDialogState: DialogState? = null
    private lateinit var imageControlClearFilter: ImageControl
    private lateinit var defaultPickerBottomSheetControl: PickerBottomSheetControl
    /**
     * The field the sheet is currently editing. A row tap sets it just before opening the sheet,
     * and the sheet callback reads it to know which field receives the values. It stays null until
     * the first row tap, so sheet callbacks that arrive earlier are ignored.
     */
    private var selectedPicker: ProfileField? = null
    /**
     * Stays null until buildLayout has bound every row. resetFilters returns early while it is
     * null, and saveFilters falls back to an empty city.
     */
    private var filterViews: FilterViews? = null
    private var cachedFilterState: FilterState? = null
    private var cachedListener: FilterListener? = null
    private var cachedCallback: FilterCallback? = null
    /**
     * These are object singletons referenced by the dialog, not created by it. Values set through
     * them therefore outlive this dialog instance, and a later dialog shows them again through
     * bindFilterState.
     */
    private val genderPicker = ProfileField.GenderField
    private val cityFilter = CitySelection
    private val countryPicker = ProfileField.CountryField
    private val gamePicker = ProfileField.GameField
    private val availPicker = ProfileField.NumericField
    private val relationshipPicker = ProfileField.ShortField
    override fun buildLayout() {
        // Supplies the title, the two button labels and six row titles, read by index 0 to 5 in
        // the order gender, city, country, game, availability, relationship.
        val r = Strings.getDialog("filter_gallery_dialog")

        setContentView(LayoutIds.filter_gallery_dialog)
        // With ADJUST_PAN the window is shifted rather than resized when the keyboard opens for
        // the city field, so the layout keeps its size.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        val dialogControl = findViewById<CoordinatorLayout>(ViewIds.coordinatorLayout_galleryFilterDialog)
        // Only on API 30 and above does the coordinator layout fit system windows, which makes it
        // take padding for the system bars.
        if (Build.VERSION.SDK_INT >= 30) {
            dialogControl.fitsSystemWindows = true
        }
        val titleControl = findViewById<TextControl>(ViewIds.textControl_galleryFilterDialog_title)
        imageControlClearFilter = findViewById(ViewIds.imageControl_galleryFilerDialog_clear)
        imageControlClearFilter.setOnClickListener { view: View? -> this.resetFilters() }
        val genderFilter = findViewById<View>(ViewIds.row_galleryFilterDialog_gender)
        val genderTitle = findViewById<TextControl>(ViewIds.textControl_galleryFilterDialog_gender)
        val genderSubtitle = findViewById<TextControl>(ViewIds.textControl_galleryFilterDialog_genderInfo)
        val genderName = findViewById<TextControl>(ViewIds.textControl_galleryFilterDialog_genderName)
        val genderIcon = findViewById<ImageControl>(ViewIds.imageControl_galleryFilerDialog_genderIcon)
        val cityFilterRow = findViewById<View>(ViewIds.row_galleryFilterDialog_city)
        val cityTitle = findViewById<TextControl>(ViewIds.textControl_galleryFilterDialog_city)
        val citySubtitle = findViewById<TextControl>(ViewIds.textControl_galleryFilterDialog_cityInfo)
        val cityControl = findViewById<FormEditControl>(ViewIds.editControl_galleryFilterDialog_city)
        val countryFilter = findViewById<View>(ViewIds.row_galleryFilterDialog_country)
        val countryTitle = findViewById<TextControl>(ViewIds.textControl_galleryFilterDialog_country)
        val countrySubTitle = findViewById<TextControl>(ViewIds.textControl_galleryFilterDialog_countryInfo)
        val countryName = findViewById<TextControl>(ViewIds.textControl_galleryFilterDialog_countryName)
        val countryIcon = findViewById<ImageControl>(ViewIds.imageControl_galleryFilterDialog_countryIcon)
        val gameFilter = findViewById<View>(ViewIds.row_galleryFilterDialog_game)
        val gameTitle = findViewById<TextControl>(ViewIds.textControl_galleryFilterDialog_game)
        val gameSubtitle = findViewById<TextControl>(ViewIds.textControl_galleryFilterDialog_gameInfo)
        val gameName = findViewById<TextControl>(ViewIds.textControl_galleryFilterDialog_gameName)
        val gameIcon = findViewById<ImageControl>(ViewIds.imageControl_galleryFilterDialog_gameIcon)
        val availFilter = findViewById<View>(ViewIds.row_galleryFilterDialog_avail)
        val availTitle = findViewById<TextControl>(ViewIds.textControl_galleryFilterDialog_avail)
        val availInfoText = findViewById<TextControl>(ViewIds.textControl_galleryFilterDialog_availInfo)
        val relationshipFilter = findViewById<View>(ViewIds.row_galleryFilterDialog_relationship)
        val relationshipTitle = findViewById<TextControl>(ViewIds.textControl_galleryFilterDialog_relationship)
        val relationshipInfoText = findViewById<TextControl>(ViewIds.textControl_galleryFilterDialog_relationshipInfo)

        val filterViews = FilterViews(
            genderFilter,
            genderTitle,
            genderSubtitle,
            genderName,
            genderIcon,
            cityFilterRow,
            cityTitle,
            citySubtitle,
            cityControl,
            countryFilter,
            countryTitle,
            countrySubTitle,
            countryName,
            countryIcon,
            gameFilter,
            gameTitle,
            gameSubtitle,
            gameName,
            gameIcon,
            availFilter,
            availTitle,
            availInfoText,
            relationshipFilter,
            relationshipTitle,
            relationshipInfoText
        )
        // Row titles come from the dialog string set. The info and name texts are filled later by
        // bindFilterState.
        filterViews.textControlGender.setText(r.getText(0))
        filterViews.textControlCity.setText(r.getText(1))
        filterViews.textControlCountry.setText(r.getText(2))
        filterViews.textControlGame.setText(r.getText(3))
        filterViews.textControlAvail.setText(r.getText(4))
        filterViews.textControlRelationship.setText(r.getText(5))

        // Each row handler stores its field before calling showPicker, so that
        // onDisplayValuesChanged updates the field that belongs to the tapped row. The city row
        // gets no click handler; city is edited only through the text field.
        filterViews.rowGame.setOnClickListener(View.OnClickListener { v: View? ->
            selectedPicker = gamePicker
            showPicker(gamePicker)
        })
        filterViews.rowGender.setOnClickListener(View.OnClickListener { v: View? ->
            selectedPicker = genderPicker
            showPicker(genderPicker)
        })
        filterViews.rowCountry.setOnClickListener(View.OnClickListener { v: View? ->
            selectedPicker = countryPicker
            showPicker(countryPicker)
        })
        filterViews.rowAvail.setOnClickListener(View.OnClickListener { v: View? ->
            selectedPicker = availPicker
            showPicker(availPicker)
        })

        filterViews.rowRelationship.setOnClickListener(View.OnClickListener { v: View? ->
            selectedPicker = relationshipPicker
            showPicker(relationshipPicker)
        })
        val cityFilterEditText = filterViews.formEditControlCity
        // The city text is aligned to the end of the view, and input is capped at 25 through the
        // control's setMaxLength.
        cityFilterEditText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END)
        cityFilterEditText.setMaxLength(25)
        // Done only drops focus. Back goes through the dialog's hideKeyboard, which hides the
        // keyboard and also clears the city field's focus.
        cityFilterEditText.listener = object : FormEditControl.Listener {
            override fun onDone(editText: FormEditControl?) {
                editText?.clearFocus()
            }

            override fun onBackPressed(editText: FormEditControl?) {
                hideKeyboard(cityFilterEditText)
            }
        }
        // On every edit the watcher refreshes the clear button and the placeholder hint. It does
        // not write the text into cityFilter; that happens in saveFilters.
        cityFilterEditText.addTextChangedListener(this.FilterTextWatcher(cityFilterEditText))
        // Draws the values the shared field objects already hold, so a reopened dialog shows
        // earlier selections.
        filterViews.bindFilterState(
            cityFilter, genderPicker, gamePicker, countryPicker, availPicker,
            relationshipPicker
        )
        // Stored only after binding, so the sheet callback and resetFilters see either null or a
        // fully bound set of views.
        this.filterViews = filterViews

        val dimmingControl = findViewById<View>(ViewIds.viewGalleryFilterDialogDimming)
        val pickerBottomSheetControl = findViewById<PickerBottomSheetControl>(ViewIds.pickerBottomSheetControl_filterGallery)
        defaultPickerBottomSheetControl = pickerBottomSheetControl
        pickerBottomSheetControl.dimmingView = dimmingControl
        pickerBottomSheetControl.setup(object : BottomSheetListener {
            // Writes both display values into the selected field, redraws only that field's row
            // and re-evaluates the clear button. For a field whose row uses one value, the second
            // value is still passed to setSecondary.
            override fun onDisplayValuesChanged(primaryDisplayValue: String, secondaryDisplayValue: String) {
                val picker = selectedPicker
                if (picker != null) {
                    picker.setPrimary(primaryDisplayValue)
                    picker.setSecondary(secondaryDisplayValue)
                    this@FilterGalleryDialog.filterViews?.bindPicker(picker)
                    updateClearButtonState(hasActiveFilter())
                }
            }
        })

        val proceedButtonControl = findViewById<ButtonControl>(ViewIds.buttonControl_galleryFilterDialog_confirm)
        val skipButtonControl = findViewById<ButtonControl>(ViewIds.buttonControl_galleryFilterDialog_cancel)
        titleControl.setText(r.title)
        proceedButtonControl.setText(r.button1)
        proceedButtonControl.setOnClickListener(View.OnClickListener { view: View? ->
            saveFilters()
            if (!hasActiveFilter()) {
                resetFilters()
            }

            // usersWithPhoto is fixed to true. Every other argument is read from the shared field
            // objects after the save or reset above.
            val gallery_filters = FilterGalleryData(
                usersWithPhoto = true,
                genderPicker.getGender(),
                cityFilter.getCity(),
                countryPicker.getCountry(),
                gamePicker.getGame(),
                availPicker.getPrimaryValue(),
                availPicker.getSecondaryValue(),
                relationshipPicker.getShortValue()
            )
            // The callback is the listener given to FilterGalleryDialogData; getCallback casts it
            // to FilterGalleryDialogListener.
            val tFilter = dialogData.getCallback()
            // hasActiveFilter is evaluated again here, after any reset, so the flag matches the
            // data being sent.
            tFilter.onFilterConfirmed(hasActiveFilter(), gallery_filters)
            dismiss()
        })
        skipButtonControl.setText(r.button2)
        skipButtonControl.setOnClickListener(View.OnClickListener { view: View? ->
            discardFilters()
            dismiss()
        })
        updateClearButtonState(hasActiveFilter())
    }

    /**
     * Infinite scroll is turned off only for the gender field and on for every other field. The
     * sheet gets the field's filter data, the keyboard is hidden and city focus cleared, and then
     * the sheet expands.
     */
    private fun showPicker(picker: ProfileField) {
        val bottomSheetControl = defaultPickerBottomSheetControl

        if (picker is ProfileField.GenderField) bottomSheetControl.setInfiniteScroll(false)
        else bottomSheetControl.setInfiniteScroll(true)

        bottomSheetControl.setData(picker.getProfileFilter())
        hideKeyboard(bottomSheetControl)
        bottomSheetControl.expand()
    }

    /**
     * Clears each field's primary value, and for availability the secondary value too, redrawing
     * each row right after. Then it empties both the stored city and the city text, and finally
     * re-evaluates the clear button, which normally ends up disabled.
     */
    private fun resetFilters() {
        val filterViews = this.filterViews ?: return
        genderPicker.setPrimary("")
        filterViews.bindPicker(genderPicker)
        gamePicker.setPrimary("")
        filterViews.bindPicker(gamePicker)
        countryPicker.setPrimary("")
        filterViews.bindPicker(countryPicker)
        availPicker.setPrimary("")
        availPicker.setSecondary("")
        filterViews.bindPicker(availPicker)
        relationshipPicker.setPrimary("")
        filterViews.bindPicker(relationshipPicker)
        cityFilter.setCity("")
        filterViews.formEditControlCity.setText("")
        updateClearButtonState(hasActiveFilter())
    }

    private fun saveFilters() {
        // The city is taken from the edit field's current text, not from what the watcher saw. An
        // empty string is used if the views were never built.
        cityFilter.selectCity(filterViews?.let { getTextOrEmpty(it.formEditControlCity) } ?: "")
        // Each field's load is called in turn; the confirm handler reads the values only after
        // these calls.
        genderPicker.load()
        countryPicker.load()
        gamePicker.load()
        availPicker.load()
        relationshipPicker.load()
    }

    /**
     * Active shows the full-color image and enables the button. Inactive loads a grayscale
     * version, passing 50 to loadGrayscaleDrawable, and disables the button, so taps no longer
     * reach resetFilters.
     */
    private fun updateClearButtonState(active: Boolean) {
        if (active) {
            imageControlClearFilter.setImage(GameResourceManager.getInstance().getDrawableByName("images/tournaments_filter_clear_active.png"))
            imageControlClearFilter.isEnabled = true
        } else {
            imageControlClearFilter.setImage(GameResourceManager.getInstance().loadGrayscaleDrawable("images/tournaments_filter_clear.png", 50))
            imageControlClearFilter.isEnabled = false
        }
    }

    /**
     * Called only from the cancel button, before dismiss; it calls commit on the city selection
     * and on each of the five fields.
     */
    private fun discardFilters() {
        cityFilter.commitCity()
        genderPicker.commit()
        countryPicker.commit()
        gamePicker.commit()
        availPicker.commit()
        relationshipPicker.commit()
    }

    /**
     * The call is fully qualified because an unqualified hideKeyboard(v) would resolve to this
     * private member and call itself.
     */
    private fun hideKeyboard(v: View) {
        app.ui.ext.hideKeyboard(v)
        filterViews?.formEditControlCity?.clearFocus()
    }

    /**
     * True as soon as any single field holds a value; for example, only a saved city with every
     * picker empty still returns true. City counts only once it is stored in cityFilter, not while
     * it is merely typed.
     */
    private fun hasActiveFilter(): Boolean {
        return genderPicker.hasValue() || gamePicker.hasValue() || countryPicker.hasValue() ||
                availPicker.hasValue() || relationshipPicker.hasValue() ||
                cityFilter.hasCity()
    }

    // Back is handled only while the picker sheet is expanded.
    override fun onBackPressed() {
        // hide() runs before super.onBackPressed(), so the sheet closes first and the base dialog
        // then handles the back press.
        if (defaultPickerBottomSheetControl.isExpanded()) {
            defaultPickerBottomSheetControl.hide()
            super.onBackPressed()
        }
    }

    /**
     * Drops the holder reference and the cached state, callback and listener, then removes the row
     * click listeners and the city focus listener, all before the base class detaches.
     */
    override fun onDetachedFromWindow() {
        dialogHolder.dialog = null
        cachedDialogState = null
        cachedCallback = null
        cachedListener = null
        cachedFilterState = null
        filterViews?.clearListeners()
        super.onDetachedFromWindow()
    }

    /**
     * Holds the dialog that is on screen; cleared when it leaves the window.
     */
    private object dialogHolder {
        var dialog: FilterGalleryDialog? = null
    }

    /**
     * The cast fails with a ClassCastException if the dialog was opened with a request of another
     * type.
     */
    val dialogData: FilterGalleryDialogData
        get() = params as FilterGalleryDialogData

    /**
     * Ties the request to GALLERY_FILTER_DIALOG and stores the listener as its callback.
     * getCallback narrows the stored callback back to the listener type.
     */
    class FilterGalleryDialogData(listener: FilterGalleryDialogListener) :
        DialogManager.DialogRequest(DialogManager.DialogType.GALLERY_FILTER_DIALOG) {
        init {
            callback = listener
        }

        override fun getCallback(): FilterGalleryDialogListener =
            super.getCallback() as FilterGalleryDialogListener
    }

    /**
     * isFilterActive reports whether any field held a value at confirm time. The confirm handler
     * always passes non-null data.
     */
    interface FilterGalleryDialogListener : DialogManager.DialogCallback {
        fun onFilterConfirmed(isFilterActive: Boolean, data: FilterGalleryData?)
    }

    /**
     * Public members are the ones the dialog needs for titles, click handlers and the city text.
     * The private info, name and icon views change only through the show methods below.
     */
    class FilterViews(
        val rowGender: View,
        val textControlGender: TextControl,
        private val textControlGenderInfo: TextControl,
        private val textControlGenderName: TextControl,
        private val imageControlGenderIcon: ImageControl,
        private val rowCity: View,
        val textControlCity: TextControl,
        private val textControlCityInfo: TextControl,
        val formEditControlCity: FormEditControl,
        val rowCountry: View,
        val textControlCountry: TextControl,
        private val textControlCountryInfo: TextControl,
        private val textControlCountryName: TextControl,
        private val imageControlCountryIcon: ImageControl,
        val rowGame: View,
        val textControlGame: TextControl,
        private val textControlGameInfo: TextControl,
        private val textControlGameName: TextControl,
        private val imageControlGameIcon: ImageControl,
        val rowAvail: View,
        val textControlAvail: TextControl,
        private val textControlAvailInfo: TextControl,
        val rowRelationship: View,
        val textControlRelationship: TextControl,
        private val textControlRelationshipInfo: TextControl
    ) {
        /**
         * Picks the show method by the field's runtime type. A field of any other type leaves the
         * views untouched.
         */
        fun bindPicker(picker: ProfileField) {
            if (picker is ProfileField.GenderField)
                showGenderPicker(picker)
            else if (picker is ProfileField.GameField)
                showGamePicker(picker)
            else if (picker is ProfileField.NumericField)
                showAvailPicker(picker)
            else if (picker is ProfileField.CountryField)
                showCountryPicker(picker)
            else if (picker is ProfileField.ShortField)
                showRelationshipPicker(picker)
        }

        /**
         * Draws every row at once, including the city text, and is used when the dialog is built.
         * Later single-row updates go through bindPicker.
         */
        fun bindFilterState(
            filterCity: CitySelection,
            genderPicker: ProfileField.GenderField,
            gamePicker: ProfileField.GameField,
            countryPicker: ProfileField.CountryField,
            availPicker: ProfileField.NumericField,
            relationshipPicker: ProfileField.ShortField
        ) {
            formEditControlCity.setText(filterCity.getCity())
            showGenderPicker(genderPicker)
            showGamePicker(gamePicker)
            showCountryPicker(countryPicker)
            showAvailPicker(availPicker)
            showRelationshipPicker(relationshipPicker)
        }

        /**
         * Row click listeners and the city focus listener are set to null so the views no longer
         * call back into the dialog.
         */
        fun clearListeners() {
            formEditControlCity.setOnFocusChangeListener(null)
            rowGender.setOnClickListener(null)
            rowCity.setOnClickListener(null)
            rowCountry.setOnClickListener(null)
            rowGame.setOnClickListener(null)
            rowAvail.setOnClickListener(null)
            rowRelationship.setOnClickListener(null)
        }

        /**
         * Gender counts as chosen when the filter data is not on its default; then the name and
         * icon replace the info text. On the default, the info text shows the hint, or promptText
         * if the hint is empty, and the name is emptied.
         */
        private fun showGenderPicker(picker: ProfileField.GenderField) {
            val pickerData = picker.getProfileFilter()
            if (!pickerData.isDefaultSelected) {
                makeGone(textControlGenderInfo)
                makeVisible(textControlGenderName)
                textControlGenderName.setText(pickerData.getHint())
                makeVisible(imageControlGenderIcon)
                imageControlGenderIcon.setImage(pickerData.iconPath)
            } else {
                makeGone(textControlGenderName)
                textControlGenderName.setText("")
                makeGone(imageControlGenderIcon)
                makeVisible(textControlGenderInfo)
                val pickerHint = pickerData.getHint()
                textControlGenderInfo.setText(if (StringUtils.isEmpty(pickerHint)) pickerData.promptText else pickerHint)
            }
        }

        /**
         * Unlike gender, game counts as unset when its hint equals the all_filter string or is
         * empty. In that case the info text shows the hint, or promptText if the hint is empty;
         * otherwise the name and icon replace it.
         */
        private fun showGamePicker(picker: ProfileField.GameField) {
            val pickerData = picker.getProfileFilter()
            if (pickerData.getHint() == Strings.getString("all_filter") || StringUtils.isEmpty(pickerData.getHint())) {
                makeGone(textControlGameName)
                textControlGameName.setText("")
                makeGone(imageControlGameIcon)
                makeVisible(textControlGameInfo)
                val pickerHint = pickerData.getHint()
                textControlGameInfo.setText(if (StringUtils.isEmpty(pickerHint)) pickerData.promptText else pickerHint)
            } else {
                makeGone(textControlGameInfo)
                makeVisible(textControlGameName)
                textControlGameName.setText(pickerData.getHint())
                makeVisible(imageControlGameIcon)
                imageControlGameIcon.setImage(pickerData.iconPath)
            }
        }

        /**
         * Same rule as the game row: the all_filter hint or an empty hint shows the info text; any
         * other hint shows the country name and icon.
         */
        private fun showCountryPicker(picker: ProfileField.CountryField) {
            val pickerData = picker.getProfileFilter()
            if (pickerData.getHint() == Strings.getString("all_filter") || StringUtils.isEmpty(pickerData.getHint())) {
                makeGone(textControlCountryName)
                textControlCountryName.setText("")
                makeGone(imageControlCountryIcon)
                makeVisible(textControlCountryInfo)
                val pickerHint = pickerData.getHint()
                textControlCountryInfo.setText(if (StringUtils.isEmpty(pickerHint)) pickerData.promptText else pickerHint)
            } else {
                makeGone(textControlCountryInfo)
                makeVisible(textControlCountryName)
                textControlCountryName.setText(pickerData.getHint())
                makeVisible(imageControlCountryIcon)
                imageControlCountryIcon.setImage(pickerData.iconPath)
            }
        }

        /**
         * This row has no name or icon; only the info text changes, showing the hint or, if it is
         * empty, promptText.
         */
        private fun showRelationshipPicker(picker: ProfileField.ShortField) {
            val pickerData = picker.getProfileFilter()
            val pickerHint = pickerData.getHint()
            textControlRelationshipInfo.setText(if (StringUtils.isEmpty(pickerHint)) pickerData.promptText else pickerHint)
        }

        /**
         * Availability reads displayText instead of getHint and shows promptText when that is
         * empty.
         */
        private fun showAvailPicker(picker: ProfileField.NumericField) {
            val pickerData = picker.getProfileFilter()
            val pickerHint = pickerData.displayText
            textControlAvailInfo.setText(if (StringUtils.isEmpty(pickerHint)) pickerData.promptText else pickerHint)
        }
    }

    /**
     * It is an inner class so it can call the dialog's updateClearButtonState and hasActiveFilter;
     * the control is kept so the hint can be set on it.
     */
    private inner class FilterTextWatcher(private val control: FormEditControl) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable) {
            var hint: String = ""
            // Any typed text enables the clear button at once, even before the city is saved.
            // Empty text leaves the state to hasActiveFilter and restores the enter_filter hint;
            // non-empty text sets the hint to an empty string.
            if (!StringUtils.isEmpty(s)) {
                updateClearButtonState(true)
            } else {
                updateClearButtonState(hasActiveFilter())
                hint = Strings.getString("enter_filter")
            }
            control.hint = hint
        }
    }
}
