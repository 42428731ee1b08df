/*
 * Abstract base whose constructor passes nulls and false flags to CredentialSupportBase.
 */
package credentials;

public abstract class CredentialProviderBase extends CredentialSupportBase {

    protected CredentialProviderBase() {
        super(null, null, null, false, false, null);
    }
}
