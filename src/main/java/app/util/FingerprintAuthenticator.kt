package app.util

import android.app.KeyguardManager
import android.content.Context
import android.content.pm.PackageManager
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.countries.EnumRegistry
import errorreport.ErrorHandler
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey

/**
 * Handles fingerprint authentication using the [BiometricPrompt] API.
 *
 * Provides methods for checking hardware availability, generating Android KeyStore keys,
 * initiating authentication, and cleaning up resources.
 *
 */
class FingerprintAuthenticator {

    companion object {
        /**
         * Returns `true` if the device has fingerprint hardware and biometric authentication is available.
         *
         */
        fun isAvailable(context: Context): Boolean =
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT) &&
                BiometricManager.from(context).canAuthenticate() !=
                BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
    }

    /** Listener that receives success, error, and unavailability callbacks from authentication attempts. */
    interface FingerprintListener {
        /** Called when authentication succeeds. */
        fun onSuccess()

        /**
         * Called when an authentication error occurs.
         *
         * @param err Human-readable error description
         */
        fun onError(err: String)

        /**
         * Called when biometric authentication is not available on this device.
         *
         * @param status The [BiometricManager] status code indicating the unavailability reason
         */
        fun onUnavailable(status: Int)
    }

    private var biometricPrompt: BiometricPrompt? = null
    private var cipher: Cipher? = null
    private var keyStore: KeyStore? = null
    private var keyGenerator: KeyGenerator? = null
    private var cryptoObject: BiometricPrompt.CryptoObject? = null
    private var keyguardManager: KeyguardManager? = null
    private var errorHandler: ErrorHandler? = null
    private var listener: FingerprintListener? = null

    /**
     * Sets up the [BiometricPrompt] and prepares its crypto object.
     *
     * @param fragment       The [Fragment] in which the prompt is displayed
     * @param context        The context used to access system services
     * @param pErrorHandler  An [ErrorHandler] for reporting errors
     * @param pListener      A [FingerprintListener] for receiving authentication results
     */
    fun start(fragment: Fragment, context: Context, pErrorHandler: ErrorHandler, pListener: FingerprintListener) {
        this.errorHandler = pErrorHandler
        this.listener = pListener
        // A null KeyguardManager makes prepareCryptoObject do nothing, which leaves cryptoObject
        // null.
        this.keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
        val mainExecutor = ContextCompat.getMainExecutor(context)  // 注意：BiometricPrompt 构造中传 executor
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                // The user dismissing the prompt with the negative button, or cancelling it, is
                // not reported to the listener as an error.
                if (errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON &&
                    errorCode != BiometricPrompt.ERROR_USER_CANCELED
                ) {
                    listener?.onError(errString.toString())
                }
            }

            // Called when a fingerprint is read but not recognised. The prompt stays open, so this
            // can fire several times in one attempt.
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                listener?.onError(AppHelper.getString("fingerprint_auth_failed"))
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                listener?.onSuccess()
            }
        }

        // The callbacks run on the main thread, so listener methods can update the UI directly.
        this.biometricPrompt = BiometricPrompt(fragment, /* executor= */ mainExecutor, callback)
        prepareCryptoObject()
    }

    /**
     * Initialises the [CryptoObject] by generating a key and initialising the cipher.
     * If successful, the [BiometricPrompt] is ready to authenticate.
     */
    private fun prepareCryptoObject() {
        // No key is made without a secure lock screen, because a key that requires user
        // authentication cannot be created without one.
        if (keyguardManager?.isKeyguardSecure == true) {
            // Creates a new key under the same alias on every call, replacing any earlier key.
            generateKey()
            if (initCipher2()) {
                val c = cipher
                if (c != null) {
                    cryptoObject = BiometricPrompt.CryptoObject(c)
                } else {
                    errorHandler?.reportErrorMessage(EnumRegistry.ErrorCode.ANDROID_FINGERPRINT_EXCEPTION,
                        "cipher object not initialized")
                }
            } else {
                errorHandler?.reportErrorMessage(EnumRegistry.ErrorCode.ANDROID_FINGERPRINT_EXCEPTION,
                    "initCipher() returns false")
            }
        }
    }

    /**
     * Shows the biometric prompt, preparing the crypto object first when it is missing.
     * If biometrics are unavailable, the status is passed to the listener.
     */
    fun authenticate(context: Context) {
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(AppHelper.getString("fingerprint_prompt_title"))
            .setSubtitle(AppHelper.getString("fingerprint_prompt_subtitle"))
            .setDescription(AppHelper.getString("fingerprint_prompt_description"))
            .setConfirmationRequired(false)
            .setNegativeButtonText(AppHelper.getString("cancel"))
            .build()

        val biometricManager = BiometricManager.from(context)
        val status = biometricManager.canAuthenticate()
        if (status == BiometricManager.BIOMETRIC_SUCCESS) {
            val crypto = cryptoObject
            // With no crypto object yet, it tries to prepare one and retries once. The retry
            // always stops: if preparing fails, cryptoObject stays null and an error is reported
            // instead.
            if (crypto != null && biometricPrompt != null) {
                biometricPrompt?.authenticate(promptInfo, crypto)
            } else {
                prepareCryptoObject()
                if (cryptoObject != null) {
                    authenticate(context)
                } else {
                    errorHandler?.reportErrorMessage(EnumRegistry.ErrorCode.ANDROID_FINGERPRINT_EXCEPTION,
                        "cryptoObject not initialized")
                }
            }
        } else {
            // The BiometricManager status code is passed to the listener as it is, so it can tell
            // no hardware apart from no enrolled fingerprint.
            listener?.onUnavailable(status)
        }
    }

    /**
     * Cancels any in-progress biometric authentication.
     */
    fun cancel() {
        biometricPrompt?.cancelAuthentication()
    }

    /**
     * Generates a new AES/CBC/PKCS7 key in the Android KeyStore, protected by user authentication.
     */
    fun generateKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            keyStore?.load(null)
            keyGenerator?.init(
                KeyGenParameterSpec.Builder(
                    "KEY_PRINT_CLUB_FINGER",
                    KeyProperties.PURPOSE_ENCRYPT + KeyProperties.PURPOSE_DECRYPT
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build()
            )
            keyGenerator?.generateKey()
        } catch (e: Exception) {
            // Any exception not in this list is swallowed with no trace, and the key may then be
            // missing when initCipher2 runs.
            if (e is KeyStoreException ||
                e is NoSuchAlgorithmException ||
                e is NoSuchProviderException ||
                e is InvalidAlgorithmParameterException ||
                e is CertificateException ||
                e is IOException
            ) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Initialises the cipher in encryption mode using the previously generated key.
     *
     * @return `true` if the cipher was successfully initialised
     */
    fun initCipher2(): Boolean {
        try {
            cipher = Cipher.getInstance(
                KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" +
                    KeyProperties.ENCRYPTION_PADDING_PKCS7
            )
        } catch (e: Exception) {
            if (e is NoSuchAlgorithmException || e is NoSuchPaddingException) {
                // Only a missing algorithm or padding is rethrown. Other failures leave cipher
                // null, and init is then skipped with no error.
                throw RuntimeException("Failed to get Cipher", e)
            }
        }
        return try {
            keyStore?.load(null)
            // If the key is missing, the cast fails with an exception outside the list below, and
            // the method quietly returns false.
            val key = keyStore?.getKey("KEY_PRINT_CLUB_FINGER", null) as SecretKey
            cipher?.init(Cipher.ENCRYPT_MODE, key)
            true
        } catch (e: Exception) {
            // KeyPermanentlyInvalidatedException is raised when the enrolled biometrics change
            // after the key was made. It is reported here and also returns false.
            if (e is KeyPermanentlyInvalidatedException ||
                e is KeyStoreException ||
                e is CertificateException ||
                e is UnrecoverableKeyException ||
                e is IOException ||
                e is NoSuchAlgorithmException ||
                e is InvalidKeyException
            ) {
                errorHandler?.reportErrorMessage(
                    EnumRegistry.ErrorCode.ANDROID_FINGERPRINT_EXCEPTION,
                    String.format("Failed to init Cipher: %s", e.message)
                )
                false
            } else {
                false
            }
        }
    }

    /**
     * Cancels authentication and releases all internal references.
     */
    fun reset() {
        // Cancels before dropping the references; once biometricPrompt is null, cancel() would do
        // nothing.
        cancel()
        biometricPrompt = null
        cipher = null
        keyStore = null
        keyGenerator = null
        cryptoObject = null
        keyguardManager = null
        errorHandler = null
        listener = null
    }

}
