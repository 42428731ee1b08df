package app.data

import androidx.datastore.core.CorruptionException

/**
 * Answers [handleCorruption] with the data built by [produceNewData] from the given input; datastore
 * keeps its CorruptionHandler internal, so a store hands [produceNewData] to its
 * ReplaceFileCorruptionHandler.
 *
 * @constructor
 *
 * @param produceNewData function processing input data
 */
class ProduceDataAdapter<T>(
    val produceNewData: CorruptionException.() -> T
) {

    /**
     * Calls the receiver-style lambda with input as its receiver, so each call builds fresh data.
     */
    suspend fun handleCorruption(input: CorruptionException): T {
        return produceNewData(input)
    }
}
