/*
 * Abstract holder of a static init method whose body is empty.
 */
package credentials;

public abstract class CredentialHelper {

    public static void init() {
    }
}
