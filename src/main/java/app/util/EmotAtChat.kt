/*
 * Holds an emoticon string together with an integer range; equality compares both.
 */
package app.util

data class EmotAtChat(val emoticon: String, val range: IntRange)
