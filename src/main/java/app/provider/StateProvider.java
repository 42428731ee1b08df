/*
 * Contract for objects that report a title and an enabled flag.
 */
package app.provider;

public interface StateProvider {
    String getTitle();

    boolean isEnabled();
}
