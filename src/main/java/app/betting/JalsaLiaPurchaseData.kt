/*
 * Mutable purchase record whose fields all default, so it can be built empty and filled in later.
 */
package app.betting

import app.player.Player

data class JalsaLiaPurchaseData(
    var spadesCost: Int = 0,
    var productName: String = "",
    var productImagePath: String = "",
    var productData: JalsaLiaOptions? = null,
    var selectedPlayer: Player? = null
)
