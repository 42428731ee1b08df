/*
 * Asks for a password for a private room or table and hands a valid one to the request's listener.
 * setParams stores the room and the listener together, and buildLayout needs the room to pick the
 * wording, so the request must arrive before the layout is built. The keyboard is raised shortly
 * after the dialog shows, and the confirm path validates the input before closing.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.garvirio.gamecommon.baseGame.controls.ButtonControl;
import com.garvirio.gamecommon.baseGame.controls.PasswordEditControl;
import com.garvirio.gamecommon.baseGame.controls.TextControl;

import app.res.LayoutIds;
import ui.ViewIds;

import app.config.TextTable;

import app.countries.EnumRegistry;

import app.player.UiThread;

import app.util.NickValidator;
import app.util.Strings;

public class PrivateRoomDialog extends BaseDialog {
    public interface PasswordSubmitListener extends DialogManager.DialogCallback {
        void onPasswordSubmitted(String password);
    }

    public static class PrivateRoomArgs extends DialogManager.DialogRequest {
        /**
         * Room identity, read back through the static getter by setParams.
         */
        private EnumRegistry.GameId roomInfo;

       PrivateRoomArgs(EnumRegistry.GameId roomInfo, PasswordSubmitListener listener) {
            super(DialogManager.DialogType.CREATE_PRIVATE_ROOM);
            callback = listener;
            this.roomInfo = roomInfo;
        }

        static EnumRegistry.GameId getRoomInfo(PrivateRoomArgs args) {
            return args.roomInfo;
        }
    }

    private PasswordEditControl passwordInput;
    private EnumRegistry.GameId roomInfo;
    private PasswordSubmitListener listener;

    PrivateRoomDialog(Context context) {
        super(context);
    }


    private void onConfirmClicked(View view) {
        submitPassword();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void showKeyboard () {
        Strings.showKeyboard(passwordInput.getEditText());
    }
    private void submitPassword() {
        // With no listener, a confirm tap does nothing and the dialog stays open.
        if (listener != null) {
            String password = passwordInput.getStringText();
            // An empty password is refused; a failing one resets the
            // field and keeps the dialog open.
            boolean isValid = NickValidator.isGroupPasswordSet(password);
            if (isValid) {
                // The field is cleared before the callback, but the string was already read, so
                // the listener still gets the typed value.
                passwordInput.clearText();
                listener.onPasswordSubmitted(password);
                dismiss();
            } else {
                passwordInput.resetEdit();
            }
        }
    }

    @Override
    protected void buildLayout() {
        TextTable.Dialog2 content = Strings.findDictionaryEntry("priv_room_dialog");

        // Club and poker-room categories use the table wording instead of the room wording;
        // roomInfo must be set here, or getCategory fails on null.
        if (roomInfo.getCategory().equals(EnumRegistry.GameCategory.GAME_CATEGORIES_CLUB) || roomInfo.getCategory().equals(EnumRegistry.GameCategory.GAME_CATEGORIES_POKER_ROOM)){
            content = Strings.findDictionaryEntry("priv_table_dialog");
        }

        setContentView(LayoutIds.privateRoomDialog);

        TextControl t_title = (TextControl) findViewById(ViewIds.titleText);
        t_title.setText(content.title);

        TextControl text = (TextControl) findViewById(ViewIds.descriptionText);
        text.setText(content.getText(0));

        passwordInput = (PasswordEditControl) findViewById(ViewIds.passwordInput);
        passwordInput.setMaxLength(16);
        // The hint comes from text 1 of whichever entry was chosen above.
        passwordInput.setHint(content.getText(1));

        ButtonControl confirmButton = (ButtonControl) findViewById(ViewIds.confirmButton);
        confirmButton.setText(content.button1);
        confirmButton.setOnClickListener(this::onConfirmClicked);

        ButtonControl cancelButton = (ButtonControl) findViewById(ViewIds.cancelButton);
        cancelButton.setText(content.button2);
        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // Showing the keyboard is posted to run 200 ms later rather than at once in onShow.
        UiThread.postDelayed(this::showKeyboard, 200);
    }

    @Override
    public void setParams(DialogManager.DialogRequest params) {
        super.setParams(params);
        // Both checks must pass; a request of the right type with any other callback leaves
        // roomInfo and listener unset.
        if (params instanceof PrivateRoomArgs && params.callback instanceof PasswordSubmitListener) {
            roomInfo = PrivateRoomArgs.getRoomInfo((PrivateRoomArgs) params);
            listener = (PasswordSubmitListener) params.callback;
        }
    }
}
