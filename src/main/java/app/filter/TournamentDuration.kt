/*
 * Sorts tournament durations into four categories, each with a code, an upper bound in seconds and
 * an icon path. A category can be found from its code or from a raw number of seconds.
 */
package app.filter

enum class TournamentDuration(
    val code: Int,
    val durationSeconds: Long
) {
    TOURNAMENT_DURATION_HYPER(1, 600L),
    TOURNAMENT_DURATION_TURBO(2, 1200L),
    TOURNAMENT_DURATION_STANDARD(3, 1800L),
    TOURNAMENT_DURATION_LONG(4, 2700L);

    val iconPath: String
        get() {
            val currentCode = this.code
            val defaultCode = TOURNAMENT_DURATION_HYPER.code

            // The path embeds the entry's own code, so STANDARD gives
            // images/tournaments_icon_time_3.png.
            return if (currentCode == TOURNAMENT_DURATION_HYPER.code ||
                currentCode == TOURNAMENT_DURATION_TURBO.code ||
                currentCode == TOURNAMENT_DURATION_STANDARD.code ||
                currentCode == TOURNAMENT_DURATION_LONG.code
            ) "images/tournaments_icon_time_$currentCode.png"
            else "images/tournaments_icon_time_$defaultCode.png"
        }

    companion object {
        /**
         * Returns the shortest duration category that covers the given seconds value.
         */
        fun fromDurationSeconds(seconds: Long): TournamentDuration {
            return when {
                // The bounds are tested from shortest to longest and each is inclusive: 600 gives
                // HYPER and 601 gives TURBO. Zero or a negative value gives HYPER, and anything
                // above 1800, such as 5000, gives LONG even when it exceeds 2700.
                seconds <= TOURNAMENT_DURATION_HYPER.durationSeconds -> TOURNAMENT_DURATION_HYPER

                seconds <= TOURNAMENT_DURATION_TURBO.durationSeconds -> TOURNAMENT_DURATION_TURBO

                seconds <= TOURNAMENT_DURATION_STANDARD.durationSeconds -> TOURNAMENT_DURATION_STANDARD

                else -> TOURNAMENT_DURATION_LONG
            }
        }

        /**
         * Any code not held by an entry falls back to HYPER.
         */
        fun fromCode(code: Int): TournamentDuration {
            for (duration in TournamentDuration.entries) {
                if (duration.code == code) return duration
            }
            return TOURNAMENT_DURATION_HYPER
        }
    }
}
