package app.zenvitra

import app.zenvitra.GamePresenter.UserEvent.BetStartEvent
import app.zenvitra.GamePresenter.UserEvent.ResetEvent
import app.zenvitra.GamePresenter.UserEvent.TapEvent
import kotlin.jvm.internal.Ref
import o7.a_2

/**
 * The flag is handed in from outside so the collect and reveal handlers share one instance.
 */
internal class PageFlowBuilderCollect(
    private val flag: Ref.BooleanRef,
    private val presenter: GamePresenter
) {
    // Registers the event handlers of the collect state.
    fun configure(
        builder: a_2.c_2.a_3
    ) {
        val matchers = a_2.d_2.c
        // The bet start handler gets the same flag, so its one-time spin result depends on the
        // reveal handlers clearing it.
        builder.b(
            matchers.a(BetStartEvent::class.java),
            PageFlowBuilderCollectBetStart(flag, builder, presenter)::onEvent
        )
        builder.b(matchers.a(ResetEvent::class.java), PageFlowBuilderCollectReset(presenter, builder)::onEvent)
        builder.b(matchers.a(TapEvent::class.java), PageFlowBuilderCollectTap(builder, presenter)::onEvent)
    }
}
