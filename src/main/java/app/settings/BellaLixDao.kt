/*
 * Holds a rank level with lists of selected and remaining entries.
 */
package app.settings

data class BellaLixDao(
    val rankLevel: Int,
    val selected: ArrayList<Any>,
    val remaining: ArrayList<Any>
)
