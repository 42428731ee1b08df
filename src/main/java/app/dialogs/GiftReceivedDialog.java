/*
 * Shows a received-gift dialog in one of two modes chosen by the claimed flag. The unclaimed mode
 * shows the cash amount, an auto-gift switch and a claim button. The claimed mode shows a live
 * countdown taken from the listener. Texts come from the dictionary entry loaded in buildLayout,
 * and the request's callback supplies cash, time left and the claim action. bindViews wires the
 * views and then refreshState applies the mode; a value notification can switch the dialog from
 * claimed back to unclaimed or close it.
 */
package app.dialogs;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;

import com.garvirio.gamecommon.baseGame.controls.AmountTextView;
import com.garvirio.gamecommon.baseGame.controls.ButtonControl;
import com.garvirio.gamecommon.baseGame.controls.ImageControl;
import com.garvirio.gamecommon.baseGame.controls.RichTextControl;
import com.garvirio.gamecommon.baseGame.controls.SwitchControl;
import com.garvirio.gamecommon.baseGame.controls.TextControl;
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;
import com.garvirio.gamecommon.util.NotificationCenter;

import app.config.DialogRepository;
import app.core.IdRes;
import app.core.ResourceIdsSecondary;
import app.player.ValueFormat;
import app.util.AppHelper;

public class GiftReceivedDialog extends BaseDialog implements NotificationCenter.ValueListener {
    private View waitingView;
    private TextControl timerText;
    private View footerView;
    private SwitchControl autoSwitch;
    private TextControl hintText;
    private TextControl messageText;
    private RichTextControl richMessage;
    private CountDownTimer countdownTimer;
    /**
     * Starts false. setParams copies it from a GiftDialogState and onValue clears it. It selects
     * the layout drawn by refreshState and blocks onClaim while set.
     */
    private boolean claimed = false;
    private DialogRepository.Dialog2 giftInfo;
    /**
     * Callback expected in the request. getTimeLeft is used as milliseconds for the countdown,
     * getCash fills the amount, isClaimable is asked when the claimed state ends, and onClaim
     * receives the auto-gift switch state.
     */
    public interface GiftDialogListener extends DialogManager.DialogCallback {
        long getTimeLeft();
        boolean isClaimable();
        long getCash();
        void onClaim(boolean autoGift);
    }

    /**
     * Request that opens the gift dialog. The listener is stored as the generic callback and the
     * flag becomes the dialog's starting claimed mode.
     */
    public static class GiftDialogState extends DialogManager.DialogRequest {
        private boolean isClaimedState;

        GiftDialogState(boolean isClaimedState, GiftDialogListener listener) {
            super(DialogManager.DialogType.GIFT_DIALOG);
            this.callback = listener;
            this.isClaimedState = isClaimedState;
        }

        static boolean isClaimed(GiftDialogState state) {
            return state.isClaimedState;
        }
    }

    GiftReceivedDialog(Context context) {
        super(context);
    }

    /**
     * Any link in the rich info text closes the dialog; the uri itself is not used. The countdown
     * is cancelled first so it stops writing to the timer text.
     */
    private void onUriClicked(String uri) {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        dismiss();
    }

    /**
     * The claim callback fires only in unclaimed mode and only when the callback is a
     * GiftDialogListener; in claimed mode the button just closes the dialog.
     */
    private void onClaimClicked(View view) {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        if (!claimed && dialogParams.callback != null && dialogParams.callback instanceof GiftDialogListener) {
            GiftDialogListener listener = (GiftDialogListener)(dialogParams.callback);
            listener.onClaim(autoSwitch.isChecked());
        }

        dismiss();
    }

