package app.countries

/**
 * The outcome of checking a new password (or a chat text) against the nick and the allowed
 * characters.
 */
enum class PasswordResult {
    Valid,
    ContainsNick,
    Invalid,
    Blocked;

    fun isValid(): Boolean = this == Valid
}
