package app.presenter

import app.settings.CodeDataHolder

/**
 * Spin-done data is always present; quickStop and autoPlay default to false.
 */
class SpinDoneEvent(val quickStop: Boolean = false, val spinDoneData:CodeDataHolder, val autoPlay:Boolean = false) : GameEvent
