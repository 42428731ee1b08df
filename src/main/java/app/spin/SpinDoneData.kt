package app.spin

import app.settings.CodeDataHolder
import app.settings.ItemOnReel

/** The data of a finished spin, under the name the scenes give it. */
typealias SpinDoneData = CodeDataHolder

/** A symbol's place on the reels, under the name the scenes give it. */
typealias ReelPosition = ItemOnReel
