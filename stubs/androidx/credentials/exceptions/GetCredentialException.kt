// Stands in for androidx.credentials' exceptions (see androidx/credentials/CredentialManager.kt).
package androidx.credentials.exceptions

/**
 * Unlike the library's abstract class, this stub is open and has no errorMessage property.
 */
open class GetCredentialException(val type: String, message: CharSequence?) : Exception(message?.toString())

class NoCredentialException(message: CharSequence?) :
    GetCredentialException("android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL", message)
