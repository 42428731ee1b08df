package product

/**
 * The product an account or device is registered for; the code is sent to the server.
 */
enum class ProductType(val code: Long) {
    CLUB(1L)
}
