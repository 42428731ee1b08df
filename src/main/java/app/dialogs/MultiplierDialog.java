/*
 * Shows the player's league multiplier, such as "x 3", with texts from the league_mlt_dialog
 * dictionary entry and a button that closes the dialog. setParams copies the value from a
 * MultiplierState and buildLayout formats it.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;

import com.garvirio.gamecommon.baseGame.controls.AmountTextView;
import com.garvirio.gamecommon.baseGame.controls.ButtonControl;
import com.garvirio.gamecommon.baseGame.controls.TextControl;

import app.config.DialogRepository;
import app.core.IdRes;
import app.core.ResourceIdsSecondary;
import app.util.AppHelper;

public class MultiplierDialog extends BaseDialog {
    /**
     * Stays 0 unless the request is a MultiplierState.
     */
    short multiplier;

    public MultiplierDialog(Context context) {
        super(context);
    }

    private void onOkClicked(View view) {
        dismiss();
    }


    @Override
    protected void buildLayout() {
        DialogRepository.Dialog2 giftInfo = AppHelper.findDictionaryEntry("league_mlt_dialog");
        // If the entry is missing, no content view is set and no button is wired.
        if (giftInfo != null) {
            setContentView(ResourceIdsSecondary.leagueMultiplierDialog);

            ((TextControl) findViewById(IdRes.dialogTitle)).setText(giftInfo.title);
            ((TextControl) findViewById(IdRes.multiplierHeader)).setText(giftInfo.getText(0));
            ((AmountTextView)findViewById(IdRes.multiplierAmount)).setText(String.format("x %s", multiplier));
            ((TextControl) findViewById(IdRes.multiplierText)).setText(giftInfo.getText(1));
            ((TextControl) findViewById(IdRes.multiplierFooter)).setText(giftInfo.getText(2));

            // The button only dismisses; no callback is notified.
            ButtonControl okButton = (ButtonControl) findViewById(IdRes.closeButton);
            okButton.setText(giftInfo.button1);
            okButton.setOnClickListener(view -> onOkClicked(view));
        }
    }

    @Override
    public void setParams(DialogManager.DialogRequest params) {
        super.setParams(params);
        if (dialogParams instanceof MultiplierState) {
            multiplier = ((MultiplierState) dialogParams).multiplierValue;
        }
    }

    /**
     * Request type that opens this dialog with the multiplier to display; a value of 3 is shown as
     * "x 3".
     */
    public static class MultiplierState extends DialogManager.DialogRequest {
        short multiplierValue;

        MultiplierState(short value) {
            super(DialogManager.DialogType.LEAGUE_MULTIPLIER_DIALOG);
            this.multiplierValue = value;
        }
    }
}
