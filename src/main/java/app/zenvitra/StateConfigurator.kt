/*
 * Registers six event handlers on one state, each delegated to a separate binder object instead of
 * an inline lambda. Every binder is built with this builder, and all except ReferenceBinder also
 * get the presenter, so transitions and model reads happen inside those binders.
 */
package app.zenvitra

import statemachine.StateDsl
import statemachine.StateDsl.EventKeys

internal class StateConfigurator(
    private val gamePresenter: GamePresenter
) : (StateDsl.StateScope.Builder) -> Unit {
    override fun invoke(state: StateDsl.StateScope.Builder) {
        with(state) {
            on(
                EventKeys.of<GamePresenter.GameEvent.HoldEvent>(),
                ReferenceBinder(this)
            )
            // ChainBinder takes the presenter first and the builder second, the reverse of the
            // other binders.
            on(
                EventKeys.of<GamePresenter.GameEvent.SkipEvent>(),
                ChainBinder(gamePresenter, this)
            )
            on(
                EventKeys.of<GamePresenter.GameEvent.DrawEvent>(),
                GuidelineBinder(this, gamePresenter)
            )
            on(
                EventKeys.of<GamePresenter.GameEvent.FlipEvent>(),
                BarrierBinder(this, gamePresenter)
            )
            on(
                EventKeys.of<GamePresenter.GameEvent.StartEvent>(),
                GroupBinder(this, gamePresenter)
            )
            on(
                EventKeys.of<GamePresenter.GameEvent.SpinEndedEvent>(),
                FlowBinder(this, gamePresenter)
            )
        }
    }
}
