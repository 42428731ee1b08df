/*
 * Wires the deal state: exit, collect, pause and tap events are each matched by class and routed
 * to a new handler bound to the given builder.
 */
package app.zenvitra

import app.zenvitra.GamePresenter.GameEvent.CollectEvent
import app.zenvitra.GamePresenter.GameEvent.ExitEvent
import app.zenvitra.GamePresenter.GameEvent.PauseEvent
import app.zenvitra.GamePresenter.GameEvent.TapEvent
import com.tinder.StateMachine

internal class DealStateConfigurator(private val presenter: GamePresenter) {
    // Registers the event handlers of the deal state.
    fun configure(
        builder: EventStateBuilder<GamePresenter.GameState.DealState>
    ) {
        val matchers = StateMachine.Matcher
        // Only the exit handler receives the presenter, because it is the only one of the four
        // whose side effect carries model values.
        builder.on(
            matchers.any(ExitEvent::class.java),
            DealExitHandler(builder, presenter)::onEvent
        )
        builder.on(matchers.any(CollectEvent::class.java), DealCollectHandler(builder)::onEvent)
        builder.on(matchers.any(PauseEvent::class.java), DealPauseHandler(builder)::onEvent)
        builder.on(matchers.any(TapEvent::class.java), DealTapHandler(builder)::onEvent)
    }
}
