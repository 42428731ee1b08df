/*
 * Wires the bonus state of the com.tinder StateMachine: each of the four event types is matched by
 * its class and routed to its own handler instance, and all of these handlers are built on the
 * same builder and presenter.
 */
package app.zenvitra

import app.zenvitra.GamePresenter.GameEvent.FailEvent
import app.zenvitra.GamePresenter.GameEvent.LoadEvent
import app.zenvitra.GamePresenter.GameEvent.RestartEvent
import app.zenvitra.GamePresenter.GameEvent.TapEvent
import kotlin.jvm.internal.Ref
import com.tinder.StateMachine

internal class BonusStateConfigurator(
    private val flag: Ref.BooleanRef,
    private val presenter: GamePresenter
) {
    // Registers the event handlers of the bonus state; the counter is shared by them.
    fun configure(
        builder: EventStateBuilder<GamePresenter.GameState.BonusState>
    ) {
        // A new counter is made on each configure call; the load handler advances it and the fail
        // handler zeroes it, so both must get this same object.
        val counter = Ref.IntRef()
        val matchers = StateMachine.Matcher
        builder.on(
            matchers.any(FailEvent::class.java),
            BonusFailHandler(flag, counter, builder, presenter)::onEvent
        )
        builder.on(
            matchers.any(RestartEvent::class.java),
            BonusRestartHandler(builder, presenter)::onEvent
        )
        builder.on(
            matchers.any(LoadEvent::class.java),
            BonusLoadHandler(counter, builder, presenter)::onEvent
        )
        builder.on(matchers.any(TapEvent::class.java), BonusTapHandler(builder)::onEvent)
    }
}
