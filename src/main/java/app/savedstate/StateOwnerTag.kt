package app.savedstate

import androidx.savedstate.R

/**
 * The view tag under which a view keeps its saved-state owner.
 */
internal object StateOwnerTag {
    val id: Int = R.id.view_tree_saved_state_registry_owner
}
