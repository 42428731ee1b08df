/*
 * Purchase source carrying only a game id status, NONE until set.
 */
package app.betting

import app.countries.EnumRegistry

class StatusItem : PurchaseSource {

    var status: EnumRegistry.GameId = EnumRegistry.GameId.NONE
}
