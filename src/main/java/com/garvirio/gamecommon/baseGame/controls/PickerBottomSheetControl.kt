/*
 * Shows one or two number-picker wheels inside a bottom sheet, filled from an OptionsSource, and
 * keeps the parent's primary and secondary display values in step with the selected entries.
 * setup() must run first, because it inflates the layout and binds the lateinit pickers that
 * setData and setInfiniteScroll use. setData then configures the optional secondary wheel and the
 * primary wheel, and expands the sheet. Infinite scroll is read from the XML attribute at
 * construction and may be changed later.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.core.StyleableRes
import app.profile.filter.OptionsSource
import app.profile.filter.SelectionMode
import app.util.AppHelper

class PickerBottomSheetControl(context: Context, attrs: AttributeSet?) : BottomSheetControl(context, attrs) {

    val attrs: AttributeSet? = attrs
    /**
     * Defaults to wrapping; the XML attribute can turn it off before setup applies it to the
     * wheels.
     */
    private var infiniteScroll = true
    private lateinit var primaryPicker: NumberPicker
    private lateinit var secondaryPicker: NumberPicker

    init {
        // Attributes are skipped in the layout editor and when the view is built without XML,
        // which leaves the default.
        if (attrs != null && !isInEditMode) {
            val ta: TypedArray =
                context.theme.obtainStyledAttributes(attrs, StyleableRes.PickerBottomSheetControl, 0, 0)
            if (ta.hasValue(StyleableRes.PickerBottomSheetControl_infiniteScroll)) {
                infiniteScroll = ta.getBoolean(StyleableRes.PickerBottomSheetControl_infiniteScroll, true)
            }
            ta.recycle()
        }
    }

    /**
     * Fills a wheel with displayedValues, sizes it, selects the default and reports every
     * selection through updateDisplayValue. It expects at least one entry, because index 0 is read
     * when no default is given.
     */
    private fun setupPicker(
        primaryPicker: NumberPicker,
        defaultItem: String,
        data: OptionsSource,
        displayedValues: Array<String>,
        updateDisplayValue: (value: String) -> Unit
    ) {
        primaryPicker.visibility = View.VISIBLE
        // Detaching the old labels before changing the range keeps NumberPicker from pairing the
        // new bounds with a previous array of a different length.
        primaryPicker.displayedValues = null
        primaryPicker.minValue = 0
        primaryPicker.maxValue = displayedValues.size - 1
        primaryPicker.displayedValues = displayedValues
        val layoutParams = primaryPicker.layoutParams
        // Single mode sizes the wheel at 10dp per character of the longest option, so a max length
        // of 6 gives 60dp; other modes get a fixed 100dp.
        if (data.getSelectionMode() == SelectionMode.SINGLE) {
            layoutParams.width = data.getMaxLength() * AppHelper.dpToPxInt(10)
        } else {
            layoutParams.width = AppHelper.dpToPxInt(100)
        }
        primaryPicker.layoutParams = layoutParams
        if (!defaultItem.isBlank()) {
            val index = displayedValues.indexOf(defaultItem)
            // A default that is not in the list (index -1) falls back to the first entry.
            primaryPicker.value = if (index > 0) index else 0
            updateDisplayValue(defaultItem)
        } else {
            primaryPicker.value = 0
            updateDisplayValue(displayedValues[0])
        }

        // newVal is an index into displayedValues because the range was set to 0..size-1.
        primaryPicker.setOnValueChangedListener { picker: NumberPicker, oldVal: Int, newVal: Int ->
            updateDisplayValue(displayedValues[newVal])
        }
    }

    fun setData(data: OptionsSource) {
        setTitle(data.getHeader())

        // Only double mode uses the second wheel, seeded from the placeholder and the option
        // values; other modes hide it.
        if (data.getSelectionMode() == SelectionMode.DOUBLE) {
            setupPicker(
                secondaryPicker, data.getPlaceholder(), data, data.getOptionValues(),
                updateDisplayValue = {
                    secondaryDisplayValue = it
                })
        } else {
            secondaryPicker.visibility = View.GONE
        }

        // Seeds the primary value with the hint; setupPicker then overwrites it through the
        // callback.
        primaryDisplayValue = data.getHint()

        setupPicker(
            primaryPicker, data.getHint(), data, data.getChoices(),
            updateDisplayValue = {
                primaryDisplayValue = it
            })

        // Opens the sheet only after both wheels and both display values are ready.
        expand()
    }

    fun setInfiniteScroll(scroll: Boolean) {
        infiniteScroll = scroll
        // Touches both pickers, so it must not be called before setup.
        primaryPicker.wrapSelectorWheel = infiniteScroll
        secondaryPicker.wrapSelectorWheel = infiniteScroll
    }

    override fun setup(listener: BottomSheetListener?) {
        super.setup(listener)
        // Inflated without a parent and handed to the sheet through setContentView below.
        val v = LayoutInflater.from(context).inflate(ResourceIdsSecondary.picker_bottom_sheet_control, null, false)
        primaryPicker = v.findViewById(IdRes.numberPickerControlBottomSheetPrimary)
        secondaryPicker = v.findViewById(IdRes.numberPickerControlBottomSheetSecondary)

        // Only a disabled setting is pushed to the wheels; otherwise they keep NumberPicker's own
        // wrap behaviour.
        if (!infiniteScroll) {
            primaryPicker.wrapSelectorWheel = infiniteScroll
            secondaryPicker.wrapSelectorWheel = infiniteScroll
        }

        setContentView(v)
    }
}
