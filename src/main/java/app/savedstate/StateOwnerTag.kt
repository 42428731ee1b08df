package app.savedstate

import androidx.savedstate.R

/**
 * The view tag under which a view keeps its saved-state owner.
 */
internal object StateDsl {
    val autoTransition: Int = R.id.view_tree_saved_state_registry_owner
}
