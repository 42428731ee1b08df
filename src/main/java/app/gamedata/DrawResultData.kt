/*
 * Card draw outcome from a status message: level, symbol, two flags.
 */
package app.gamedata

data class DrawResultData(
    var pCardDrawLevel: Short? = null,

    var pCardSymbol: Char? = null,

    var pIsDraw: Boolean = false,

    var pIsMaxCardDrawLevel : Boolean = false
)
