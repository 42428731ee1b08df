/*
 * Shows an error or warning dialog for an ErrorRequest queued by DialogManager. setParams turns
 * the request's code, game id and message into an ErrorsXml.ErrorEntry kept in state, and
 * buildLayout then reads it, so setParams must run before the layout is built. The entry's
 * closeOption decides which app-wide notification postErrorAction dispatches when the user taps a
 * link, or taps OK without a sound callback. ErrorRequest narrows queue matching to the same error
 * code and makes one network error blocking.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;

import app.config.ErrorsXml;
import app.res.LayoutIds;
import ui.ViewIds;
import app.countries.EnumRegistry;
import app.dialogs.DialogManager.DialogType;
import app.sound.SoundManager;
import app.util.AppHelper;

import com.garvirio.gamecommon.baseGame.controls.ButtonControl;
import com.garvirio.gamecommon.baseGame.controls.RichTextControl;
import com.garvirio.gamecommon.baseGame.controls.TextControl;
import com.garvirio.gamecommon.util.NotificationCenter;

import errorreport.ErrorResponse;

public class ErrorDialog extends BaseDialog {
    /**
     * Null until setParams receives an ErrorRequest; buildLayout and postErrorAction both read it.
     */
    private ErrorsXml.ErrorEntry state = null;

    public ErrorDialog(Context context) {
        super(context);
    }

    /**
     * Any link in the message dispatches the close option and closes the dialog; the clicked URI
     * itself is ignored.
     */
    private void onUriClicked(String str) {
        postErrorAction();
        dismiss();
    }

    /**
     * With an ErrorDialogCallback, closing waits for the dialog-close sound: the listener notifies
     * the callback, stops all sounds and dismisses, and no close option is dispatched on this
     * path. Without one, the close option is dispatched and the dialog closes at once.
     */
    private void onOkClicked(View view) {
        ErrorDialogCallback callback = dialogParams.callback instanceof ErrorDialogCallback ? (ErrorDialogCallback)dialogParams.callback: null;
        if (callback != null) {
            SoundManager.getInstance().getCurrentGroup().setDialogCloseListener(mediaPlayer -> {
                callback.onSoundFinished();
                SoundManager.getInstance().getCurrentGroup().stopAll();
                dismiss();
            });
        } else {
            postErrorAction();
            dismiss();
        }
    }

    // Action codes of the error entry: 1 and 3 go back to login, 2 back to the lobby, 4 closes the app.
    private void postErrorAction() {
        switch (state.closeOption) {
            case 1, 3 ->
                    NotificationCenter.dispatch(NotificationCenter.NotificationType.ERROR_DIALOG_CLOSE_BACK_TO_LOGIN);
            case 2 ->
                    NotificationCenter.dispatch(NotificationCenter.NotificationType.ERROR_DIALOG_CLOSE_GAME_FRAGMENT_AND_BACK_TO_LOBBY);
            case 4 ->
                    NotificationCenter.dispatch(NotificationCenter.NotificationType.ERROR_DIALOG_CLOSE_APP);
            // Any other close option, 0 included, dispatches nothing.
            default -> {
            }
        }
    }

    @Override
    protected void buildLayout() {
        // Warnings use the simple layout with only a title; errors add three fixed text lines and
        // the numeric code. The shared texts are static ErrorEntry fields, and only the code and
        // message come from state.
        if (state.isWarning) {
            setContentView(LayoutIds.dialog_error_simple);
            TextControl textControl = findViewById(ViewIds.text_title);
            textControl.setText(ErrorsXml.ErrorEntry.warningTitle);
        } else {
            setContentView(LayoutIds.dialog_error);
            TextControl textControl = findViewById(ViewIds.text_title);
            textControl.setText(ErrorsXml.ErrorEntry.errorTitle);
            RichTextControl tv1 = findViewById(ViewIds.text_first_line);
            tv1.setText(ErrorsXml.ErrorEntry.text1);
            RichTextControl tv2 = findViewById(ViewIds.text_second_line);
            tv2.setText(ErrorsXml.ErrorEntry.text2);
            RichTextControl tv3 = findViewById(ViewIds.text_error_code);
            tv3.setText(String.valueOf(state.code));
            RichTextControl tv4 = findViewById(ViewIds.text_third_line);
            tv4.setText(ErrorsXml.ErrorEntry.text3);
        }
        RichTextControl rtc = findViewById(ViewIds.text_error_message);
        rtc.setText(state.message);
        rtc.setOnUriListener(this::onUriClicked);

        ButtonControl button = findViewById(ViewIds.button_ok);
        button.setText(ErrorsXml.ErrorEntry.buttonText);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(this::onOkClicked);
    }

    @Override
    public void setParams(DialogManager.DialogRequest params) {
        super.setParams(params);
        if (dialogParams instanceof ErrorRequest) {
            ErrorRequest request = ((ErrorRequest) dialogParams);
            state = AppHelper.buildMessage(request.errorCode, request.gameId, request.message);
        }
    }

    public interface ErrorDialogCallback extends DialogManager.DialogCallback {
        void onSoundFinished();
    }

    /**
     * The code-based constructors wrap the raw code in an ErrorResponse with GameId.NONE, so the
     * stored errorCode is the one read back from that response's ErrorCode rather than the
     * argument itself.
     */
    public static class ErrorRequest extends DialogManager.DialogRequest {

        long errorCode;
        EnumRegistry.GameId gameId;
        String message;

        ErrorRequest(long errorCode, String message) {
            this(new ErrorResponse(EnumRegistry.ErrorCode.fromCode(errorCode), EnumRegistry.GameId.NONE, message), null, DialogType.ERROR_DIALOG);
        }

        /**
         * Matches on the same dialog type and, when the other request is also an ErrorRequest, the
         * same code. Example: errors 5 and 7 can queue together, while a second error 5 is dropped
         * as a duplicate.
         */
        @Override
        boolean isSameType(DialogManager.DialogRequest other) {
            boolean result = super.isSameType(other);

            if (result && other instanceof ErrorRequest) {
                result = errorCode == ((ErrorRequest) other).errorCode;
            }

            return result;
        }

        /**
         * The cannot-connect-to-server code also counts as blocking, so that error closes whatever
         * other dialog is shown.
         */
        @Override
        boolean isBlocking() {
            return super.isBlocking() || errorCode == EnumRegistry.ErrorCode.NETWORK_CANT_CONNECT_TO_SERVER.getCode();
        }


        ErrorRequest(long errorCode, String message, ErrorDialogCallback callback) {
            this(new ErrorResponse(EnumRegistry.ErrorCode.fromCode(errorCode), EnumRegistry.GameId.NONE, message), callback, DialogType.ERROR_DIALOG);
        }

        ErrorRequest(long errorCode, String message, ErrorDialogCallback callback, DialogType dialogType) {
            this(new ErrorResponse(EnumRegistry.ErrorCode.fromCode(errorCode), EnumRegistry.GameId.NONE, message), callback, dialogType);
        }

        ErrorRequest(ErrorResponse er, ErrorDialogCallback callback) {
            this(er, callback, DialogType.ERROR_DIALOG);
        }

        /**
         * The callback goes into the inherited public field, where onOkClicked checks whether it
         * is an ErrorDialogCallback.
         */
        ErrorRequest(ErrorResponse er, ErrorDialogCallback callback, DialogType dialogType) {
            super(dialogType);
            this.callback = callback;
            this.errorCode = er.getErrorCode().getCode();
            this.gameId = er.getGameId();
            this.message = er.getMessage();
        }
    }
}
