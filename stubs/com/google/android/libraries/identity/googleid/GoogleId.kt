// Stands in for Google's googleid library (Sign in with Google), a sign-in service that is not
// rebuilt here: it only carries the request options and reads a token credential's data.
package com.google.android.libraries.identity.googleid

import android.os.Bundle
import androidx.credentials.CredentialOption

class GetGoogleIdOption private constructor(data: Bundle) :
    CredentialOption(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data) {

    class Builder {
        private val data = Bundle()

        fun setFilterByAuthorizedAccounts(filter: Boolean): Builder = apply { data.putBoolean("filter", filter) }

        fun setServerClientId(serverClientId: String): Builder = apply { data.putString("serverClientId", serverClientId) }

        fun setAutoSelectEnabled(autoSelect: Boolean): Builder = apply { data.putBoolean("autoSelect", autoSelect) }

        fun setNonce(nonce: String?): Builder = apply { data.putString("nonce", nonce) }

        fun build(): GetGoogleIdOption = GetGoogleIdOption(data)
    }
}

/**
 * Unlike the library's credential, this one is not a CustomCredential and carries only the id and
 * token, with no name, picture or phone number.
 */
class GoogleIdTokenCredential private constructor(val id: String, val idToken: String) {
    companion object {
        const val TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"

        @JvmStatic
        fun createFrom(data: Bundle): GoogleIdTokenCredential {
            val id = data.getString("id")
            val idToken = data.getString("idToken")
            if (id == null || idToken == null) throw GoogleIdTokenParsingException(null)
            return GoogleIdTokenCredential(id, idToken)
        }
    }
}

class GoogleIdTokenParsingException(cause: Throwable?) : Exception(cause)
