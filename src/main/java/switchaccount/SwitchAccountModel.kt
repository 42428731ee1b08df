/*
 * Holds the account list, the active account and one pending account. The pending account starts
 * blank and counts as incomplete once it has a nick or a social uid.
 */
package switchaccount

import app.player.PlayerAccount
import app.text.StringUtils.isEmpty

data class SwitchAccountModel(
    val accounts: ArrayList<PlayerAccount>,
    val currentAccount: PlayerAccount
) {
    var pendingAccount: PlayerAccount = PlayerAccount()

    fun hasIncompleteAccount(): Boolean =
        !isEmpty(pendingAccount.nick) || !isEmpty(pendingAccount.socialUid)

    // AccountManager.applyAccountsView's names: the account removed in the switch-account list.
    fun shouldDelete(): Boolean = hasIncompleteAccount()

    fun getAccount(): PlayerAccount = pendingAccount
}
