/*
 * Five singleton connection phases; a when over them can be exhaustive.
 */
package app.state

sealed class ConnectionState {
    object Idle : ConnectionState()
    object Connecting : ConnectionState()
    object Connected : ConnectionState()
    object Closed : ConnectionState()
    object Failed : ConnectionState()
}
