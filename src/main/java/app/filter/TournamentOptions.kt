/*
 * Keeps tournament creation choices that persist as a JSON string. The constructor reads them from
 * a saved string, and toJsonString writes them back into the parsed object, which keeps any other
 * keys it held. minVipStatus, roomStatus and password are not among the saved keys.
 */
package app.filter

import org.json.JSONObject

open class TournamentOptions {

    private var json = JSONObject()
    private val gameIdKey = "game_id"
    private val durationIdKey = "duration_id"
    private val startInIdKey = "startin_id"
    private val minVipIdKey = "minvip_id"
    private val statusIdKey = "status_id"
    private val entryFeeKey = "entryfee"
    private val extraPotKey = "extrapot_id"

    var gameId: Long = 0
    var durationId: Int = 0
    var startInId = 1
    var minVipStatus: Int = 0
    var roomStatus: Int = 0
    var extraPot = 0
    var entryFee: Long = -1
    var password = ""

    /**
     * With an empty string every field keeps its default. Otherwise game_id, duration_id,
     * startin_id and entryfee must be present or the getters throw JSONException, while a missing
     * extrapot_id leaves extraPot at its prior value of 0.
     */
    constructor(savedOptions: String) {
        if (savedOptions.isNotEmpty()) {
            json = JSONObject(savedOptions)
            gameId = json.getLong(gameIdKey)
            durationId = json.getInt(durationIdKey)
            startInId = json.getInt(startInIdKey)
            entryFee = json.getLong(entryFeeKey)
            extraPot = json.optInt(extraPotKey, extraPot)
        }
    }

    open fun toJsonString(): String {
        json.put(gameIdKey, gameId)
        json.put(durationIdKey, durationId)
        json.put(startInIdKey, startInId)
        json.put(entryFeeKey, entryFee)
        json.put(extraPotKey, extraPot)
        return json.toString()
    }
}
