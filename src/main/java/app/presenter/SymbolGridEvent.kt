/*
 * Game event carrying a symbol grid as an array of character arrays.
 */
package app.presenter

class SymbolGridEvent(val symbolGrid: Array<CharArray>) : GameEvent
