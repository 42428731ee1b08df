/*
 * Wraps a lobby item name as an analytics event logged as dashboard_event, with the name under
 * item_name. The companion maps game ids and room creation codes to those item names.
 */
package analytics

import app.countries.EnumRegistry.GameId

class DashboardEvent(private val name: String) : AnalyticsEvent() {
    override fun eventName(): String { return "dashboard_event" }
    override fun paramName() = "item_name"
    /**
     * The constructor argument is returned as is, with no check for an empty string.
     */
    override fun paramValue(): String { return name }

    companion object {
        /**
         * Any GameId without its own branch yields an empty string.
         */
        fun gameParam(gid: GameId): String = when (gid) {
            GameId.JBSH -> "lobby_carousel_sevenhot"
            GameId.JBHS -> "lobby_carousel_holdstar"
            GameId.JBPJ -> "lobby_carousel_powerjoker"
            GameId.JBUT -> "lobby_carousel_ultratriple"
            GameId.JBGB -> "lobby_carousel_goldbucks"
            GameId.JBLC -> "lobby_carousel_luckycrown"
            GameId.VIDEO_POKER -> "lobby_carousel_videopoker"
            GameId.VIDEO_POKER_2 -> "lobby_carousel_videopoker2"
            GameId.ROULETTE -> "lobby_carousel_roulette"
            GameId.GRAND_SPHINX -> "lobby_carousel_grandsphinx"
            GameId.MAGIC_ENERGY -> "lobby_carousel_magicenergy"
            GameId.VIKING_CHESTS -> "lobby_carousel_vikingchests"
            GameId.MAHJONG -> "lobby_carousel_mahjong"
            else -> ""
        }
        /**
         * Room creation codes run 0 to 2 here, unlike FunctionalEvent.nameForCode which uses 1 to 3; other values
         * give an empty string.
         */
        fun createRoomKey(type: Int): String = when (type) {
            0 -> "lobby_roomslist_createpublic"
            1 -> "lobby_roomslist_createfriends"
            2 -> "lobby_roomslist_createprivate"
            else -> ""
        }
    }

}
