/*
 * Read-only positional access plus a size, implemented by ArrayQueue.
 */
package app.collections;

public interface Indexable {
    Object get(int i);

    int size();
}
