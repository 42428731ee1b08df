package credentials;

/**
 * The request a CredentialProvider answers.
 */
public abstract class CredentialRequest extends CredentialRequestBase {
}
