/*
 * Holds one carousel tile's data in read-only properties and compares them field by field, so
 * DiffUtil can tell when a tile must be rebound. equals and hashCode cover the same eleven fields,
 * which keeps equal entries at equal hashes, and toString prints them all.
 */
package carousel

import android.graphics.drawable.Drawable
import app.countries.EnumRegistry.GameId

/**
 * For tournament games, jackpotValue carries the start time. The adapter reads prevJackpotValue
 * only when animateJackpot is true.
 */
class GameEntry(
    val gid: GameId,
    val gameName: String,
    val gameNameColor: Int,
    val prevJackpotValue: Long,
    val jackpotValue: Long,
    val playersCount: Int,
    val isActive: Boolean,
    val isNewLabel: Boolean,
    val gameIcon: Drawable,
    val gamePreviewIcon: Drawable,
    val animateJackpot: Boolean) {

    /**
     * One differing field, even just animateJackpot or a drawable, makes two entries unequal. Then
     * areContentsTheSame returns false and the tile is rebound. Drawables are compared with their
     * own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is GameEntry)
            return false

        if (gid != other.gid) { return false }
        if (gameName != other.gameName) { return false }
        if (gameNameColor != other.gameNameColor) { return false }
        if (prevJackpotValue != other.prevJackpotValue) { return false }
        if (jackpotValue != other.jackpotValue) { return false }
        if (playersCount != other.playersCount) {return false }
        if (isActive != other.isActive) { return false }
        if (isNewLabel != other.isNewLabel) { return false }
        if (gameIcon != other.gameIcon) { return false }
        if (gamePreviewIcon != other.gamePreviewIcon) { return false }
        if (animateJackpot != other.animateJackpot) { return false }

        return true
    }

    /**
     * This folds the same fields as equals with a multiplier of 31. Int fields are added directly
     * and Booleans as 1 or 0; for example, a true isActive adds 1 after the running result is
     * multiplied by 31. Overflow wraps, which is harmless for a hash.
     */
    override fun hashCode(): Int {
        var result = gid.hashCode()
        result = 31 * result + gameName.hashCode()
        result = 31 * result + gameNameColor
        result = 31 * result + prevJackpotValue.hashCode()
        result = 31 * result + jackpotValue.hashCode()
        result = 31 * result + playersCount
        result = 31 * result + (if (isActive) 1 else 0)
        result = 31 * result + (if (isNewLabel) 1 else 0)
        result = 31 * result + gameIcon.hashCode()
        result = 31 * result + gamePreviewIcon.hashCode()
        result = 31 * result + (if (animateJackpot) 1 else 0)

        return result
    }

    override fun toString(): String {
        // The printed prefix is CarouselGameEntry, not the class name.
        return "CarouselGameEntry(" +
                "gid=$gid, " +
                "gameName=$gameName, " +
                "gameNameColor=$gameNameColor, " +
                "prevJackpotValue=$prevJackpotValue, " +
                "jackpotValue=$jackpotValue, " +
                "playersCount=$playersCount, " +
                "isActive=$isActive, " +
                "isNewLabel=$isNewLabel, " +
                "gameIcon=$gameIcon, " +
                "gamePreviewIcon=$gamePreviewIcon, " +
                "animateJackpot=$animateJackpot)"
    }
}
