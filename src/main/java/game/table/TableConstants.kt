/*
 * Groups the table game's fixed sizes, scatter threshold, layout measures and colour values in one
 * place, with every colour built through a private helper that lets call sites pass alpha last.
 */
package game.table

abstract class TableConstants {
    /** The colours below are written red, green, blue, alpha; AppHelper.argbColor takes alpha first. */
    private object AppHelper {
        /**
         * Example: argbColor(r, g, b, 1f) here becomes app.util.AppHelper.argbColor(1f, r, g, b).
         */
        fun argbColor(red: Float, green: Float, blue: Float, alpha: Float) = app.util.AppHelper.argbColor(alpha, red, green, blue)
    }

    /**
     * Inside TableConstants the name AppHelper resolves to the private object above, so every
     * value here goes through the reordering; alpha 1f makes each colour fully opaque.
     */
    object Colors {
        val blue: Int = AppHelper.argbColor(0.21569f, 0.52157f, 0.70196f, 1f)
        val red: Int = AppHelper.argbColor(0.69412f, 0.21176f, 0.22353f, 1f)
        val green: Int = AppHelper.argbColor(0.36471f, 0.79608f, 0.27059f, 1f)
        val yellow: Int = AppHelper.argbColor(0.82353f, 0.78431f, 0.33725f, 1f)
        val violet: Int = AppHelper.argbColor(0.65882f, 0.27059f, 0.73333f, 1f)
        val lime: Int = AppHelper.argbColor(0.82745f, 0.98431f, 0.44706f, 1f)
        val pink: Int = AppHelper.argbColor(0.94902f, 0.7451f, 0.67451f, 1f)
        val skyBlue: Int = AppHelper.argbColor(0.69804f, 0.83922f, 0.86275f, 1f)
        val orange: Int = AppHelper.argbColor(0.99608f, 0.76471f, 0.48235f, 1f)
        val lavender: Int = AppHelper.argbColor(0.90196f, 0.69804f, 0.97647f, 1f)
    }

    companion object {
        /**
         * reelCount and cardPoolSize size GameRound.reelStrips, and symbolCount with reelCount
         * sizes GameRound.symbolMultipliers.
         */
        const val cardPoolSize: Int = 44

        const val reelCount: Int = 5

        private const val rowCount: Int = 5

        const val symbolCount: Int = 11

        /**
         * Always equal to rowCount.
         */
        private const val bonusRowCount: Int = rowCount

        private const val maxWinLines: Int = 10

        /**
         * GameRound.isBonusRound treats this many scatters or more as a bonus round.
         */
        const val scatterThreshold: Int = 3

        const val cellWidth: Float = 17.56f

        const val cellSpacing: Float = 5f

        const val cellPadding: Float = 6f

        /**
         * Entries 1 to 4 use the same arguments as Colors.blue, red, green and yellow.
         */
        private val paletteColors: Array<Int?> = arrayOf<Int?>(
            AppHelper.argbColor(1f, 1f, 1f, 1f),
            AppHelper.argbColor(0.21569f, 0.52157f, 0.70196f, 1f),
            AppHelper.argbColor(0.69412f, 0.21176f, 0.22353f, 1f),
            AppHelper.argbColor(0.36471f, 0.79608f, 0.27059f, 1f),
            AppHelper.argbColor(0.82353f, 0.78431f, 0.33725f, 1f)
        )
    }
}
