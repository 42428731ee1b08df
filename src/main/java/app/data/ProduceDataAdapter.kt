package app.data

import androidx.datastore.core.CorruptionException as a_2
import androidx.datastore.core.CorruptionHandler as b_2

/**
 * Answers [handleCorruption] with the data built by [produceNewData] from the given input.
 *
 * @constructor
 *
 * @param produceNewData function processing input data
 */
class ProduceDataAdapter<T>(
    private val produceNewData: a_2.() -> T
) : b_2<T> {

    /**
     * Calls the receiver-style lambda with input as its receiver, so each call builds fresh data.
     */
    override suspend fun handleCorruption(input: a_2): T {
        return produceNewData(input)
    }
}
