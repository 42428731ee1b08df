package app.presenter

/** The view clears what the last round showed. */
object ClearEvent : GameEvent
