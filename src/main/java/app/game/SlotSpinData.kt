/*
 * One slot spin's symbol grid, reel positions, drawn cards, bet and win.
 */
package app.game

open class SlotSpinData(
    val symbolsGameInfo: Array<CharArray>,
    val isFreeSpin: Boolean,
    val betAmount: Long,
    val winAmount: Long,
    val reelsPos: CharArray,
    val drawCards: CharArray
)
