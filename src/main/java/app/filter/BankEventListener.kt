package app.filter

import app.countries.EnumRegistry

/**
 * The bank's safe as the safe screens see it. The second names are the ones the screens call.
 */
interface BankEventListener {
    fun getUserAccount(): Long
    fun getSafeBalance(): Long
    fun getSafeMessageType(): EnumRegistry.SafeMessageType
    fun getSafeMessage(): String
    fun getSafeName(): String
    fun onBalanceChanged(playerId: Long, balanceDiff: Long)
    fun onSafeMessageChanged(playerId: Long, message: String, messageType: EnumRegistry.SafeMessageType)

    fun getSafeAmount(): Long = getSafeBalance()
    fun getRemainingBalance(): Long = getUserAccount()
    fun adjustSafeAmount(playerId: Long, balanceDiff: Long) = onBalanceChanged(playerId, balanceDiff)
    fun setSafeMessage(playerId: Long, message: String, messageType: EnumRegistry.SafeMessageType) =
        onSafeMessageChanged(playerId, message, messageType)
}
