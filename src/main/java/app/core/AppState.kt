package app.core

import app.countries.EnumRegistry

/**
 * The running application, set once it has been created.
 */
fun getApplication(): GameApplication = GameApplication.getInstance()

/**
 * The game the application was started for.
 */
fun getLobbyState(): EnumRegistry.GameId = GameApplication.getLobbyState()
