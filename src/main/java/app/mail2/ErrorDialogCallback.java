package app.mail2;

import app.dialogs.DialogListeners;
import app.dialogs.ErrorDialog;

/**
 * The error dialog of a mail thread opened without its thread id: once it is dismissed, the
 * thread page closes.
 */
final class ErrorDialogCallback implements ErrorDialog.ErrorDialogCallback {
    private final MessageThreadFragment fragment;

    ErrorDialogCallback(MessageThreadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSoundFinished() {
        fragment.popFragment();
    }

    @Override
    public void onDismiss2() {
        DialogListeners.registerCallback(this);
    }

    @Override
    public void onConfirm() {
        DialogListeners.unregisterCallback(this);
    }
}
