/*
 * Game event with a millisecond delay, card characters, an enabled flag and a callback.
 */
package app.presenter

import app.celebration.ViewEventCallback

class DrawCardsEvent(val delayMillis: Long, val drawCards: CharArray, val isEnabled: Boolean, val callback: ViewEventCallback) : GameEvent
