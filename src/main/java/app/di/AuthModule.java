package app.di;

import com.garvirio.gamecommon.baseGame.managers.GoogleAuthManager;

/**
 * Supplies the Google sign-in manager to the application component.
 */
public class AuthModule {

    public GoogleAuthManager provideGoogleAuthManager() {
        return new GoogleAuthManager();
    }
}
