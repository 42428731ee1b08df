package app.zenvitra

import app.zenvitra.GamePresenter.UserEvent.CollectEvent
import app.zenvitra.GamePresenter.UserEvent.ExitEvent
import app.zenvitra.GamePresenter.UserEvent.PauseEvent
import app.zenvitra.GamePresenter.UserEvent.TapEvent
import o7.a_2

/**
 * Deal handlers use no shared flag or counter; only exit reads the presenter.
 */
internal class PageFlowBuilderDeal(private val presenter: GamePresenter) {
    // Registers the event handlers of the deal state.
    fun configure(
        builder: a_2.c_2.a_3
    ) {
        val matchers = a_2.d_2.c
        // One handler for each of exit, collect, pause and tap.
        builder.b(
            matchers.a(ExitEvent::class.java),
            PageFlowBuilderDealExit(builder, presenter)::onEvent
        )
        builder.b(matchers.a(CollectEvent::class.java), PageFlowBuilderDealCollect(builder)::onEvent)
        builder.b(matchers.a(PauseEvent::class.java), PageFlowBuilderDealPause(builder)::onEvent)
        builder.b(matchers.a(TapEvent::class.java), PageFlowBuilderDealTap(builder)::onEvent)
    }
}
