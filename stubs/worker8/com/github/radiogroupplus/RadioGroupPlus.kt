// Stand-in for RadioGroupPlus (com.github.worker8:RadioGroupPlus), which Maven Central does not
// serve: a LinearLayout whose RadioButtons may sit in nested layouts and still act as one group.
package worker8.com.github.radiogroupplus

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton

class RadioGroupPlus @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(group: RadioGroupPlus, checkedId: Int)
    }

    var checkedRadioButtonId: Int = View.NO_ID
        private set

    private var listener: OnCheckedChangeListener? = null
    private var updating = false

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
    }

    /** Checks the button with this id and unchecks every other one in the group. */
    fun check(id: Int) {
        if (updating) return
        updating = true
        forEachRadioButton(this) { it.isChecked = it.id == id }
        updating = false
        if (checkedRadioButtonId != id) {
            checkedRadioButtonId = id
            listener?.onCheckedChanged(this, id)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        forEachRadioButton(this) { button ->
            if (button.isChecked) checkedRadioButtonId = button.id
            button.setOnCheckedChangeListener { view, isChecked -> if (isChecked) check(view.id) }
        }
    }

    private fun forEachRadioButton(group: ViewGroup, action: (RadioButton) -> Unit) {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is RadioButton) action(child) else if (child is ViewGroup) forEachRadioButton(child, action)
        }
    }
}
