package app.zenvitra

import app.util.AppHelper

/** The game's reel configuration under the names the model and the reels read it by. */
typealias SlotConfig = GameConfig
typealias ReelConfig = GameConfig

/**
 * The zenvitra game's fixed layout: five reels, ten symbols, ten pay lines with their colours, the
 * symbol cell size and the number of bonus symbols that starts a bonus.
 */
object GameConfig {
    const val reelCount: Int = 5
    const val WIDTH: Float = 130f
    const val HEIGHT: Float = 130f
    const val SPACING: Float = 9f
    const val lineWidth: Float = 6f

    fun reelCount(): Int = reelCount

    fun symbolCount(): Int = 10

    fun getMinBonusSymbols(): Int = 3

    /** Highlight colours by the number of winning reels, from one reel up. */
    val winColors: Array<Int> = arrayOf(
        AppHelper.argbColor(1f, 1f, 1f, 1f),
        AppHelper.argbColor(1f, 0.36471f, 0.79608f, 0.27059f),
        AppHelper.argbColor(1f, 0.21569f, 0.52157f, 0.70196f),
        AppHelper.argbColor(1f, 0.65882f, 0.27059f, 0.73333f),
        AppHelper.argbColor(1f, 0.82353f, 0.78431f, 0.33725f)
    )

    /** One colour per pay line. */
    object LineColors {
        val line1Color: Int = AppHelper.argbColor(1f, 0.82353f, 0.78431f, 0.33725f)
        val line2Color: Int = AppHelper.argbColor(1f, 0.21569f, 0.52157f, 0.70196f)
        val line3Color: Int = AppHelper.argbColor(1f, 0.69412f, 0.21176f, 0.22353f)
        val line4Color: Int = AppHelper.argbColor(1f, 0.36471f, 0.79608f, 0.27059f)
        val line5Color: Int = AppHelper.argbColor(1f, 0.65882f, 0.27059f, 0.73333f)
        val line6Color: Int = AppHelper.argbColor(1f, 0.82745f, 0.98431f, 0.44706f)
        val line7Color: Int = AppHelper.argbColor(1f, 0.94902f, 0.7451f, 0.67451f)
        val line8Color: Int = AppHelper.argbColor(1f, 0.69804f, 0.83922f, 0.86275f)
        val line9Color: Int = AppHelper.argbColor(1f, 1f, 0.6f, 0.2f)
        val line10Color: Int = AppHelper.argbColor(1f, 0.6f, 0.4f, 0.2f)
    }
}
