/*
 * Game event pairing one symbol character with a view callback.
 */
package app.presenter

import app.celebration.ViewEventCallback

class CharCallbackEvent(val symbol:Char, val callback: ViewEventCallback) :GameEvent
