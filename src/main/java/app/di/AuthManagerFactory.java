package app.di;

import app.injection.NullChecks;

import com.garvirio.gamecommon.baseGame.managers.GoogleAuthManager;

/**
 * Calls the module's provider for the application component; a null manager is refused.
 */
public final class AuthManagerFactory {

    private AuthManagerFactory() {
    }

    public static GoogleAuthManager provide(AuthModule module) {
        return NullChecks.requireNonNullProvision(module.provideGoogleAuthManager());
    }
}
