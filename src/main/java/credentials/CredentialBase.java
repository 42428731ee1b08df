package credentials;

/**
 * Marker base type of the credential data and requests; it declares no members of its own.
 */
public abstract class CredentialBase {
}
