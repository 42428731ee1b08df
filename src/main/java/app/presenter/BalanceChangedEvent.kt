package app.presenter

/** The player's balance is now [balance]. */
class BalanceChangedEvent(val balance: Long) : GameEvent
