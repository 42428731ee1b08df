/*
 * What's-new dialog listener bound to one lobby activity. On dismissal it passes the activity and
 * the checkbox state to LobbyActivity.handleWhatsNewDismissed. It is registered with
 * DialogListeners in onDismiss2 and unregistered in onConfirm.
 */
package carousel;

import com.garvirio.lobby.LobbyActivity;

import app.dialogs.DialogListeners;
import app.dialogs.WhatsNewDialog;

public final class LobbyVisibilityListener implements WhatsNewDialog.WhatsNewDialogListener {
    public final LobbyActivity activity;

    public LobbyVisibilityListener(LobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onWhatsNewDismissed(boolean checkboxState) {
        LobbyActivity.handleWhatsNewDismissed(activity, checkboxState);
    }

    @Override
    public void onDismiss2() {
        // Must pair with the unregister in onConfirm, or the listener stays registered.
        DialogListeners.registerCallback(this);
    }

    @Override
    public void onConfirm() {
        DialogListeners.unregisterCallback(this);
    }
}
