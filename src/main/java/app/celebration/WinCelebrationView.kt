package app.celebration

import app.cards.table.CashWidget

/**
 * Presentation entity for a win celebration effect.
 * Holds a [CashWidget] as its view.
 */
class WinCelebrationView : Entity(0f, 0f, 0f, 0f) {

    /**
     * Reads false while no widget is attached.
     */
    val isVisible: Boolean get() = (view as CashWidget?)?.isVisible ?: false

    fun setCelebrationActor(actorWinCelebration: CashWidget) {
        view = actorWinCelebration
    }

    fun setContent(actorWinCelebration: CashWidget) = setCelebrationActor(actorWinCelebration)

    fun playCelebration(winAmount: Long, duration: Long) {
        (view as CashWidget?)?.showCash(winAmount, duration)
    }

    fun hideCelebration() {
        (view as CashWidget?)?.resetWidget()
    }

    /**
     * The widget is reset before being removed; both calls are skipped when no widget is set.
     */
    fun removeCelebration() {
        (view as CashWidget?)?.resetWidget()
        (view as CashWidget?)?.remove()
    }
}

/** The same entity under the name the scenes give it. */
typealias CelebrationView = WinCelebrationView
