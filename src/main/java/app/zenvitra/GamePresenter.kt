package app.zenvitra

import app.slots.ui.SlotsPresenter
import statemachine.StateDsl

class GamePresenter {
    /**
     * Inner class so each configurer keeps its own prizeIndex across events.
     */
    inner class SpinStateConfigurer {
        fun configure(builder: StateDsl.StateBuilder) = with(builder) {
            on<GameEvent.PauseEvent> {
                // Every event that ends or interrupts the reveal resets prizeIndex, so the next
                // LoadEvent starts again from the first payout.
                prizeIndex = 0
                transition(GameState.PauseState, GameAction.NoAction)
            }
            on<GameEvent.CollectEvent> {
                prizeIndex = 0
                // Both branches end in LoseState; only the event passed on differs, keeping a
                // paused game paused rather than starting a spin.
                if (currentModuleModel.isPaused)
                    transition(GameState.LoseState, SlotsPresenter.GameEvent.PauseEvent)
                else
                    transition(GameState.LoseState, SlotsPresenter.GameEvent.SpinEvent)
            }
            on<GameEvent.SpinEndedEvent> {
                prizeIndex = 0
                transition(GameState.LoseState, SlotsPresenter.GameEvent.SpinEvent)
            }
            on<GameEvent.BetEvent> {
                // In bonus mode no action is passed on, so the auto-play flag is not pushed.
                transition(
                    GameState.PauseState,
                    if (!currentModuleModel.isBonusMode)
                        SlotsPresenter.GameEvent.AutoPlayEvent(currentModuleModel.isAutoPlay) else null
                )
            }
            on<GameEvent.LoadEvent> {
                transition(
                    GameState.PauseState, if (prizeIndex++ < currentModuleModel.payouts.size)
                        SlotsPresenter.GameEvent.ReelEvent(
                            currentModuleModel.payouts[prizeIndex - 1].cash,
                            currentModuleModel.betLevel, currentModuleModel.balance,
                            currentModuleModel.isBonusMode, currentModuleModel.roundId
                        )
                    else SlotsPresenter.GameEvent.BonusEvent(
                        currentModuleModel.isPaused, currentModuleModel.isAutoPlay,
                        currentModuleModel.balance, currentModuleModel.roundId
                    )
                )
            }
            on<GameEvent.DealEvent> {
                prizeIndex = 0
                // An unfinished round moves to HoldState with an ExitEvent instead of showing the
                // balance.
                if (currentModuleModel.isRoundEnded)
                    transition(
                        GameState.DealState,
                        SlotsPresenter.GameEvent.BalanceEvent(
                            currentModuleModel.isAutoPlay, currentModuleModel.balance
                        )
                    )
                else
                    transition(GameState.HoldState, SlotsPresenter.GameEvent.ExitEvent)
            }
            on<GameEvent.LoseEvent> {
                // Set before the round-ended check, so it is true on both the DealState and
                // BetState paths.
                currentModuleModel.spinInProgress = true
                prizeIndex = 0
                if (currentModuleModel.isRoundEnded)
                    transition(
                        GameState.DealState,
                        SlotsPresenter.GameEvent.BalanceEvent(
                            currentModuleModel.isAutoPlay, currentModuleModel.balance
                        )
                    )
                else
                    transition(
                        GameState.BetState,
                        SlotsPresenter.GameEvent.RangeEvent(currentModuleModel.minBet, currentModuleModel.balance)
                    )
            }
            on<GameEvent.TapEvent> {
                transition(
                    GameState.PauseState,
                    SlotsPresenter.GameEvent.ShowEvent
                )
            }
        }

        // Position of the next payout revealed on LoadEvent
        private var prizeIndex = 0
    }

    /**
     * Holds no state, so a single object serves all builders.
     */
    object IdleStateConfigurer {
        fun configure(builder: StateDsl.StateBuilder) = with(builder) {
            on<GameEvent.LoseEvent> {
                transition(GameState.ExitState, GameAction.NoAction)
            }
            on<GameEvent.WinEvent> {
                transition(GameState.HoldState)
            }
        }
    }
}
