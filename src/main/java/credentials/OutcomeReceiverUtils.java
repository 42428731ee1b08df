package credentials;

import android.os.OutcomeReceiver;

public abstract class OutcomeReceiverUtils {

    /** Returns the object as an OutcomeReceiver instance. */
    public static OutcomeReceiver toOutcomeReceiver(Object object) {
        // Unchecked cast: a non-OutcomeReceiver argument throws ClassCastException here.
        return (OutcomeReceiver) object;
    }
}
