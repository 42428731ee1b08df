/*
 * Wires the collect state: bet start, reset and tap events are each matched by class and sent to a
 * fresh handler instance built on one builder and presenter.
 */
package app.zenvitra

import app.zenvitra.GamePresenter.GameEvent.BetStartEvent
import app.zenvitra.GamePresenter.GameEvent.ResetEvent
import app.zenvitra.GamePresenter.GameEvent.TapEvent
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine

internal class CollectStateConfigurator(
    private val flag: Ref.BooleanRef,
    private val presenter: GamePresenter
) {
    // Registers the event handlers of the collect state.
    fun configure(
        builder: EventStateBuilder<GamePresenter.GameState.CollectState>
    ) {
        val matchers = StateMachine.Matcher
        // Only the bet start handler gets the flag, and it decides whether a spin result is
        // emitted, so whoever holds this reference controls when the next spin result can appear.
        builder.on(
            matchers.any(BetStartEvent::class.java),
            CollectBetStartHandler(flag, builder, presenter)::onEvent
        )
        builder.on(matchers.any(ResetEvent::class.java), CollectResetHandler(presenter, builder)::onEvent)
        builder.on(matchers.any(TapEvent::class.java), CollectTapHandler(builder, presenter)::onEvent)
    }
}
