/*
 * Shows a one-time league draw that can raise the player's multiplier. setParams takes the spin
 * result from a LeagueGameState. buildLayout fills the texts, shows the current multiplier
 * (seatId) and the drawn one (tableId), and starts a five-minute timer that closes the dialog when
 * it runs out. Pressing draw spins the reel to tableId, plays a win or lose sound, notifies the
 * listener and uses up the draw. When the reel stops, showResult reveals the outcome and the close
 * button half a second later.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;

import com.garvirio.gamecommon.baseGame.controls.AmountTextView;
import com.garvirio.gamecommon.baseGame.controls.ButtonControl;
import com.garvirio.gamecommon.baseGame.controls.LeagueGameReelControl;
import com.garvirio.gamecommon.baseGame.controls.TextControl;
import com.garvirio.gamecommon.baseGame.managers.BankingManager.LeagueGameInfo;
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import analytics.Analytics;
import analytics.FunctionalEvent;
import analytics.OpenViewEvent;
import app.config.DialogRepository;
import app.core.IdRes;
import app.core.ResourceIdsSecondary;
import app.player.DelayedRunner;
import app.player.ValueFormat;
import app.sound.SoundManager;
import app.util.AppHelper;

public class LeagueGameDialog extends BaseDialog {

    /**
     * onDraw is called once, when the draw is used. onClose is called on every close, including
     * the timeout.
     */
    public interface LeagueGameListener extends DialogManager.DialogCallback {
        void onDraw();
        void onClose();
    }

    /**
     * Carries the spin result and whether the draw is still unused. The flag starts true and is
     * cleared by the draw click. It lives in the request, so a rebuilt layout still knows the draw
     * was spent.
     */
    public static class LeagueGameState extends DialogManager.DialogRequest {
        LeagueGameInfo spinResult;
        boolean drawAvailable;

        LeagueGameState(LeagueGameInfo spinResult, LeagueGameListener listener) {
            super(DialogManager.DialogType.LEAGUE_GAME_DIALOG);
            this.callback = listener;
            this.spinResult = spinResult;
            drawAvailable = true;
        }
    }

    /**
     * Taken from the request's spinResult in setParams; buildLayout and the click handlers read
     * it.
     */
    private LeagueGameInfo spinState;
    private ButtonControl spinButton;
    private LeagueGameState leagueState;
    private CountDownTimer countdownTimer;

    public LeagueGameDialog(Context context) {
        super(context);
    }

    /**
     * Stops the current sound group so a win or lose sound does not outlive the dialog. The
     * analytics event tells apart closing before and after drawing.
     */
    private void close() {
        SoundManager.getInstance().getCurrentGroup().stopAll();

        if (dialogParams.callback != null && dialogParams.callback instanceof LeagueGameListener) {
            LeagueGameListener listener = (LeagueGameListener)(dialogParams.callback);
            listener.onClose();
        }
        if (leagueState.drawAvailable) {
            Analytics.track(new FunctionalEvent("lobby_leaguegamedialog_closewithoutdrawing"));
        } else {
            Analytics.track(new FunctionalEvent("lobby_leaguegamedialog_closeafterdrawing"));
        }
        dismiss();
    }

    /**
     * Waits 500 ms after the reel stops before revealing the result.
     */
    private void onSpinEnd() {
        DelayedRunner.runAfter(() -> showResult(), 500);
    }

    /**
     * Guarded by drawAvailable, so clicks after the first do nothing. A tableId greater than
     * seatId counts as a win: seatId 2 and tableId 3 plays the win sound, while equal values such
     * as 3 and 3 play the lose sound. All sound groups are stopped first so the result sound
     * starts alone.
     */
    private void onDrawClicked(LeagueGameReelControl reelControl, View view) {
        if (leagueState.drawAvailable) {
            SoundManager.getInstance().stopAllGroups();
            if (spinState.tableId > spinState.seatId) {
                SoundManager.getInstance().getCurrentGroup().playLeagueWin();
            } else {
                SoundManager.getInstance().getCurrentGroup().playLeagueLose();
            }

            reelControl.spinToSymbol(spinState.tableId);

            if (dialogParams.callback != null && dialogParams.callback instanceof LeagueGameListener) {
                LeagueGameListener listener = (LeagueGameListener) (dialogParams.callback);
                listener.onDraw();
            }
            // Only the look changes; the click listener stays attached and the flag below stops
            // further draws.
            view.setBackground(GameResourceManager.getInstance().getDrawableByName("images/gl_start_disabled.png"));
            leagueState.drawAvailable = false;
            Analytics.track(new FunctionalEvent("lobby_leaguegamedialog_draw"));
        }
    }

    private void onCloseClicked(View view) {
        close();
    }

    /**
     * Shows exactly one of the win view and the no-change text, using the same tableId > seatId
     * test as the draw sound. It then reveals the close button.
     */
    private void showResult() {
        if (spinState.tableId > spinState.seatId) {
            findViewById(IdRes.leagueWinView).setVisibility(View.VISIBLE);
            findViewById(IdRes.leagueNoChangeText).setVisibility(View.INVISIBLE);
        } else {
            findViewById(IdRes.leagueNoChangeText).setVisibility(View.VISIBLE);
            findViewById(IdRes.leagueWinView).setVisibility(View.INVISIBLE);
        }
        spinButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void buildLayout() {
        setContentView(ResourceIdsSecondary.leagueGameDialog);

        DialogRepository.Dialog2 giftInfo = AppHelper.findDictionaryEntry("game_league_dialog_mobile");
        if (giftInfo != null) {
            ((TextControl) findViewById(IdRes.dialogTitle)).setText(giftInfo.title);
            ((TextControl) findViewById(IdRes.leagueHeader)).setText(giftInfo.getText(0));

            // Picks the reason text by game type; any other type leaves the layout's own text.
            switch (spinState.gameType) {
                case GAME_TYPE_PURCHASE:
                    ((TextControl) findViewById(IdRes.leagueReasonText)).setText(giftInfo.getText(1));
                    break;

                case GAME_TYPE_CRAZY_MISSION:
                    ((TextControl) findViewById(IdRes.leagueReasonText)).setText(giftInfo.getText(2));
                    break;

                case GAME_TYPE_GIFT_FROM_FRIEND:
                    ((TextControl) findViewById(IdRes.leagueReasonText)).setText(giftInfo.getText(8));
                    break;

                case GAME_TYPE_RANK_BOX_REWARD:
                    ((TextControl) findViewById(IdRes.leagueReasonText)).setText(giftInfo.getText(9));
                    break;
            }

            ((TextControl) findViewById(IdRes.leagueCurrentLabel)).setText(giftInfo.getText(3));
            ((AmountTextView) findViewById(IdRes.leagueCurrentMultiplier)).setText(String.format("x %s", spinState.seatId));
            ((TextControl) findViewById(IdRes.leagueDrawLabel)).setText(giftInfo.getText(4));
            ((TextControl) findViewById(IdRes.leagueResultLabel)).setText(giftInfo.getText(5));
            ((TextControl) findViewById(IdRes.leagueNewLabel)).setText(giftInfo.getText(6));

            ((AmountTextView) findViewById(IdRes.leagueNewMultiplier)).setText(String.format("x %s", spinState.tableId));
            ((TextControl) findViewById(IdRes.leagueNoChangeText)).setText(giftInfo.getText(7));

            // This is the close button; showResult makes it visible once the result is known.
            spinButton = (ButtonControl) findViewById(IdRes.closeButton);
            spinButton.setText(giftInfo.button1);
        }

        // leagueState is read below for drawAvailable, so the request is expected to be a
        // LeagueGameState.
        if (dialogParams != null && dialogParams instanceof LeagueGameState) {
            leagueState = (LeagueGameState) dialogParams;
        }

        LeagueGameReelControl reelControl = findViewById(IdRes.leagueReel);
        reelControl.setSymbols(spinState.gameData);
        reelControl.setOnSpinEndCallback(() -> onSpinEnd());

        ButtonControl drawButton = findViewById(IdRes.leagueDrawButton);
        drawButton.setVisibility(View.VISIBLE);
        drawButton.setOnClickListener(view -> onDrawClicked(reelControl, view));

        spinButton.setOnClickListener((view -> onCloseClicked(view)));

        // When the draw was already used, for example before a rebuild, the result, the reel
        // position and the disabled draw button are restored without spinning again.
        if (!leagueState.drawAvailable) {
            showResult();
            reelControl.setMult(spinState.tableId);
            drawButton.setBackground(GameResourceManager.getInstance().getDrawableByName("images/gl_start_disabled.png"));
        }

        AmountTextView timerView = (AmountTextView) findViewById(IdRes.leagueTimer);
        // Runs for 300000 ms, or five minutes, ticking once a second. When it finishes, the dialog
        // closes the same way as the close button, calling onClose and tracking analytics.
        countdownTimer = new CountDownTimer(300000, 1000) {
            public void onTick(long ms) {
                timerView.setText(ValueFormat.formatMinuteSecond(ms));
            }
            public void onFinish() {
                timerView.setText(ValueFormat.formatMinuteSecond(0));
                closeFromTimer(LeagueGameDialog.this);
            }
        }.start();
    }

    /**
     * Called from the timer's onFinish to run close on the dialog.
     */
    static void closeFromTimer(LeagueGameDialog leagueGameDialog) {
        leagueGameDialog.close();
    }

    /**
     * close and any other caller of dismiss stop the timer here, so it cannot fire close after the
     * dialog is gone.
     */
    @Override
    public void dismiss() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.dismiss();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        Analytics.track(new OpenViewEvent("lobby_leaguegamedialog"));
    }

    /**
     * Copies the spin result out of the request so buildLayout can read it.
     */
    @Override
    public void setParams(DialogManager.DialogRequest params) {
        super.setParams(params);
        if (dialogParams instanceof LeagueGameState) {
            spinState = ((LeagueGameState) dialogParams).spinResult;
        }
    }
}
