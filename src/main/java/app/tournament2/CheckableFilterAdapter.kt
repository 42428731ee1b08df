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
 * Rows show the checked states held in checkedStates; edits stay there until
 * applyCheckedStates copies them back to the items.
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
        // checkedStates is cleared together with the items, so indexes line up with items.
        clear()
        checkedStates.clear()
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
            // The row shows the edited state in checkedStates.
            if (checkedStates[position]) {
                holder.checkBoxControl.check(true)
            } else {
                holder.checkBoxControl.uncheck(true)
            }
        }
        return view
    }

    class ViewHolder(val textControlName: TextControl, val imageControlOption: ImageControl, val checkBoxControl: CheckBoxControl)
}
