/*
 * Generic read and write access to a single state value of type T.
 */
package app.settings;

public interface StateHolder<T> {

    public T getState();

    public void setState(T state);
}
