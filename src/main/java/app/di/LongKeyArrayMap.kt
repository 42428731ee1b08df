/*
 * Bundles a size with parallel arrays of long keys and values, and exposes no members.
 */
package app.di

class LongKeyArrayMap(
    private val size: Int,
    private val keys: LongArray,
    private val values: Array<Any?>
)
