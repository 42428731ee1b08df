/*
 * Keeps the editable amount, remaining balance and message for a safe transfer as LiveData, and
 * exposes them read-only to the UI. load() fills these from the repositories, adjustAmount() and
 * setMessage() change them, and submit() writes the result back and resets the form. load() must
 * run before adjustAmount(), because the amount and remainder stay null until then and
 * adjustAmount() skips null values. Events tell observers to reset the form, to update the send
 * state and to update progress.
 */
package app.bank

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.countries.EnumRegistry.SafeMessageType
import app.filter.AccountsRepository
import app.filter.BankEventListener
import app.player.ValueFormat

class SafeTransferViewModel(
    private val userRepository: AccountsRepository,
    private val bankRepository: BankEventListener
) : ViewModel() {
    private val events: MutableLiveData<UiEvent> = MutableLiveData()
    private val remainder: MutableLiveData<Long> = MutableLiveData()
    private val amount: MutableLiveData<Long> = MutableLiveData()
    private val message: MutableLiveData<String> = MutableLiveData()
    private var messageType = SafeMessageType.SAFE_MESSAGE_TYPE_AMOUNT_FROM_SAFE
    /**
     * Zero means no account is selected. See hasNoAccount().
     */
    private var selectedAccountId: Long = 0
    /**
     * Set from the current user's id in load(), and set back to -1 by submit().
     */
    private var transactionId: Long = -1
    private var sendAllowed: Boolean = false

    private fun hasNoAccount(): Boolean {
        return selectedAccountId == 0L
    }

    fun submit() {
        val amountValue = amount.value
        if (amountValue != null) {
            val bankAmountToSafe = bankRepository.getSafeAmount()
            // Only the difference is sent. Example: stored 500, edited 700 gives an adjustment of
            // 200. When the two are equal, nothing is called.
            if (amountValue - bankAmountToSafe != 0L) { // only set if has value and not default from bank
                bankRepository.adjustSafeAmount(transactionId, amountValue - bankAmountToSafe)
            }
        }
        val messageValue = message.value
        if (messageValue != null) {
            bankRepository.setSafeMessage(transactionId, messageValue, messageType)
        }
        // setValue dispatches at once, so active observers see Reset and then the send state. An
        // observer that attaches later sees only the last event.
        events.value = UiEvent.Reset
        events.value = if (hasNoAccount()) UiEvent.SendEnabled(sendAllowed) else UiEvent.SendDisabled(sendAllowed)
        remainder.value = 0L
        messageType = SafeMessageType.SAFE_MESSAGE_TYPE_AMOUNT_FROM_SAFE
        message.value = ""
        // From here until the next load(), the repository calls get -1 as the transaction id.
        transactionId = -1
    }

    fun loadMessage() {
        message.value = bankRepository.getSafeMessage()
        messageType = bankRepository.getSafeMessageType()
    }

    fun loadRemainder() {
        remainder.value = bankRepository.getRemainingBalance()
    }

    fun load() {
        transactionId = userRepository.getCurrentUser().getId()
        amount.value = bankRepository.getSafeAmount()
        remainder.value = bankRepository.getRemainingBalance()
        message.value = bankRepository.getSafeMessage()
        messageType = bankRepository.getSafeMessageType()
        // setAccountId() must be called before load(), or hasAccount is reported as false.
        events.value = UiEvent.ProgressUpdate(!hasNoAccount(), selectedAccountId)
    }

    fun setSendAllowed(allowed: Boolean) {
        sendAllowed = allowed
    }

    /**
     * Example: amount 500, remainder 1000 and adjustment 200 give amount 700 and remainder 800. If
     * a value is still null, it stays null.
     */
    fun adjustAmount(adjustment: Long) {
        amount.value = amount.value?.let { adjustment + it }
        remainder.value = remainder.value?.let { (-adjustment) + it }
        if (messageType === SafeMessageType.SAFE_MESSAGE_TYPE_AMOUNT_FROM_SAFE) {
            amount.value?.let { message.value = ValueFormat.formatDollars(it) }
        }
    }

    /**
     * For the amount type, msg is ignored and the current amount is formatted instead, with 0 when
     * no amount is set.
     */
    fun setMessage(msg: String, safeMessageType: SafeMessageType) {
        if (safeMessageType === SafeMessageType.SAFE_MESSAGE_TYPE_AMOUNT_FROM_SAFE) {
            this.message.value = ValueFormat.formatDollars(amount.value ?: 0)
        } else {
            this.message.value = msg
        }
        this.messageType = safeMessageType
    }

    fun getRemainder(): LiveData<Long> {
        return remainder
    }

    fun getAmount(): LiveData<Long> {
        return amount
    }

    fun getMessage(): LiveData<String> {
        return message
    }

    fun getMessageType(): SafeMessageType {
        return this.messageType
    }

    fun getEvents(): LiveData<UiEvent> {
        return this.events
    }

    fun setAccountId(accountId: Long) {
        this.selectedAccountId = accountId
    }

    sealed class UiEvent {
        object Reset : UiEvent()

        class SendEnabled(val enabled: Boolean) : UiEvent()
        class SendDisabled(val enabled: Boolean) : UiEvent()
        class ProgressUpdate(val hasAccount: Boolean, val accountId: Long) : UiEvent()
    }
}
