package app.presenter

/** The view shows or leaves the win state. */
class WinStateEvent(val isWinning: Boolean) : GameEvent
