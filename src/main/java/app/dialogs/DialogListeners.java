/*
 * Static hooks that DialogCallback defaults call; both method bodies are empty.
 */
package app.dialogs;

public abstract class DialogListeners {

    public static void registerCallback(DialogManager.DialogCallback l){}

    public static void unregisterCallback(DialogManager.DialogCallback l){

    }

}
