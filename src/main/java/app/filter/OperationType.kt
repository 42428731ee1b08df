package app.filter

/**
 * What an OperationRequest does with its target tournament.
 */
enum class OperationType(private val code: Short) {
    REGISTER(1),
    UNREGISTER(2);

    fun code(): Short = code
}
