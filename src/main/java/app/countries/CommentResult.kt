package app.countries

/**
 * The outcome of checking a comment: Normal is a safe or empty text. [message] is the key of the
 * text that tells what is wrong, empty when nothing is.
 */
enum class CommentResult(val message: String) {
    Normal(""),
    Invalid("comment_errortip"),
    Blocked("comment_blocked");

    val isValid: Boolean
        get() = this == Normal
}
