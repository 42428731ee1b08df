/*
 * Stands in for a native crash component that may only arrive later through a Deferred provider.
 * The constructor subscribes once, and the callback stores the component in an atomic reference
 * when it resolves. Until then getSessionFiles returns a shared provider whose getters all return
 * null, and isAvailable and hasCrashDataForSession return false. openSession never reads the
 * reference: it queues its own whenAvailable callback, so a session opened early is still
 * forwarded once the provider exists.
 */
package app.crash;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import x6.F_2;
import x6.G_2;

public final class DeferredNativeComponent implements NativeComponent {
    /**
     * One shared instance is enough because NoOpFiles holds no state.
     */
    private static final SessionFileProvider NO_OP_FILES = new NoOpFiles();

    private final Deferred deferredProvider;
    /**
     * Stays null until onNativeAvailable runs. The atomic reference publishes the component set on
     * the callback thread to threads calling the query methods.
     */
    private final AtomicReference nativeRef = new AtomicReference(null);

    public DeferredNativeComponent(Deferred deferredProvider) {
        this.deferredProvider = deferredProvider;
        DeferredNativeComponent component = this;
        // Registering here means nativeRef is filled as soon as the provider resolves, with no
        // later call needed.
        deferredProvider.whenAvailable(deferred -> component.onNativeAvailable(deferred));
    }

    private void onNativeAvailable(Provider deferred) {
        AppLogger.getLogger().info("Crashlytics native component now available.");
        this.nativeRef.set((NativeComponent) deferred.get());
    }

    private static void openNativeSession(String sessionId, String sessionPath, long startedAt,
                                          G_2 settings, Provider deferred) {
        ((NativeComponent) deferred.get()).openSession(sessionId, sessionPath, startedAt, settings);
    }

    @Override
    public SessionFileProvider getSessionFiles(String sessionId) {
        NativeComponent nativeComponent = (NativeComponent) nativeRef.get();
        if (nativeComponent == null) {
            return NO_OP_FILES;
        }
        return nativeComponent.getSessionFiles(sessionId);
    }

    @Override
    public boolean isAvailable() {
        NativeComponent nativeComponent = (NativeComponent) nativeRef.get();
        return nativeComponent != null && nativeComponent.isAvailable();
    }

    @Override
    public boolean hasCrashDataForSession(String sessionId) {
        NativeComponent nativeComponent = (NativeComponent) nativeRef.get();
        return nativeComponent != null && nativeComponent.hasCrashDataForSession(sessionId);
    }

    @Override
    public void openSession(
            String sessionId, String sessionPath, long startedAt, G_2 settings) {
        AppLogger.getLogger().debug("Deferring native open session: " + sessionId);
        // Each call registers a separate callback that captures its own arguments, so every
        // session opened before the provider resolves is still forwarded.
        this.deferredProvider.whenAvailable(deferred -> openNativeSession(sessionId, sessionPath, startedAt, settings, deferred));
    }

    private static final class NoOpFiles implements SessionFileProvider {
        @Override
        public final File getMetadataFile() {
            return null;
        }

        @Override
        public final File getBinaryImagesFile() {
            return null;
        }

        @Override
        public final File getSessionFile() {
            return null;
        }

        @Override
        public final F_2.a_2 getSessionType() {
            return null;
        }

        @Override
        public final File getAppFile() {
            return null;
        }

        @Override
        public final File getReportFile() {
            return null;
        }

        @Override
        public final File getMinidumpFile() {
            return null;
        }
    }
}
