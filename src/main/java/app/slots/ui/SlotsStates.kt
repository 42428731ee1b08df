package app.slots.ui

/*
 * The states and events of SlotsPresenter's machine. The presenters that drive it send the events
 * under the names below; SlotsPresenter's graph names the same events by what they do.
 */

object IdleState
object DrawState
object ReadyState
object PausedState
object SelectingState
object SelectedState
object DrawEndState
/** A state of the graph, and the event a pause sends. */
object ClearState

object ShowState
object HideState
object SpinEndState
object FlagState
object HoldState
object FrameState
object PendingState
object WinState
object NoopState
object SymbolState

typealias StartDrawAction = FlagState
typealias DrawDoneAction = FrameState
typealias FreeSpinAction = HoldState
typealias EndDrawAction = HideState
typealias ClearAction = SpinEndState
typealias ContinueAction = ShowState
typealias PauseAction = ClearState
typealias ShowSpinAction = SymbolState
typealias HideSpinAction = NoopState
typealias ResetAction = PendingState
typealias RestartAction = WinState
