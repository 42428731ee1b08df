/*
 * Callback receiving either an untyped result or an untyped error.
 */
package credentials;

public interface CredentialCallback {

    void onResult(Object result);
    
    void onError(Object error);
}
