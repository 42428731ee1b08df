package switchaccount

import app.player.PlayerAccount

/**
 * What the account rows of the switch-account list hand on to their screen.
 */
interface SwitchAccountListener {
    fun onScrollTo(position: Int)

    fun onSubmit(account: PlayerAccount, password: String)

    fun onRemoveAccount(account: PlayerAccount)

    /**
     * A row that needs no typed password logs in with the password kept for it.
     */
    fun onAccountClick(account: PlayerAccount) = onSubmit(account, "")
}
