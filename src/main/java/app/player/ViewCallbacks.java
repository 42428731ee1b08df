/*
 * Declares reset and dismiss callbacks for implementers, neither taking arguments.
 */
package app.player;

public interface ViewCallbacks {

    void onReset();

    void onDismiss();

}
