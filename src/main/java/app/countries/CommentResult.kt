package app.countries

/**
 * The outcome of checking a comment: Normal is a safe or empty text.
 */
enum class CommentResult {
    Normal,
    Invalid,
    Blocked
}
