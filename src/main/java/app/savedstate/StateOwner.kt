package app.savedstate

import androidx.savedstate.SavedStateRegistryOwner

/**
 * An owner of a lifecycle and of a saved-state registry.
 */
typealias StateOwner = SavedStateRegistryOwner
