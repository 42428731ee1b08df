/*
 * Base holder that keeps the given view as private itemView.
 */
package app.lobby

import android.view.View

abstract class ViewHolder(view: View) {
    private val itemView = view
}
