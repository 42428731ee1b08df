package app.presenter

/** The reels stop (or go on) moving. */
class EntitiesPausedEvent(val isPaused: Boolean) : GameEvent

/** The jackpot celebration shows [amount]. */
class JackpotEvent(val amount: Long) : GameEvent

/** The big-win celebration shows [amount]. */
class BigWinEvent(val amount: Long) : GameEvent

/** The board is cleared. */
object ResetBoardEvent : GameEvent

/** The next reel to stop is [spinIndex]. */
class SpinIndexEvent(val spinIndex: Int) : GameEvent

/** Win lines and spin state are cleared and the spin button reset. */
object ResetSpinEvent : GameEvent

/** The spin state is cleared. */
object ClearSpinStateEvent : GameEvent

/** Every running animation stops. */
object StopAnimationsEvent : GameEvent

/** The board shows the balance [currency] and the win [win]. */
class CurrencyUpdateEvent(val currency: Long, val win: Long) : GameEvent

/** The scene redraws from its model. */
object UpdateSceneEvent : GameEvent
