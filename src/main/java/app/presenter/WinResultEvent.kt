/*
 * Game event with the winning payouts, scatter items, bonus and scatter-win flags and a
 * multiplier.
 */
package app.presenter

import app.filter.Payout
import app.settings.ItemOnReel

class WinResultEvent(
    val winLines: Array<Payout>,
    val scatters: Array<ItemOnReel>,
    val isBonusActive: Boolean,
    val multiplier: Int,
    val isScatterWin: Boolean
) : GameEvent
