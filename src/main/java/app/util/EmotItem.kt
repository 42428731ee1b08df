package app.util

/**
 * One emoticon token found in a chat text: the token and the characters it takes.
 */
data class EmotItem(private val token: String, private val range: IntRange) {
    fun replacement(): String = token
    fun range(): IntRange = range
    fun withName(name: String): EmotItem = copy(token = name)
}
