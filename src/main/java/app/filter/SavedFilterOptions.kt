/*
 * Saves tournament filter settings as a JSON string and reads them back. The constructor parses a
 * non-empty string into the public fields, and an empty string keeps the defaults. toJson writes
 * the current fields back into the same JSONObject and returns its text. The three option sets are
 * stored as base-2 strings, with one bit per option.
 */
package app.filter

import org.json.JSONObject
import java.util.BitSet

open class SavedFilterOptions(savedOptions:String) {
    private var json: JSONObject = JSONObject()

    private val gameIdKey = "game_id"
    private val KEY_DURATION_ID = "duration_id"
    private val minVipIdKey = "minvip_id"
    private val maxVipIdKey = "maxvip_id"
    private val KEY_STATUS_ID = "status_id"
    private val KEY_STATE_ID = "state_id"
    private val minEntryFeeKey = "min_entryfee"
    private val maxEntryFeeKey = "max_entryfee"
    private val extraPotKey = "extrapot"
    private val currencyKey = "currency"


    /**
     * set(0,4,true) sets bits 0 through 3 because the end index is exclusive, so all four options
     * start selected.
     */
    var durations = BitSet().apply { set(0,4,true) }
    var statuses = BitSet().apply { set(0,4,true) }
    var states = BitSet().apply { set(0,4,true) }
    var minEntryFee = -1L
    var maxEntryFee = -1L
    var currency = -1
    var gameId = 0L
    var minVip = 0
    var maxVip = 0
    var extraPot = 0L

    init {
        // Every key must be present. A missing key makes the get call throw a JSONException, so a
        // partial string fails the whole construction.
        if (savedOptions.isNotEmpty()) {
            json = JSONObject(savedOptions)
            gameId = json.getLong(gameIdKey)
            durations = parseBinaryBits(json.getString(KEY_DURATION_ID))
            minVip = json.getInt(minVipIdKey)
            maxVip = json.getInt(maxVipIdKey)
            statuses = parseBinaryBits(json.getString(KEY_STATUS_ID))
            states = parseBinaryBits(json.getString(KEY_STATE_ID))
            minEntryFee = json.getLong(minEntryFeeKey)
            maxEntryFee = json.getLong(maxEntryFeeKey)
            extraPot = json.getLong(extraPotKey)
            currency = json.getInt(currencyKey)
        }
    }

    // An empty bit set has no words, so it is stored as "0000".
    private fun BitSet.toBinaryString(): String =
        toLongArray().let { if (it.isEmpty()) "0000" else this.toLongArray()[0].toString(2) }

    private fun parseBinaryBits(binaryString: String): BitSet {
        // For example, "101" parses to 5, which sets bits 0 and 2. The stored "0000" parses to 0
        // and gives an empty set.
        val longValue = binaryString.toLong(2)
        return BitSet.valueOf(longArrayOf(longValue))
    }

    open fun toJson():String {
        // put overwrites keys on the JSONObject kept from parsing, so any extra keys in the loaded
        // string survive into the output.
        json.put(gameIdKey,gameId)
        json.put(KEY_DURATION_ID,durations.toBinaryString())
        json.put(minVipIdKey,minVip)
        json.put(maxVipIdKey,maxVip)
        json.put(KEY_STATUS_ID,statuses.toBinaryString())
        json.put(KEY_STATE_ID,states.toBinaryString())
        json.put(minEntryFeeKey,minEntryFee)
        json.put(maxEntryFeeKey,maxEntryFee)
        json.put(extraPotKey,extraPot)
        json.put(currencyKey,currency)
        return json.toString()
    }
}
