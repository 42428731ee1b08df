package app.filter

import app.player.numberFormatWithDots

/**
 * Available Extra Pot value sets.
 *
 * @property value Raw Extra Pot value.
 */
enum class TournamentExtraPot(
    val code: Int,
    val value: Long
) {
    /**
     * Codes start at 1, not 0, and do not match the numeric suffix of the names.
     */
    TOURNAMENT_EXTRA_POT_0(1, 0L),

    TOURNAMENT_EXTRA_POT_1(2, 1_000_000L),

    TOURNAMENT_EXTRA_POT_2(3, 2_000_000L),

    TOURNAMENT_EXTRA_POT_3(4, 3_000_000L),

    /**
     * Suffix tracks millions from here on, e.g. POT_5 is code 5 with 5,000,000.
     */
    TOURNAMENT_EXTRA_POT_5(5, 5_000_000L),

    TOURNAMENT_EXTRA_POT_7(6, 7_000_000L),

    TOURNAMENT_EXTRA_POT_10(7, 10_000_000L),

    TOURNAMENT_EXTRA_POT_20(8, 20_000_000L),

    TOURNAMENT_EXTRA_POT_30(9, 30_000_000L),

    TOURNAMENT_EXTRA_POT_50(10, 50_000_000L),

    TOURNAMENT_EXTRA_POT_70(11, 70_000_000L),

    TOURNAMENT_EXTRA_POT_100(12, 100_000_000L);

    /**
     * Returns the Extra Pot value formatted for display.
     * If the value is equal to TOURNAMENT_EXTRA_POT_0, returns a dash placeholder.
     */
    val formattedValue: String
        get() = if (this.code == TOURNAMENT_EXTRA_POT_0.code) "-" else numberFormatWithDots(this.value)

    companion object {
        // Unknown codes resolve to the zero pot, which displays as a dash.
        fun fromCode(code: Int): TournamentExtraPot {
            for (pot in TournamentExtraPot.entries) {
                if (pot.code == code) return pot
            }
            return TOURNAMENT_EXTRA_POT_0
        }
    }
}
