package app.auth;

/**
 * A step of the auth flow that waits for the player's answer.
 */
public final class AuthFlow {

    private AuthFlow() {
    }

    public interface Handler {

        /**
         * The pending question; complete hands the answer back to whoever asked.
         */
        interface Request {
            void complete(boolean accepted);
        }
    }
}
