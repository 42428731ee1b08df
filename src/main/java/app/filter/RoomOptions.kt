/*
 * Base for room settings that round-trip through a JSON string. The string constructor parses
 * saved options, the other constructor takes the values directly, and toJsonString writes them
 * back into the same JSON object, so extra keys from the saved string survive.
 */
package app.filter

import org.json.JSONObject

abstract class RoomOptions {

    protected var json = JSONObject()
        private set
    var playersCount: Int = 0
        private set
    var time: Int = 0
        private set
    private val playersKey = "playersCount"
    private val timeKey = "time"
    private val entryFeeKey = "entryfee"
    private var entryFee: Long = 0

    /**
     * An empty string keeps the zero defaults, while a non-empty one must hold all three keys or
     * getInt and getLong throw JSONException.
     */
    constructor(savedOptions: String) : this(0, 0, 0L) {
        if (savedOptions.isNotEmpty()) {
            json = JSONObject(savedOptions)
            playersCount = json.getInt(playersKey)
            time = json.getInt(timeKey)
            entryFee = json.getLong(entryFeeKey)
        }
    }

    constructor(playersCount: Int, time: Int, entryFee: Long) {
        this.playersCount = playersCount
        this.time = time
        this.entryFee = entryFee
    }

    open fun toJsonString(): String {
        json.put(playersKey, playersCount)
        json.put(timeKey, time)
        json.put(entryFeeKey, entryFee)
        return json.toString()
    }

}
