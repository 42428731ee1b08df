/*
 * Logs an event as functional_event with its name under function_name; the class is open so that
 * LoginEvent can supply a composed name.
 */
package analytics

open class FunctionalEvent(private val name: String) : AnalyticsEvent() {
    override fun eventName(): String { return "functional_event" }
    override fun paramName() = "function_name"
    override fun paramValue(): String { return name }

    companion object {
        /**
         * Codes 1 to 3 map to room types; any other code yields an empty string.
         */
        fun nameForCode(type: Int): String = when (type) {
            1 -> "game_gamesettings_roomtype_public"
            2 -> "game_gamesettings_roomtype_friendsonly"
            3 -> "game_gamesettings_roomtype_private"
            else -> ""
        }
    }
}
