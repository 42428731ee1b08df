/*
 * Adds a nullable list of reel draw positions to a code-and-data holder.
 */
package app.casino.events

import app.settings.CodeDataHolder
import app.settings.ItemOnReel

class CardDrawData(
    code: Short = 0,
    data: CharArray? = null,
    var drawPositions: ArrayList<ItemOnReel>? = null
) : CodeDataHolder(code, data) {

}
