/*
 * Pairs an atlas path, read by SlotReel.getSymbolName, with a frame count.
 */
package app.celebration

open class SymbolData(val atlasPath: String, private val frameCount: Int)
