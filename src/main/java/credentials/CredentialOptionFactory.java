package credentials;

import android.credentials.CredentialOption;
import android.os.Bundle;

public abstract class CredentialOptionFactory {

    /** Creates a new instance of a CredentialOption Builder instance. */
    public static CredentialOption.Builder newBuilder(
            String type, Bundle data, Bundle candidateData) {
        // Passes type, request data and candidate data straight to the platform builder in that
        // order.
        return new CredentialOption.Builder(type, data, candidateData);
    }
}
