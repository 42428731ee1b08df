/*
 * Lists the entry-fee bounds as rows with a checkbox and an amount field, editing shadow copies in
 * entryFees rather than the items. setItems builds one copy per item at the same index, getView
 * and its listeners write checks and typed amounts into those copies, and applyCheckedStates
 * copies them back to the items.
 */
package app.tournament2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.tournament2.EntryFeeFilter.EntryFeeOption
import app.ui.ext.textOrEmpty
import app.ui.ext.toLongOrNull
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.CheckBoxControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.editcontrol.AmountEditText

class EntryFeeFilterAdapter(context: Context) : CheckableFilterAdapter(context) {

    private val entryFees = ArrayList<EntryFeeOption>()

    /**
     * A checked bound with no valid amount becomes 0; an unchecked bound is stored as -1 whatever
     * was typed.
     */
    override fun applyCheckedStates() {
        for (i in 0 until count) {
            (getItem(i) as EntryFeeOption?)?.also {
                it.isChecked = entryFees[i].isChecked
                if (it.isChecked) {
                    it.value = if (entryFees[i].value >= 0) entryFees[i].value else 0L
                } else {
                    it.value = -1L
                }
            }
        }
    }

    override fun setItems(pData: ArrayList<CheckableOption>) {
        clear()
        entryFees.clear()
        addAll(ArrayList(pData))
        for (option in pData) {
            // Every item must be an EntryFeeOption; any other type throws here.
            val e = option as EntryFeeOption
            entryFees.add(EntryFeeOption("", e.value, e.maxValue, e.isChecked))
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(ResourceIdsSecondary.item_filter_entryfee, null)
        val text: TextControl = view.findViewById(IdRes.textControl_filter_entryfee)
        val editControl: AmountEditText = view.findViewById(IdRes.editControl_filter_entryfee)
        val checkBox: CheckBoxControl = view.findViewById(IdRes.checkBox_filter_state)

        getItem(position)?.also {
            val item = it as EntryFeeOption
            text.text = AppHelper.capitalize(item.textId)
            // Checking a row also enables its amount field, so an unchecked bound's field is
            // disabled.
            checkBox.setCheckBoxListener(object : CheckBoxControl.CheckBoxListener {
                override fun onUnchecked() {
                    entryFees[position].isChecked = false
                    editControl.isEnabled = false
                }

                override fun onChecked() {
                    entryFees[position].isChecked = true
                    editControl.isEnabled = true
                }

            })
            if (entryFees[position].isChecked) {
                checkBox.check(true)
                editControl.isEnabled = true
            } else {
                checkBox.uncheck(true)
                editControl.isEnabled = false
            }
            editControl.setMaxLength(14)
            // An unset value shows the option's maxValue as the default, e.g. the max row with -1
            // shows 100000000.
            if (entryFees[position].value < 0) {
                editControl.setText(item.maxValue.toString())
            } else {
                editControl.setText(entryFees[position].value.toString())
            }
            val o = entryFees[position]
            // Reparses the shown text at once, so an unset bound takes the default: the max row
            // goes from -1 to 100000000 before any edit.
            o.value = editControl.textOrEmpty.toLongOrNull() ?: -1L
        }

        // Typed amounts are only stored when the field loses focus; text that doesn't parse stores
        // -1.
        editControl.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val o = entryFees[position]
                o.value = editControl.textOrEmpty.toLongOrNull() ?: -1L
            }
        }

        return view
    }
}
