/*
 * Gives spin rows a shared jackpotPercent and its formatted percent text.
 */
package app.rewards.premiumspin

import app.player.ValueFormat

abstract class SpinInfoBase {
    fun formatJackpotPercent(): String {
        return ValueFormat.formatPercent(jackpotPercent)
    }

    abstract val jackpotPercent: Float
}
