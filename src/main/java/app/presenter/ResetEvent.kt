package app.presenter

/** The view goes back to its state before any round. */
object ResetEvent : GameEvent
