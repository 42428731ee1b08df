package app.util

data class EmotAtChat(val emoticon: String, val range: U7.c_2)
