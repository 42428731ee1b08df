/*
 * Game event listing the wilds to hold and the other wilds, which may be null.
 */
package app.presenter

import app.settings.ItemOnReel

class WildsHoldEvent(val wildsToHold:Array<ItemOnReel>, val otherWilds: Array<ItemOnReel>?):GameEvent
