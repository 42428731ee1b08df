/*
 * Hands out request sequence numbers 1 through 10001 from a static counter, then wraps back to 1.
 */
package app.network;

public abstract class SequenceCounter {

    private static int requestSequence = 0;

    public static int next()
    {
        if (requestSequence > 10000) requestSequence = 0;
        return ++requestSequence;
    }
}
