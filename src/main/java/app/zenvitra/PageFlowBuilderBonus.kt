package app.zenvitra

import app.zenvitra.GamePresenter.UserEvent.FailEvent
import app.zenvitra.GamePresenter.UserEvent.LoadEvent
import app.zenvitra.GamePresenter.UserEvent.RestartEvent
import app.zenvitra.GamePresenter.UserEvent.TapEvent
import kotlin.jvm.internal.Ref
import o7.a_2

/**
 * The flag is shared with the other states; the counter belongs to the bonus handlers alone.
 */
internal class PageFlowBuilderBonus(
    private val flag: Ref.BooleanRef,
    private val presenter: GamePresenter
) {
    // Registers the event handlers of the bonus state; the counter is shared by them.
    fun configure(
        builder: a_2.c_2.a_3
    ) {
        // Created anew on each configure call, so every build starts with the counter at zero.
        val counter = Ref.IntRef()
        val matchers = a_2.d_2.c
        builder.b(
            matchers.a(FailEvent::class.java),
            PageFlowBuilderBonusFail(flag, counter, builder, presenter)::onEvent
        )
        builder.b(
            matchers.a(RestartEvent::class.java),
            PageFlowBuilderBonusRestart(builder, presenter)::onEvent
        )
        // Load and fail get the same counter instance; separate ones would break the reset of the
        // payline position.
        builder.b(
            matchers.a(LoadEvent::class.java),
            PageFlowBuilderBonusLoad(counter, builder, presenter)::onEvent
        )
        builder.b(matchers.a(TapEvent::class.java), PageFlowBuilderBonusTap(builder)::onEvent)
    }
}
