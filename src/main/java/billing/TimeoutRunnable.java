/*
 * Runnable meant to run against a Future, typically after a delay. If the future has neither
 * finished nor been cancelled, it cancels the future with interruption and then runs the optional
 * timeout action.
 */
package billing;

import java.util.concurrent.Future;

public final class TimeoutRunnable implements Runnable
{
    public final Future future;
    public final Runnable timeoutAction;

    public TimeoutRunnable(Future future, Runnable timeoutAction)
    {
        this.future = future;
        this.timeoutAction = timeoutAction;
    }

    @Override
    public final void run()
    {
        Future future = this.future;
        if (future.isDone() || future.isCancelled())
        {
            return;
        }

        Runnable runnable = timeoutAction;
        // Cancelling comes before the action, so the action sees the future already cancelled; a
        // null action is skipped.
        future.cancel(true);
        com.google.android.gms.internal.play_billing.z_2.i("BillingClient", "Async task is taking too long, cancel it!");
        if (runnable != null)
        {
            runnable.run();
        }
    }
}
