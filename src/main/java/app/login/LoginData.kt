/*
 * Holds the remembered login settings and the known nicks with their stored passwords; the getters
 * below expose the same values under other names.
 */
package app.login

/**
 * As a data class, equals, hashCode and copy use only the constructor properties, so loggedIn is
 * neither compared nor copied.
 */
data class LoginData(
        var isNickRemembered: Boolean,
        var isPasswordRemembered: Boolean,
        var rememberedNick: String,
        var rememberedPassword: String,
        val nicksMap: HashMap<String, String> = HashMap<String, String>(),
        val allNicks: ArrayList<String> = ArrayList<String>()) {
    // Set when the login is submitted with an already hashed password
    var loggedIn: Boolean = false

    fun isRememberedNickKnown(): Boolean {
        if (!nicksMap.isEmpty() && nicksMap.containsKey(rememberedNick)) {
            return true
        }
        return false
    }

    // AccountManager.applyLoginConfig's names for the same values.
    fun getLogin(): String = rememberedNick

    fun getPassword(): String = rememberedPassword

    fun isRememberLogin(): Boolean = isNickRemembered

    fun isRememberPassword(): Boolean = isPasswordRemembered

    fun isHashed(): Boolean = loggedIn
}
