/*
 * Asks for the password of a protected table, showing the table number and room name from a
 * PasswordParams request. setParams copies the table id, game id, room name and PasswordListener
 * out of the request, and buildLayout, run later from onCreate, reads them to fill the texts, so
 * the request must be set before the dialog is shown. Submit passes the typed text to the listener
 * and cancel calls its onDismiss; both then close the dialog.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;

import com.garvirio.gamecommon.baseGame.controls.ButtonControl;
import com.garvirio.gamecommon.baseGame.controls.PasswordEditControl;
import com.garvirio.gamecommon.baseGame.controls.TextControl;

import app.config.DialogRepository;
import app.res.LayoutIds;
import ui.ViewIds;
import app.countries.EnumRegistry;
import app.player.ValueFormat;
import app.util.Strings;

// モーダルダイアログ: 入場時に必要なパスワード入力を促す
public class GamePasswordDialog extends BaseDialog {
    /**
     * Copied from the request by setParams and read only by buildLayout.
     */
    private long tableId;
    private EnumRegistry.GameId category;
    private String gameName;
    /**
     * Stays null when the request's callback is not a PasswordListener; the click handlers then
     * only close the dialog.
     */
    private PasswordListener listener;

    // パスワード入力の確定を通知するリスナー
    public interface PasswordListener extends DialogManager.DialogCallback {
        // 入力されたパスワードを受け取る
        void onPasswordEntered(String password);

        // キャンセル時の通知
        void onDismiss();

    }
    //パスワード入力ダイアログに必要な情報
    public static class PasswordParams extends DialogManager.DialogRequest {
        long tableId;
        EnumRegistry.GameId category;
        String gameName;

        // @param listener ユーザー操作に応じたコールバック
        PasswordParams(long tableId, EnumRegistry.GameId category, String gameName, PasswordListener listener) {
            // DialogFragmentHost maps this type to GamePasswordDialog.
            super(DialogManager.DialogType.GAME_PASSWORD_DIALOG);
            this.callback = listener;
            this.tableId = tableId;
            this.category = category;
            this.gameName = gameName;
        }

        @Override
        boolean isSameType(DialogManager.DialogRequest params) {
            // Two password requests count as the same only when they also target the same table;
            // requests for tables 12 and 13 are distinct even though their type matches.
            boolean result = super.isSameType(params);
            if (result && params instanceof PasswordParams)
                result = tableId == ((PasswordParams) params).tableId;

            return result;
        }
    }

    public GamePasswordDialog(Context context) {
        super(context);
    }

    private void onSubmitClick(PasswordEditControl passwordEdit, View v) {
        // The text is read and reported before the dialog closes.
        if (listener != null)
            listener.onPasswordEntered(passwordEdit.getStringText());

        dismiss();
    }

    private void onCancelClick(View v) {
        if (listener != null)
            listener.onDismiss();

        dismiss();
    }

    @Override
    protected void buildLayout() {
        // All texts come from one dictionary entry: text 0 or 5 for the message, 1 and 2 for the
        // labels, and button1 and button2 for the buttons.
        DialogRepository.Dialog2 dialogText = Strings.findDictionaryEntry("game_enter_with_password");
        setContentView(LayoutIds.dialog_game_password);

        TextControl title = (TextControl) findViewById(ViewIds.title_text);
        TextControl message = (TextControl) findViewById(ViewIds.message_text);
        TextControl tableLabel = (TextControl) findViewById(ViewIds.table_label);
        TextControl tableText = (TextControl) findViewById(ViewIds.table_text);
        TextControl roomLabel = (TextControl) findViewById(ViewIds.room_label);
        TextControl roomText = (TextControl) findViewById(ViewIds.room_text);
        PasswordEditControl passwordEdit = (PasswordEditControl) findViewById(ViewIds.password_edit);
        ButtonControl submitButton = (ButtonControl) findViewById(ViewIds.submit_button);
        ButtonControl cancelButton = (ButtonControl) findViewById(ViewIds.cancel_button);

        title.setText(dialogText.title);
        // Club and poker-room games get message text 5; every other category gets text 0.
        if (category.getCategory().equals(EnumRegistry.GameCategory.GAME_CATEGORIES_CLUB) ||
                category.getCategory().equals(EnumRegistry.GameCategory.GAME_CATEGORIES_POKER_ROOM))
            message.setText(dialogText.getText(5));
        else
            message.setText(dialogText.getText(0));

        tableLabel.setText(dialogText.getText(1));
        tableText.setText(ValueFormat.formatInteger(tableId));
        roomLabel.setText(dialogText.getText(2));
        roomText.setText(gameName);

        // Input is limited to 16 characters.
        passwordEdit.setMaxLength(16);

        submitButton.setText(dialogText.button1);
        // The password control is captured so its text is read at the moment of the click.
        submitButton.setOnClickListener((v) -> onSubmitClick(passwordEdit, v));

        cancelButton.setText(dialogText.button2);
        cancelButton.setOnClickListener((v) -> onCancelClick(v));
    }

    @Override
    public void setParams(DialogManager.DialogRequest params) {
        super.setParams(params);
        if (params instanceof PasswordParams) {
            // Casts the field super.setParams has just set, which holds the same request as
            // params.
            PasswordParams passwordParams = (PasswordParams) dialogParams;
            this.tableId = passwordParams.tableId;
            this.category = passwordParams.category;
            this.gameName = passwordParams.gameName;
            if (params.callback instanceof PasswordListener)
                listener = (PasswordListener) params.callback;
        }
    }
}
