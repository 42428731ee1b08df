/*
 * Reel symbols plus the winning cell positions decoded from a bitmask.
 */
package app.gamedata

import app.settings.CodeDataHolder
import app.settings.ItemOnReel

class ReelWinData(code: Short = 0, data: CharArray? = null, var winLines : ArrayList<ItemOnReel>? = null)
    : CodeDataHolder(code, data)
