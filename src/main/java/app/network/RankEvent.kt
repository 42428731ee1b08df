package app.network

import errorreport.ErrorResponse

/**
 * The result of a request that a screen waits for: still loading, a payload, an error response,
 * a failure without a response, or a reset of a request that took too long.
 */
sealed class RankEvent {
    class Loading : RankEvent()
    class Success<T>(val payload: T?) : RankEvent()
    class Error(val error: ErrorResponse) : RankEvent()
    object Failure : RankEvent()
    object Reset : RankEvent()
}
