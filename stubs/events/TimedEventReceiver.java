// Stand-in for the Crashlytics logger that records an event and waits, up to a timeout, until
// Analytics reports it back.
package events;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Logs through the wrapped logger, then blocks until any handled event or the timeout frees it.
 */
public class TimedEventReceiver implements EventReceiver, EventHandler {
    private final EventReceiver logger;
    private final int timeout;
    private final TimeUnit unit;
    private volatile CountDownLatch pending;

    public TimedEventReceiver(EventReceiver logger, int timeout, TimeUnit unit) {
        this.logger = logger;
        this.timeout = timeout;
        this.unit = unit;
    }

    @Override
    public synchronized void receive(String name, Bundle params) {
        pending = new CountDownLatch(1);
        logger.receive(name, params);
        try {
            pending.await(timeout, unit);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        pending = null;
    }

    @Override
    public void handle(String name, Bundle params) {
        CountDownLatch latch = pending;
        if (latch != null) {
            latch.countDown();
        }
    }
}
