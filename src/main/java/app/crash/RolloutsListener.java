package app.crash;

/**
 * Passes rollout assignments on to the user metadata that crash reports carry.
 */
public class RolloutsListener {
    private final w6.l_2 userMetadata;

    public RolloutsListener(w6.l_2 userMetadata) {
        this.userMetadata = userMetadata;
    }
}
