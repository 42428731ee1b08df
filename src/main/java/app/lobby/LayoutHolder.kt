/*
 * Holds a ConstraintLayout found inside the given view by the id i.
 */
package app.lobby

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

internal class LayoutHolder(view : View, i : Int) : ViewHolder(view) {
    private val container = view.findViewById<ConstraintLayout>(i)
}
