package app.compose

import androidx.compose.runtime.SnapshotMutationPolicy

/**
 * The policy a dynamic local compares its values with.
 */
typealias LocalPolicy = SnapshotMutationPolicy<*>
