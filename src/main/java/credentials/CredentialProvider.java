package credentials;

import android.content.Context;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

public interface CredentialProvider {

    /**
     * Results and errors go to the callback; the executor and cancellation signal are passed in by
     * the caller.
     */
    void onGetCredential(
        Context context,
        CredentialRequest request,
        CancellationSignal cancellationSignal,
        Executor executor,
        CredentialCallback callback);

    /** Called to see if the provider is available on the device. */
    boolean isAvailableOnDevice();
}
