package support.suppression

/**
 * The platform helpers in use; [instance] makes the default random source.
 */
object RandomSourceFactory {
    @JvmField
    val instance: ThrowableSuppressor = ThrowableSuppressor()
}
