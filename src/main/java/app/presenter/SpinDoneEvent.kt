package app.presenter

import app.settings.CodeDataHolder

/**
 * Spin-done data is always present; quickStop and autoPlay (a spin from free spins) default to
 * false.
 */
class SpinDoneEvent(val isQuickStop: Boolean = false, val spinDoneData:CodeDataHolder, fromFreeSpin:Boolean = false) : GameEvent {
    val isAutoPlay = fromFreeSpin
}
