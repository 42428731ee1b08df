package app.game

/**
 * Every field defaults to 0, so a no-argument instance can be filled in afterwards.
 */
data class GameBonus(
        var timestamp: Long = 0,
        var gid: Long = 0,
        var cash: Long = 0
)
