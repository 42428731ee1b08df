package app.filter

import app.player.numberFormatWithDots

/**
 * Tournament details with its pot value and payout structure.
 *
 * @property number Tournament number.
 * @property potValue Total prize pool value.
 * @property payableCount Number of paid places.
 * @property arrayPayableRange Prize distribution structure.
 *
 * @property formattedNumber [number] formatted with dot separators.
 */
data class TournamentDetails(
    val number: Long,
    val potValue: Long,
    val payableCount: Int,
    val arrayPayableRange: ArrayList<PayableRange>
) {
    /**
     * Recomputed on each read; only number is formatted, potValue is left raw.
     */
    val formattedNumber: String get() = numberFormatWithDots(number)
}
