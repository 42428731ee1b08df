package app.auth;

public abstract class AuthViewModelHolder implements B7.a_2 {

    /**
     * Passes the stored class name through z7.b_2.c and returns whatever that call gives back.
     */
    public static String resolveClassName() {
        return z7.b_2.c(AuthViewModelName.getClassName());
    }
}
