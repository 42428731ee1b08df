/*
 * Holds bonus multipliers read as shorts from a status message.
 */
package app.gamedata

data class ZenviTraResultData(var pBonusMultipliers: ArrayList<Int>? = null)
