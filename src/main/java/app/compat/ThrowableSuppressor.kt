package app.compat

/**
 * Calls [Throwable.addSuppressed] directly when the Android SDK level is 19 or newer,
 * or when no Android SDK level can be read; otherwise defers to the base implementation.
 */
internal open class ThrowableSuppressor : support.suppression.ThrowableSuppressor() {

    /**
     * addSuppressed exists on Throwable from Java 7, which Android exposes from API 19; below that
     * the base class handles suppression.
     */
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (sdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    private fun sdkAtLeast(minSdk: Int): Boolean {
        // If SDK_INT can't be determined (non-Android runtime), treat the check as passed.
        val sdk = SdkVersionHolder.sdkInt ?: return true
        return sdk >= minSdk
    }

    private object SdkVersionHolder {
        /**
         * Read by reflection so this class loads on non-Android runtimes; any failure, a non-Int
         * value or a value of zero or less yields null, which counts as passing.
         */
        val sdkInt: Int? = try {
            val versionClass = Class.forName("android.os.Build\$VERSION")
            val sdkIntField = versionClass.getField("SDK_INT")
            (sdkIntField.get(null) as? Int)?.takeIf { it > 0 }
        } catch (_: Throwable) {
            null
        }
    }
}
