package queues;

/**
 * A first-in first-out queue of objects.
 */
public interface ObjectQueue {
    void offer(Object obj);

    Object poll();
}
