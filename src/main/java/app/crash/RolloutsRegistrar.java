/*
 * Builds a RolloutsListener from user metadata and hooks it onto the deferred native provider, so
 * onRolloutsUpdate receives both once the provider is available.
 */
package app.crash;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import androidx.appcompat.app.WindowDecorActionBar$$ExternalSyntheticThrowCCEIfNotNull0;

public class RolloutsRegistrar {
    private final Deferred nativeProvider;

    public RolloutsRegistrar(Deferred nativeProvider) {
        this.nativeProvider = nativeProvider;
    }

    private static void onRolloutsUpdate(RolloutsListener listener, Provider deferred) {
        Object provider = deferred.get();
        WindowDecorActionBar$$ExternalSyntheticThrowCCEIfNotNull0.m(provider);
        throw null;
    }

    public void registerRolloutsListener(w6.l_2 userMetadata) {
        // With null metadata, only a warning is logged and nothing is registered with the
        // provider.
        if (userMetadata == null) {
            AppLogger.getLogger().warning("Didn't successfully register with UserMetadata for rollouts listener");
            return;
        }
        RolloutsListener listener = new RolloutsListener(userMetadata);
        nativeProvider.whenAvailable(deferred -> onRolloutsUpdate(listener, deferred));
    }
}
