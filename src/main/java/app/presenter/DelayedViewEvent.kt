/*
 * Game event with a millisecond delay, a count, an enabled flag and a callback.
 */
package app.presenter

import app.celebration.ViewEventCallback

class DelayedViewEvent(val delayMillis:Long, val count:Int, val isEnabled:Boolean, val callback: ViewEventCallback): GameEvent
