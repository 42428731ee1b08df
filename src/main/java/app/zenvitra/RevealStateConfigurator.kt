/*
 * Wires the reveal state: skip, finish, fail and deal events are each matched by class and routed
 * to a new handler instance built on one builder.
 */
package app.zenvitra

import app.zenvitra.GamePresenter.GameEvent.DealEvent
import app.zenvitra.GamePresenter.GameEvent.FailEvent
import app.zenvitra.GamePresenter.GameEvent.FinishEvent
import app.zenvitra.GamePresenter.GameEvent.SkipEvent
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine

internal class RevealStateConfigurator(
    private val presenter: GamePresenter,
    private val flag: Ref.BooleanRef
) {
    // Registers the event handlers of the reveal state.
    fun configure(
        builder: EventStateBuilder<GamePresenter.GameState.RevealState>
    ) {
        val matchers = StateMachine.Matcher
        builder.on(
            matchers.any(SkipEvent::class.java),
            RevealSkipHandler(presenter, builder)::onEvent
        )
        // The finish, fail and deal handlers all receive the same flag, and each of them sets it
        // to false, so leaving through any of those three events clears it; the skip handler does
        // not get the flag.
        builder.on(
            matchers.any(FinishEvent::class.java),
            RevealFinishHandler(flag, builder)::onEvent
        )
        builder.on(
            matchers.any(FailEvent::class.java),
            RevealFailHandler(flag, builder, presenter)::onEvent
        )
        builder.on(
            matchers.any(DealEvent::class.java),
            RevealDealHandler(flag, presenter, builder)::onEvent
        )
    }
}
