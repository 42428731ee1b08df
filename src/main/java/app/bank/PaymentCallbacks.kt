package app.bank

/**
 * What a purchase page asks of the bank screen: the loading state and the ticket for the payment page.
 */
interface PaymentCallbacks {
    fun showLoading()

    fun hideLoading()

    fun getTicketId(): Long
}
