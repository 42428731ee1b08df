/*
 * Reads the install referrer once through the Install Referrer client, splits its URL-decoded
 * query string into name/value pairs and hands them to a PreferenceStore. Results arrive in the
 * asynchronous setup callback, not before install() returns. The client connection is closed after
 * the callback in every response case.
 */
package app.prefs

import android.content.Context
import app.util.Logger
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import java.net.URLDecoder

object ReferrerInstaller {

    fun install(context: Context, preferences: PreferenceStore) {
        val referrerClient: InstallReferrerClient = InstallReferrerClient.newBuilder(context).build()
        try {
            referrerClient.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    // Response codes other than 0 apply no referrer; the connection is still
                    // closed for them here.
                    when (responseCode) {
                        // 0 — соединение установлено успешно
                        0 -> {
                            try {
                                val referrerDetails = referrerClient.installReferrer
                                val referrerSpl = InstallReferrerParams()
                                // Decoding happens before splitting, so "+" becomes a space and an
                                // encoded "%26" also separates pairs; for example,
                                // "gid%3D5%26utm_source%3Dx" decodes to "gid=5&utm_source=x" and
                                // yields two pairs.
                                val spl = URLDecoder.decode(referrerDetails.installReferrer, "UTF-8").split("&")
                                for (str in spl) {
                                    if (str.contains("=")) {
                                        // Splits at the first "=", so "a=b=c" gives key "a" and
                                        // value "b=c", while pieces without "=" are skipped.
                                        val ndx = str.indexOf("=")
                                        referrerSpl.params[str.substring(
                                            0,
                                            ndx
                                        )] = str.substring(ndx + 1)
                                    }
                                }
                                preferences.applyReferrer(referrerSpl)
                            } catch (e: Exception) {
                                // Any failure while reading, parsing or applying the referrer is
                                // only logged, with no retry.
                                Logger.logErrorWithThrowable(e, "Referrer client error")
                            } finally {
                                //соединение закрывается в любом случае
                                try {
                                    // A failure to close is caught and logged on its own, so it
                                    // does not escape the callback.
                                    referrerClient.endConnection()
                                } catch (e: Exception) {
                                    Logger.logErrorWithThrowable(
                                        e,
                                        "Referrer client endconnection error"
                                    )
                                }
                            }
                        }
                        else -> {
                            try {
                                referrerClient.endConnection()
                            } catch (e: Exception) {
                                Logger.logErrorWithThrowable(
                                    e,
                                    "Referrer client endconnection error"
                                )
                            }
                        }
                    }
                }

                // A dropped service connection is ignored and no reconnect is attempted.
                override fun onInstallReferrerServiceDisconnected() {
                }
            })
        } catch (e: Exception) {
            // Only exceptions thrown synchronously by startConnection end up here, and the
            // throwable itself is not logged.
            Logger.logError("Referrer installation failed")
        }
    }
}
