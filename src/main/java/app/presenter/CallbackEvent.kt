/*
 * Game event that carries only a view callback.
 */
package app.presenter

import app.celebration.ViewEventCallback

class CallbackEvent(
    val callback: ViewEventCallback
) : GameEvent
