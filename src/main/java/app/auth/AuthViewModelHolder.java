package app.auth;

import app.injection.NullChecks;

import javax.inject.Provider;

public abstract class AuthViewModelHolder implements Provider {

    /**
     * Passes the stored class name through NullChecks.requireNonNullProvision and returns whatever that call gives back.
     */
    public static String resolveClassName() {
        return NullChecks.requireNonNullProvision(AuthViewModelName.getClassName());
    }
}
