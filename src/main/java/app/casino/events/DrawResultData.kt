/*
 * Holds one card-draw outcome: level, symbol, draw flag and max-level flag.
 */
package app.casino.events

data class DrawResultData(
    var pCardDrawLevel: Short? = null,
    var pCardSymbol: Char? = null,
    var pIsDraw: Boolean = false,
    var pIsMaxCardDrawLevel: Boolean = false
) {
}