    /**
     * Must run after setContentView, since every lookup targets the current layout, and after
     * giftInfo and dialogParams are set, because both are dereferenced. Text indexes 0, 3 and 6 to
     * 9 are fixed here; indexes 1, 2, 4 and 5 depend on the mode and are set in refreshState.
     */
    private void bindViews() {
        ((ImageControl) findViewById(IdRes.giftPatternImage)).setBackground(GameResourceManager.getInstance().loadRepeatingTile("images/gift_dialog_pattern.png"));
        ((TextControl) findViewById(IdRes.dialogTitle)).setText(giftInfo.title);
        ((TextControl) findViewById(IdRes.giftHeader)).setText(giftInfo.getText(0));

        messageText = (TextControl) findViewById(IdRes.giftMessage);

        AmountTextView cashText = (AmountTextView)findViewById(IdRes.giftCashAmount);
        // Without a matching callback the amount shows 0.
        if (dialogParams.callback != null && dialogParams.callback instanceof GiftDialogListener) {
            GiftDialogListener listener = (GiftDialogListener)(dialogParams.callback);
            cashText.setCash(listener.getCash());
        } else {
            cashText.setCash(0);
        }

        waitingView = findViewById(IdRes.waitingLayout);
        ((TextControl) findViewById(IdRes.waitingLabel)).setText(giftInfo.getText(6));
        timerText = (TextControl) findViewById(IdRes.waitingTimer);
        ((TextControl) findViewById(IdRes.waitingHint)).setText(giftInfo.getText(7));

        ((TextControl) findViewById(IdRes.giftInfoLabel)).setText(giftInfo.getText(3));
        richMessage = (RichTextControl) findViewById(IdRes.giftInfoRichText);
        richMessage.setOnUriListener(s -> onUriClicked(s));

        footerView = findViewById(IdRes.autoGiftLayout);
        autoSwitch = (SwitchControl)findViewById(IdRes.autoGiftSwitch);
        ((TextControl) findViewById(IdRes.autoGiftLabel)).setText(giftInfo.getText(8));
        hintText = (TextControl) findViewById(IdRes.giftHint);
        hintText.setText(giftInfo.getText(9));

        ButtonControl doneBttBTN = (ButtonControl) findViewById(IdRes.giftButton);
        doneBttBTN.setText(giftInfo.button1);
        doneBttBTN.setOnClickListener(view -> onClaimClicked(view));

        // Runs last so the mode logic sees every field assigned above.
        refreshState();
    }

    /**
     * Cancelling first keeps at most one timer updating timerText when this runs again from
     * onValue or after a rebind.
     */
    private void refreshState() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        waitingView.setVisibility(claimed ? View.VISIBLE : View.GONE);
        if (claimed && dialogParams.callback != null && dialogParams.callback instanceof GiftDialogListener) {
            GiftDialogListener listener = (GiftDialogListener)(dialogParams.callback);

            // Used directly as the CountDownTimer length in milliseconds: 90000 runs a 90-second
            // countdown refreshed every 10 ms.
            final long futureTime = listener.getTimeLeft();
            // Set before the timer starts so the full time shows at once instead of the layout's
            // default text until the first tick.
            timerText.setTextFromHtml(String.format("%s", ValueFormat.formatDuration(futureTime)));
            countdownTimer = new CountDownTimer(futureTime, 10) {
                @Override
                public void onTick(long sRemaining) {
                    timerText.setTextFromHtml(String.format("%s", ValueFormat.formatDuration(sRemaining)));
                }

                @Override
                public void onFinish() {
                }
            }.start();
        }

        if (claimed) {
            messageText.setText(giftInfo.getText(2));
            richMessage.setText(giftInfo.getText(5));
            footerView.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
        } else {
            messageText.setText(giftInfo.getText(1));
            richMessage.setText(giftInfo.getText(4));
            footerView.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onValue(int notificationType) {
        // Only notification type 764 matters, and only in claimed mode. Clearing claimed first
        // means refreshState redraws the unclaimed layout, with the claim action live again, when
        // the listener reports a claim is possible; otherwise the dialog closes.
        if (notificationType == 764 && claimed) {
            claimed = false;
            if (((GiftDialogListener)(dialogParams.callback)).isClaimable()) {
                refreshState();
            } else {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                dismiss();
            }
        }
    }

    @Override
    protected void buildLayout() {
        // Must be loaded before bindViews, which reads its title, button text and indexed texts.
        giftInfo = AppHelper.findDictionaryEntry("gift_received_dialog_v2");
        setContentView(ResourceIdsSecondary.giftReceivedDialog);
        bindViews();
        // Registered after the views exist, since onValue can call refreshState;
        // onDetachedFromWindow removes it.
        NotificationCenter.addValueListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        NotificationCenter.removeValueListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void setParams(DialogManager.DialogRequest params) {
        super.setParams(params);
        if (dialogParams instanceof GiftDialogState) {
            claimed = GiftDialogState.isClaimed((GiftDialogState) dialogParams);
        }
    }

    @Override
    public void onConfigChanged() {
        super.onConfigChanged();
        // A configuration change inflates the layout again and rebinds everything, keeping the
        // current claimed mode. refreshState restarts the countdown from a fresh getTimeLeft.
        setContentView(ResourceIdsSecondary.giftReceivedDialog);
        bindViews();
    }
}
