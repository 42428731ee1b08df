package credentials;

import android.credentials.GetCredentialRequest;
import android.os.Bundle;

public abstract class GetCredentialRequestFactory {

    /** Creates a new instance of a GetCredentialRequest Builder instance. */
    public static GetCredentialRequest.Builder newBuilder(Bundle data) {
        // Passes the bundle straight to the platform builder, adding no options.
        return new GetCredentialRequest.Builder(data);
    }
}
