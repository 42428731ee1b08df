/*
 * Abstract, empty subclass of CredentialBase that adds no members.
 */
package credentials;

public abstract class CredentialRequestBase extends CredentialBase {

}
