/*
 * Shows a dialog for reporting a player to an admin. The request carries the player, whose name
 * and colour are shown, and a bottom-sheet picker lists the reasons. setParams must run before
 * buildLayout, because buildLayout casts dialogParams to CallAdminArgs and reads the player from
 * it. Picking an entry updates selectedReason through the picker's listener, and that in turn
 * enables or disables the confirm button. Confirming hands a defined reason to the listener and
 * closes the dialog.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;

import com.garvirio.gamecommon.baseGame.controls.ButtonControl;
import com.garvirio.gamecommon.baseGame.controls.PickerBottomSheetControl;
import com.garvirio.gamecommon.baseGame.controls.BottomSheetListener;
import com.garvirio.gamecommon.baseGame.controls.TextControl;

import app.res.LayoutIds;
import ui.ViewIds;

import app.config.TextTable;

import app.countries.EnumRegistry;

import app.player.Player;

import app.util.Strings;

public class CallAdminDialog extends BaseDialog {
    /**
     * Request for this dialog; setParams reads the callback it stores back as a CallAdminListener.
     */
    public static class CallAdminArgs extends DialogManager.DialogRequest {
        Player callAdminInfo;

        CallAdminArgs(Player playerInfo, CallAdminListener listener) {
            super(DialogManager.DialogType.CALL_ADMIN_DIALOG);
            callback = listener;
            callAdminInfo = playerInfo;
        }

        @Override
        boolean isSameType(DialogManager.DialogRequest request) {
            return super.isSameType(request);
        }
    }

    public interface CallAdminListener extends DialogManager.DialogCallback {
        void onReasonSelected(EnumRegistry.CallAdminReason reason);
    }

    private CallAdminListener selectionListener;

    /**
     * Starts at UNDEFINED, which keeps the confirm button disabled until the picker reports a
     * choice.
     */
    private EnumRegistry.CallAdminReason selectedReason = EnumRegistry.CallAdminReason.CALL_ADMIN_REASON_UNDEFINED;
    /**
     * A static instance rather than a per-dialog object, so buildLayout overwrites its list and
     * current reason on every build.
     */
    private final ReportReasons reasonModel = ReportReasons.INSTANCE;
    private PickerBottomSheetControl reasonPicker = null;

    private ButtonControl confirmButton;


    public CallAdminDialog(Context context) {
        super(context, true);
    }

    private void onPickerClicked(View view) {
        reasonPicker.setData(reasonModel);
        reasonPicker.expand();
    }

    private void onConfirmClicked(View view) {
        // The dialog closes on every confirm, but the listener is called only when it is set and
        // only with a reason other than UNDEFINED.
        if (selectionListener != null && selectedReason != EnumRegistry.CallAdminReason.CALL_ADMIN_REASON_UNDEFINED)
            selectionListener.onReasonSelected(selectedReason);
        dismiss();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void updateConfirmButton() {
        // Enabled at full opacity when a reason is chosen, otherwise disabled and drawn at half
        // opacity.
        confirmButton.setEnabled(selectedReason != EnumRegistry.CallAdminReason.CALL_ADMIN_REASON_UNDEFINED);
        confirmButton.setAlpha(selectedReason != EnumRegistry.CallAdminReason.CALL_ADMIN_REASON_UNDEFINED ? 1f : 0.5f);
    }

    @Override
    protected void buildLayout() {
        TextTable.Dialog2 content = Strings.findDictionaryEntry("game_call_admin");

        setContentView(LayoutIds.callAdminDialog);

        CallAdminArgs args = (CallAdminArgs) dialogParams;

        TextControl t_title = (TextControl) findViewById(ViewIds.titleText);
        t_title.setText(content.title);

        TextControl t_content = (TextControl) findViewById(ViewIds.contentText);
        t_content.setText(content.getText(9));

        TextControl t_blockuser = (TextControl) findViewById(ViewIds.playerNameText);
        t_blockuser.setText(args.callAdminInfo.getName());
        t_blockuser.setTextColor(args.callAdminInfo.getNameColor());

        TextControl reason_title = (TextControl) findViewById(ViewIds.reasonTitleText);
        reason_title.setText(content.getText(0));

        View dimmingView = findViewById(ViewIds.dimmingView);
        reasonPicker = (PickerBottomSheetControl) findViewById(ViewIds.reasonPicker);
        reasonPicker.setDimmingView(dimmingView);
        // Entry 0 is text 8, the same string used as the initial hint below, followed by texts 1
        // through 6 in order.
        String[] reasons = new String[7];
        reasons[0] = content.getText(8);
        reasons[1] = content.getText(1);
        reasons[2] = content.getText(2);
        reasons[3] = content.getText(3);
        reasons[4] = content.getText(4);
        reasons[5] = content.getText(5);
        reasons[6] = content.getText(6);

        reasonModel.setReasons(reasons);
        reasonModel.setReason(content.getText(8));
        TextControl maxBuyIn = (TextControl) findViewById(ViewIds.reasonText);
        maxBuyIn.setText(reasonModel.getHint());
        maxBuyIn.setOnClickListener(this::onPickerClicked);


        confirmButton = (ButtonControl) findViewById(ViewIds.confirmButton);
        confirmButton.setText(content.button1);
        confirmButton.setOnClickListener(this::onConfirmClicked);

        ButtonControl cancelButton = (ButtonControl) findViewById(ViewIds.cancelButton);
        cancelButton.setText(content.button2);
        cancelButton.setOnClickListener(this::onCancelClicked);

        reasonPicker.setup(new BottomSheetListener() {
            @Override
            public void onDisplayValuesChanged(String primaryValue, String secondaryValue) {
                maxBuyIn.setText(primaryValue);
                // The model maps the chosen display string to a number, which fromCode turns into
                // the reason; the model's current reason is then updated to match the pick.
                selectedReason = EnumRegistry.CallAdminReason.fromCode(reasonModel.getDataIndexFromCollection(primaryValue, 0));
                reasonModel.setReason(primaryValue);
                updateConfirmButton();
            }

            @Override
            public void onOffsetChanged(View view, float offset) {

            }

            @Override
            public void onSubmit() {

            }

            @Override
            public void onDismiss() {

            }
        });
        // Sets the initial disabled state, since selectedReason is still UNDEFINED at this point.
        updateConfirmButton();
    }

    @Override
    public void onBackPressed() {
        // While the picker is expanded, back collapses it and then runs the base handling; when
        // the picker is collapsed the press does nothing here.
        if (reasonPicker != null && reasonPicker.isExpanded()) {
            reasonPicker.hide();
            super.onBackPressed();
        }
    }


    @Override
    public void setParams(DialogManager.DialogRequest params) {
        super.setParams(params);
        if (params instanceof CallAdminArgs) {
            CallAdminArgs args = (CallAdminArgs) dialogParams;
            // Only a CallAdminListener callback is kept; any other callback leaves
            // selectionListener null, so confirm then just closes the dialog.
            if (params.callback instanceof CallAdminListener)
                selectionListener = (CallAdminListener) params.callback;
        }
    }
}
