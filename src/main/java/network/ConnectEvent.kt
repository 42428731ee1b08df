package network

import errorreport.ErrorResponse

/**
 * The outcome of a request to join the box game: an error from the server, or the disconnect
 * that ends it.
 */
sealed class ConnectEvent {
    class Error(val error: ErrorResponse) : ConnectEvent()

    object Disconnected : ConnectEvent()
}
