/*
 * Signs the user in with a Google account through the Credential Manager and passes the resulting
 * ID token to callbacks. signIn builds a request carrying a fresh random nonce, waits for the
 * chosen credential and hands the response to handleCredentialResult. That method accepts only a
 * Google ID token credential and calls onSuccess with the token, the account id and the same
 * nonce. Any other credential type, an unparsable token or a failed request goes to onError with a
 * message instead.
 */
package com.garvirio.gamecommon.baseGame.managers

import android.content.Context
import android.util.Base64
import android.util.Log
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import java.security.SecureRandom

class GoogleAuthManager {

    private val logTag = "GoogleAuthManager"

    /**
     * Sixteen bytes from SecureRandom, encoded with the URL-safe Base64 alphabet ('-' and '_' in
     * place of '+' and '/'), so each sign-in request carries a fresh, unpredictable nonce.
     */
    private fun generateNonce(): String {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.URL_SAFE)
    }

    private fun handleCredentialResult(
        nonce: String,
        result: GetCredentialResponse,
        onSuccess: (String, String, String) -> Unit,
        onError: (String) -> Unit,
    ) {
        val credential = result.credential

        // Only a CustomCredential whose type is the Google ID token type is accepted; both
        // rejecting branches send the same error text.
        when (credential) {
            is CustomCredential -> {
                if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                    try {
                        val googleIdTokenCredential =
                            GoogleIdTokenCredential.createFrom(credential.data)
                        // Arguments are the ID token, the account id and the nonce; returning the
                        // nonce lets the caller tie the token to this request.
                        onSuccess(googleIdTokenCredential.idToken, googleIdTokenCredential.id, nonce)
                    } catch (e: GoogleIdTokenParsingException) {
                        // When the parsing exception has no message, onError receives a generic
                        // description of the failure.
                        onError(e.message ?: "Received an invalid google id token response")
                        Log.e(logTag, "Received an invalid google id token response", e)
                    }
                } else {
                    onError("Unexpected type of credential")
                    Log.e(logTag, "Unexpected type of credential")
                }
            }

            else -> {
                onError("Unexpected type of credential")
                Log.e(logTag, "Unexpected type of credential")
            }
        }
    }

    /**
     * Suspends while the account chooser is shown; each of the outcomes handled here ends in
     * exactly one onSuccess or onError call.
     */
    suspend fun signIn(
        context: Context,
        onSuccess: (String, String, String) -> Unit,
        onError: (String) -> Unit
    ) {
        val nonce = generateNonce()

        // With authorized-account filtering off, every Google account on the device is offered,
        // and with auto-select off, the user must pick one explicitly.
        val googleIdOption: GetGoogleIdOption = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)
            .setServerClientId("YOUR_WEB_CLIENT_ID")
            .setAutoSelectEnabled(false)
            .setNonce(nonce)
            .build()

        val request: GetCredentialRequest = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()

        try {
            val credentialManager = CredentialManager.create(context)

            val result = credentialManager.getCredential(context, request)
            handleCredentialResult(nonce, result, onSuccess, onError)
        } catch (e: GetCredentialException) {
            // A credential failure without a message reports a generic description to onError.
            onError(e.message ?: "Failed to retrieve credential")
        }
    }
}
