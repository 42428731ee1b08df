/*
 * Encrypts text with AES in CBC mode and returns it as Base64. deriveKey stretches a password into
 * an AES key with PBKDF2 and the configured salt. The constructor, which defaults to the key from
 * the configured password, readies an encrypting and a decrypting cipher that share that key and
 * an IV taken from config. encrypt then runs each whole text through the encrypting cipher.
 */
package app.util

import android.util.Base64
import app.core.GameApplication
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

class AesCipher @JvmOverloads constructor(private val key: SecretKey = deriveKey(passwordKeyValueDefault)) {

    private val encryptCipher: Cipher
    private val decryptCipher: Cipher

    init {
        var cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.ENCRYPT_MODE, key, createIvSpec(cipher.blockSize))
        encryptCipher = cipher

        cipher = Cipher.getInstance(transformation)
        cipher.init(Cipher.DECRYPT_MODE, key, createIvSpec(cipher.blockSize))
        decryptCipher = cipher
    }

    fun encrypt(text: String): String {
        // doFinal returns the cipher to its initialised state, so each call starts again from the
        // same IV and one instance can serve repeated calls. Base64.DEFAULT wraps long output into
        // lines and ends it with a newline.
        return Base64.encodeToString(encryptCipher.doFinal(text.encodeToByteArray()), Base64.DEFAULT)
    }

    private fun createIvSpec(ivLength: Int): IvParameterSpec {
        val iv = ByteArray(ivLength)
        // The configured IV value must encode to at least ivLength UTF-8 bytes (16 for AES), or
        // arraycopy throws; any bytes past that are ignored.
        System.arraycopy(defaultIVValue.toByteArray(charset = Charsets.UTF_8), 0, iv, 0, ivLength)
        return IvParameterSpec(iv)
    }

    companion object AesCipherCompanion {

        private val transformation = "AES/CBC/PKCS5PADDING"
        /**
         * These values are read when the companion initialises, so GameApplication and its config
         * must exist before AesCipher is first used.
         */
        private val defaultIVValue = GameApplication.getInstance().config.cryptoIVValue
        private val passwordKeyValueDefault = GameApplication.getInstance().config.cryptoPasswordKeyValue
        private val defaultSalt = GameApplication.getInstance().config.cryptoSaltValue
        private val caesarKey = GameApplication.getInstance().config.cryptoCaesarKeyValue.toInt()

        fun deriveKey(password: String): SecretKey {
            val salt = defaultSalt
            val pass = if (password.isBlank()) passwordKeyValueDefault else password

            val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            // 65536 PBKDF2 rounds with a 256-bit length yield a 32-byte AES key.
            val spec = PBEKeySpec(
                    pass.toCharArray(),
                    salt.toByteArray(charset = Charsets.UTF_8),
                    65536,
                    256
            )
            val tmp = factory.generateSecret(spec)

            return SecretKeySpec(tmp.encoded, "AES")
        }
    }
}
