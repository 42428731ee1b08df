/*
 * Mutable bonus record tying an amount to a game; every field defaults to zero.
 */
package app.game

data class GameBonus(
        var id: Long = 0,
        var gameId: Long = 0,
        var amount: Long = 0
)
