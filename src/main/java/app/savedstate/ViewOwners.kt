/*
 * Stores a StateOwner in the view's tag, or clears it with null.
 */
package app.savedstate

import android.view.View

fun View.setOwner(owner: StateOwner?) {
    setTag(StateOwnerTag.id, owner)
}
