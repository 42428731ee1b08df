/*
 * Shows a single text message with an OK button that dismisses the dialog.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;

import com.garvirio.gamecommon.baseGame.controls.ButtonControl;
import com.garvirio.gamecommon.baseGame.controls.TextControl;

import app.core.IdRes;
import app.core.ResourceIdsSecondary;

public class MessageDialog extends BaseDialog {
    /**
     * Written into the message text view when the layout is built.
     */
    private String message;

    public MessageDialog(Context context) {
        super(context);
    }

    private void onOkClicked(View view) {
        dismiss();
    }

    @Override
    protected void buildLayout() {
        setContentView(ResourceIdsSecondary.messageDialog);
        TextControl text = (TextControl) findViewById(IdRes.messageText);
        text.setText(message);

        ButtonControl okButton = (ButtonControl) findViewById(IdRes.messageOkButton);
        okButton.setText("OK");
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(view -> onOkClicked(view));
    }

    /**
     * Delegates to the base class unchanged.
     */
    @Override
    public void setParams(DialogManager.DialogRequest params) {
        super.setParams(params);
    }
}
