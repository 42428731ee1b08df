package app.tournament2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import app.core.IdRes
import app.core.ResourceIdsSecondary
import com.garvirio.gamecommon.baseGame.controls.CheckBoxControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl

/**
 * Items are shown with the checked states they had on load; edits stay in checkedStates until
 * applyCheckedStates copies them back.
 */
abstract class CheckableFilterAdapter(context: Context) : ArrayAdapter<CheckableOption>(context, -1) {

    /**
     * Checked states edited in the list, written back to the items by [applyCheckedStates].
     */
    private val checkedStates = ArrayList<Boolean>()

    open fun applyCheckedStates() {
        for (i in 0 until count) {
            getItem(i)?.also {
                it.isChecked = checkedStates[i]
            }
        }
    }

    protected fun getCheckedStates() = checkedStates

    open fun setItems(pData: ArrayList<CheckableOption>) {
        // checkedStates is never cleared here, so a second call appends after the old states and
        // indexes no longer line up with items.
        clear()
        addAll(ArrayList(pData))
        for (g in pData) {
            checkedStates.add(g.isChecked)
        }
    }

    open fun bindViewHolder(position: Int, viewHolder: ViewHolder) = Unit

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Every call inflates a fresh row and ignores convertView, so the listener set below
        // always belongs to this row only.
        val view = LayoutInflater.from(context).inflate(ResourceIdsSecondary.item_filter_state, null)
        val textControl: TextControl = view.findViewById(IdRes.textControl_filter_state)
        val imageControl: ImageControl = view.findViewById(IdRes.imageControl_filter_state)
        val checkBox: CheckBoxControl = view.findViewById(IdRes.checkBox_filter_state)
        val holder = ViewHolder(textControl, imageControl, checkBox)
        bindViewHolder(position, holder)
        getItem(position)?.also {
            // The listener is attached before check or uncheck is called, so the initial state is
            // also written into checkedStates.
            holder.checkBoxControl.setCheckBoxListener(object : CheckBoxControl.CheckBoxListener {
                override fun onUnchecked() {
                    checkedStates[position] = false
                }

                override fun onChecked() {
                    checkedStates[position] = true
                }

            })
            // The row shows the item's stored state, not the edited one in checkedStates.
            if (it.isChecked) {
                holder.checkBoxControl.check(true)
            } else {
                holder.checkBoxControl.uncheck(true)
            }
        }
        return view
    }

    class ViewHolder(val textControlName: TextControl, val imageControlOption: ImageControl, val checkBoxControl: CheckBoxControl)
}
