/*
 * Supplies a single fixed, fully qualified class name string for a view model.
 */
package app.auth;

public abstract class AuthViewModelName {

    public static String getClassName() {
        return "com.garvirio.gamecommon.baseGame.presenter.AuthViewModel";
    }
}
