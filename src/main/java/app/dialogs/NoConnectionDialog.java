/*
 * Shows a full-screen no-connection message built from the connection-lost error entry, and turns
 * the back key into a callback to the request's listener before closing.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.garvirio.gamecommon.baseGame.controls.TextControl;

import app.res.LayoutIds;
import ui.ViewIds;

import app.config.ErrorsXml;

import app.countries.EnumRegistry;

import app.util.Strings;

public class NoConnectionDialog extends BaseDialog {
    public interface NoConnectionListener extends DialogManager.DialogCallback {
        void onBackPressed();
    }

    public static class NoConnectionArgs extends DialogManager.DialogRequest {

        NoConnectionArgs(NoConnectionListener listener) {
            super(DialogManager.DialogType.NO_CONNECTION_TIPPET);
            callback = listener;
        }

    }

    private TextControl messageText;

    public NoConnectionDialog(Context context) {
        super(context, true);
    }

    private boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialogParams.callback instanceof NoConnectionListener)
                ((NoConnectionListener) dialogParams.callback).onBackPressed();
            dismiss();
        }
        // True is returned for every key, so no key event reaches the default dialog handling;
        // only back acts, notifying the listener and then dismissing.
        return true;
    }

    @Override
    protected void buildLayout() {
        setContentView(LayoutIds.noConnectionDialog);
        messageText = (TextControl) findViewById(ViewIds.noConnectionText);
        ErrorsXml.ErrorEntry noConnection = Strings.buildMessageWithArg(EnumRegistry.ErrorCode.NETWORK_CONNECTION_LOST, "");
        // When no entry is found, the text view keeps whatever the layout set.
        if (noConnection != null)
            messageText.setText(noConnection.message);
        setOnKeyListener(this::onKey);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Stretches the window to match its parent in both directions after the base start.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
