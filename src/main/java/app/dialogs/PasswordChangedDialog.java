/*
 * Shows a one-button message telling the user a password changed, with the new value from the
 * request substituted into the entry's first text. setParams must store the password before
 * buildLayout formats it.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;

import com.garvirio.gamecommon.baseGame.controls.ButtonControl;
import com.garvirio.gamecommon.baseGame.controls.RichTextControl;
import com.garvirio.gamecommon.baseGame.controls.TextControl;

import app.res.LayoutIds;
import ui.ViewIds;

import app.config.TextTable;

import app.util.Strings;

public class PasswordChangedDialog extends BaseDialog {
    /**
     * Carries only the password; no callback is set, so nothing outside hears how the dialog is
     * closed.
     */
    public static class PasswordChangedArgs extends DialogManager.DialogRequest {
        String password;

        PasswordChangedArgs(String passwordValue) {
            super(DialogManager.DialogType.PASSWORD_CHANGED_DIALOG);
            password = passwordValue;
        }

    }

    private String password;

    PasswordChangedDialog(Context context) {
        super(context);
    }

    /**
     * A link tap closes the dialog; the uri is ignored.
     */
    private void onUriClicked(String uri) {
        dismiss();
    }

    private void onButtonClicked(View view) {
        dismiss();
    }

    @Override
    protected void buildLayout() {
        TextTable.Dialog2 content = Strings.findDictionaryEntry("password_changed");

        setContentView(LayoutIds.messageDialog);

        ButtonControl buttonControl = (ButtonControl) findViewById(ViewIds.firstButton);

        TextControl title = (TextControl) findViewById(ViewIds.titleText);
        title.setText(content.title);

        RichTextControl text = (RichTextControl) findViewById(ViewIds.messageText);
        // Text 0 is used as a format pattern, with the stored password as its single argument.
        text.setText(String.format(content.getText(0), password));
        text.setOnUriListener(this::onUriClicked);

        // The button is labelled, shown and wired only when its label is non-empty.
        if (!content.button1.isEmpty()) {
            buttonControl.setText(content.button1);
            buttonControl.setVisibility(View.VISIBLE);
            buttonControl.setOnClickListener(this::onButtonClicked);
        }
    }

    @Override
    public void setParams(DialogManager.DialogRequest params) {
        super.setParams(params);
        if (dialogParams instanceof PasswordChangedArgs) {
            password = ((PasswordChangedArgs) dialogParams).password;
        }
    }
}
