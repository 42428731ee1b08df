/*
 * Checks purchase signatures. A Base64 RSA public key, looked up per server game id through a
 * native method, is decoded into an X.509 key and used to verify a Base64 SHA1withRSA signature
 * over the signed data. verifyPurchase ties these steps together, and the native library is loaded
 * when the class is first initialized.
 */
package com.garvirio.gamecommon.billing;

import android.text.TextUtils;
import android.util.Base64;

import app.util.Logger;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public abstract class Secure {
    /**
     * Generates a PublicKey instance from a string containing the
     * Base64-encoded public key.
     *
     * @param base64PublicKey Base64-encoded public key
     * @throws IllegalArgumentException if the key specification is invalid.
     */
    public static PublicKey decodePublicKey(String base64PublicKey) {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is not caught
        // here and reaches the caller. A missing RSA algorithm becomes an unchecked
        // RuntimeException.
        try {
            byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            Logger.logVerbose("Invalid key specification.");
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Verifies that the signature matches the computed
     * signature on the data.  Returns true if the data is correctly signed.
     *
     * @param publicKey  public key
     * @param signedData signed data
     * @param signature  Base64-encoded signature
     * @return true if the data and signature match
     */

    public static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        Signature sig;
        byte[] signatureBytes;
        try {
            // A signature that is not valid Base64 yields false instead of an exception.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Logger.logVerbose("Base64 decoding failed.");
            return false;
        }
        try {
            sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // String.getBytes() uses the platform default charset, so the data must encode to the
            // same bytes that were signed.
            sig.update(signedData.getBytes());
            if (!sig.verify(signatureBytes)) {
                Logger.logVerbose("Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            Logger.logVerbose("NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            Logger.logVerbose("Invalid key specification.");
        } catch (SignatureException e) {
            Logger.logVerbose("Signature exception.");
        }
        // Each caught exception is logged and falls through to this false, so callers see the same
        // false for algorithm, key and signature errors.
        return false;
    }

    public static boolean verifyPurchase(String signedData, String signature, long serverGameId) {
        String base64PublicKey = Secure.getKey(serverGameId);
        // A null or empty key, data or signature throws a RuntimeException whose message says
        // which ones are empty, instead of returning false. A key that fails to decode throws
        // IllegalArgumentException from decodePublicKey.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            String error = String.format("base64PublicKey isEmpty: %s  signedData isEmpty: %s  signature isEmpty: %s",
                    TextUtils.isEmpty(base64PublicKey),
                    TextUtils.isEmpty(signedData),
                    TextUtils.isEmpty(signature));
            throw new RuntimeException(error);
        }
        PublicKey key = Secure.decodePublicKey(base64PublicKey);
        return Secure.verifySignature(key, signedData, signature);
    }

    static {
        // Loading in the static initializer links getKey's native code before any call, so a
        // library that cannot be loaded makes the first use of Secure fail with an error.
        System.loadLibrary("native-lib");
    }
    /**
     * Implemented in native-lib, and verifyPurchase treats its result as the Base64 public key for
     * the given server game id.
     */
    public static native String getKey(long serverGameId);
}
