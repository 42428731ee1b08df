package app.zenvitra

import app.zenvitra.GamePresenter.UserEvent.DealEvent
import app.zenvitra.GamePresenter.UserEvent.FailEvent
import app.zenvitra.GamePresenter.UserEvent.FinishEvent
import app.zenvitra.GamePresenter.UserEvent.SkipEvent
import kotlin.jvm.internal.Ref
import o7.a_2

/**
 * Groups the reveal handlers; skip reads only the presenter, finish only the flag, fail and deal
 * both.
 */
internal class PageFlowBuilderReveal(
    private val presenter: GamePresenter,
    private val flag: Ref.BooleanRef
) {
    // Registers the event handlers of the reveal state.
    fun configure(
        builder: a_2.c_2.a_3
    ) {
        val matchers = a_2.d_2.c
        // Each event class gets one handler built around the same builder.
        builder.b(
            matchers.a(SkipEvent::class.java),
            PageFlowBuilderRevealSkip(presenter, builder)::onEvent
        )
        builder.b(
            matchers.a(FinishEvent::class.java),
            PageFlowBuilderRevealFinish(flag, builder)::onEvent
        )
        // Fail and deal reset the shared flag, like finish, so collect can emit a spin result
        // again.
        builder.b(
            matchers.a(FailEvent::class.java),
            PageFlowBuilderRevealFail(flag, builder, presenter)::onEvent
        )
        builder.b(
            matchers.a(DealEvent::class.java),
            PageFlowBuilderRevealDeal(flag, presenter, builder)::onEvent
        )
    }
}
