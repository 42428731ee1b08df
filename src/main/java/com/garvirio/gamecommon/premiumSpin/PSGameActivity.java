package com.garvirio.gamecommon.premiumSpin;

import app.network.ServerRequest;

import errorreport.ErrorHandlerImpl;
import errorreport.ErrorListener;
import errorreport.ErrorResponse;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.garvirio.gamecommon.baseGame.activity.BaseGameActivity;
import com.garvirio.gamecommon.baseGame.controls.AmountTextView;
import com.garvirio.gamecommon.baseGame.controls.ButtonControl;
import com.garvirio.gamecommon.baseGame.controls.ImageControl;
import com.garvirio.gamecommon.baseGame.controls.TextControl;
import com.garvirio.gamecommon.baseGame.managers.BaseGameController;
import com.garvirio.gamecommon.util.NotificationCenter;

import app.util.Logger;
import app.util.AppHelper;

import app.core.GameApplication;
import app.core.GameManager2;
import app.core.IdRes;
import app.core.ResourceIdsSecondary;

import app.player.DelayedRunner;
import app.player.GamesManager;
import app.player.ValueFormat;
import app.player.ViewModelFactory;

import app.dialogs.DialogListeners;
import app.dialogs.DialogManager;
import app.dialogs.MessageDialog2;

import app.auth.PSGameViewModel;
import app.countries.EnumRegistry.ErrorCode;
import app.countries.EnumRegistry.ObserverCloseReason;
import app.spin.StartSpinRequest;
import analytics.Analytics;
import game.network.request.EnableMessage;

public class PSGameActivity extends BaseGameActivity implements View.OnClickListener, PSWheel.WheelListener, PSMagnifier.MagnifierListener, ErrorListener {

    private PSJackpotView jackpotView;
    private PSWheel[] wheels = new PSWheel[3];
    private PSMagnifier magnifier;
    private ButtonControl spinButton;
    private TextControl messageText;
    private AmountTextView amountText;
    private ImageControl backgroundImage;
    private ImageControl logoImage;
    private ImageControl menuButton;
    private View wheelsLayout;
    private PSWinView winView;
    private int currentWheel = 0;
    private GamesManager gameController;
    private SpinConfig gameModel;
    private SpinStyle theme;
    private Runnable startRunnable;
    private boolean started = false;
    private boolean resultReceived = false;
    private SpinSoundPlayer soundPlayer;
    private CountDownTimer autoStopTimer;
    private boolean celebrationShown = false;
    private PSGameViewModel viewModel;
    public static String lostGameConnectionAction = "LOST_GAME_CONNECTION";
    public static String backToLoginAction = "BACK_TO_LOGIN";

    private void updateControlLayout() {

        if (messageText == null || messageText.getMeasuredWidth() == 0) {
            // UI has not been loaded yet, postpone processing
            DelayedRunner.runDelayed(this::updateControlLayout, 100);
            return;
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // bottom of screen button
            float buttonW = AppHelper.dpToPxInt(120);
            float buttonH = AppHelper.dpToPxInt(40);

            spinButton.setX((wheelsLayout.getMeasuredWidth() - buttonW) * 0.5f);
            spinButton.setY((wheelsLayout.getMeasuredHeight() - buttonH * 1.25f));
            spinButton.getLayoutParams().width = (int)buttonW;
            spinButton.getLayoutParams().height = (int)buttonH;

            float messageTop = spinButton.getY() - (buttonH * 0.1f) - messageText.getMeasuredHeight();
            messageText.setX((spinButton.getX() + (buttonW - messageText.getMeasuredWidth()) * 0.5f));
            messageText.setY(messageTop);
        } else {
            // button in magnifier center
            int buttonH = magnifier.lensHeight / 2;
            int buttonW = buttonH * 3;

            spinButton.setX((magnifier.lensLeft + magnifier.lensWidth * 0.5f) - buttonW * 0.5f);
            spinButton.setY((magnifier.lensTop + magnifier.lensHeight * 0.5f) - buttonH * 0.68f);
            spinButton.getLayoutParams().width = buttonW;
            spinButton.getLayoutParams().height = buttonH;

            float messageTop = spinButton.getY() + buttonH + messageText.getMeasuredHeight();
            messageText.setX((spinButton.getX() + (buttonW - messageText.getMeasuredWidth()) * 0.5f));
            messageText.setY(messageTop);
        }

        spinButton.requestLayout();

    }

    private void releaseResources() {
        if (soundPlayer != null) {
            soundPlayer.release();
        }
        if (!GameApplication.hasNoActivity() && gameModel != null) {
            GameManager2.getInstance().getEngine().leaveGame(gameModel.getGameCode());
        }
    }

    private void handlePushIntent(Intent intent) {
        if(intent.hasExtra("push_notification") == true) {
            viewModel.handlePush(
                    intent.getIntExtra("push_notification", -1),
                    intent.getStringExtra("push_uri")
            );

            // clear push notification data
            intent.removeExtra("push_notification");
            intent.removeExtra("push_uri");
        }
    }

    private PSGameViewModel createViewModel(PSGameManager engine) {
        return new PSGameViewModel(
                gameConnection,
                engine
        );
    }

    private void handleViewModelEvent(PSGameViewModel.Event event) {
        if (event instanceof PSGameViewModel.Event.ShowWin) {
            PSGameViewModel.Event.ShowWin result = (PSGameViewModel.Event.ShowWin)event;
            onGameFinished(
                    result.getId(),
                    result.getReason(),
                    result.getMessage()
            );
        } else if (event instanceof PSGameViewModel.Event.Finish) {
            PSGameViewModel.Event.Finish result = (PSGameViewModel.Event.Finish)event;
            setResult(RESULT_OK, result.getResultIntent());
            finish();
        }
    }

    private void startSpinning() {
        if (!started) {
            gameController.resetState();
            sendCommand(new StartSpinRequest(gameModel.getGameCode(), 0));
            started = true;
            updateControlLayout();
        }
    }

    private void requestExitAction() {
        viewModel.exitWithAction(lostGameConnectionAction);
    }

    private void requestStopAction() {
        viewModel.requestStopAction();
    }

    static void dispatchExitRequest(PSGameActivity activity) {
        activity.requestExitAction();
    }

    static void dispatchStopRequest(PSGameActivity activity) {
        activity.requestStopAction();
    }

    private void sendCommand(ServerRequest request) {
        if (!resultReceived) {
            gameConnection.send(request);
        }
    }

    private void startAutoStopTimer() {
        // stop timer if running
        if (autoStopTimer != null) {
            autoStopTimer.cancel();
        }

        autoStopTimer = new CountDownTimer(20_000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (messageText != null && spinButton != null) {
                    showControls();
                    messageText.setText(AppHelper.formatString("auto_stop_in", String.valueOf(millisUntilFinished / 1000)));
                }
            }

            @Override
            public void onFinish() {
                stopSpin();
            }
        };

        // start timer
        autoStopTimer.start();
    }


    private void spinNextWheel() {
        try {
            startAutoStopTimer();
            wheels[currentWheel].beginSpin();
        } catch (Throwable e) {
            String wheelsLength = String.format(
                    "wheels.length=%d_currentWheel=%d_wheels[currentWheel]_is" +
                    "Null%s", wheels.length, currentWheel, wheels[currentWheel] == null
            );
            GameApplication.reportExceptionWithMessage(e, wheelsLength);
        }
    }

    private void stopSpin() {
        // stop timer if running
        if (autoStopTimer != null) {
            autoStopTimer.cancel();
        }

        soundPlayer.playStop();

        messageText.setVisibility(View.GONE);
        spinButton.setVisibility(View.GONE);

        wheels[currentWheel].snapToSegment(gameModel.stopIndices[currentWheel]);
    }

    private void showControls() {
        if (spinButton.getVisibility() == View.GONE && messageText.getMeasuredWidth() > 0) {
            spinButton.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTick3() {
        soundPlayer.playWheel();
    }

    private void updateFromModel() {

        jackpotView.jackpotImage.setImage(theme.images.menuIcon);
        jackpotView.jackpotTitle.setText(AppHelper.getGameName(gameModel.getGameType()));
        jackpotView.jackpotAmount.setCash(gameModel.getPot());
        amountText.setText(ValueFormat.formatDecimal(gameModel.startAmount));

        if (gameModel.getGameCode() > 0) {
            wheels[0].setWheelElements(gameModel.segmentValues);
            wheels[1].setWheelElements(gameModel.segmentCounts);
            wheels[2].setWheelElements(gameModel.wheelElements);

            for (int i = 0; i < wheels.length; i++) {
                if (i >= gameModel.targetAmount - 1) {
                    wheels[i].randomizeStartRotation();
                }
            }

        }
    }

    private void bindViews() {
        setContentView(ResourceIdsSecondary.activity_ps_game);

        logoImage = this.<ImageControl>findViewById(IdRes.ps_logo);
        backgroundImage = this.<ImageControl>findViewById(IdRes.ps_background);
        jackpotView = this.<PSJackpotView>findViewById(IdRes.ps_jackpot);
        wheels[0] = this.<PSWheel>findViewById(IdRes.ps_wheel_1);
        wheels[1] = this.<PSWheel>findViewById(IdRes.ps_wheel_2);
        wheels[2] = this.<PSWheel>findViewById(IdRes.ps_wheel_3);
        magnifier = this.<PSMagnifier>findViewById(IdRes.ps_magnifier);
        spinButton = this.<ButtonControl>findViewById(IdRes.ps_stop_button);
        messageText = this.<TextControl>findViewById(IdRes.ps_message);
        amountText = this.<AmountTextView>findViewById(IdRes.ps_amount);
        menuButton = this.<ImageControl>findViewById(IdRes.ps_close_button);
        wheelsLayout = this.findViewById(IdRes.ps_wheels_layout);
        winView = this.<PSWinView>findViewById(IdRes.ps_win_view);

        wheels[0].setOnWheelStoppedListener(this);
        wheels[1].setOnWheelStoppedListener(this);
        wheels[2].setOnWheelStoppedListener(this);
        magnifier.setOnMagnifierStoppedListener(this);
        spinButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
    }

    private void showResult(boolean wheelsAchieved) {
        // activate celebration sound
        if (!wheelsAchieved) {
            winView.showWin(
                    gameModel.getGameType(),
                    gameModel.getWinAmount(),
                    gameModel.wheelCount
            );

            if (gameModel.wheelCount == 3 &&
                (gameModel.stopIndices[2] == 2 ||
                    gameModel.stopIndices[2] == 5 ||
                    gameModel.stopIndices[2] == 7 ||
                    gameModel.stopIndices[2] == 9)
            ) {
                if (!celebrationShown) {
                    soundPlayer.playBigWin();
                }

                NotificationCenter.dispatch(
                        NotificationCenter.NotificationType.START_BIGWIN_CELEBRATION,
                        gameModel.getWinAmount()
                );
            } else {
                if (!celebrationShown) {
                    soundPlayer.playWin();
                }
            }
        } else {
            winView.showWin(
                    gameModel.getGameType(),
                    gameModel.getWinAmount(),
                    PSWinView.JACKPOT_WIN_TYPE
            );
            if (!celebrationShown) {
                soundPlayer.playJackpotWin();
            }

            NotificationCenter.dispatch(
                    NotificationCenter.NotificationType.START_JACKPOT_CELEBRATION,
                    gameModel.getWinAmount()
            );
        }
        celebrationShown = true;

        // send the enable message for the game
        if (gameModel.getStatus() == '\u0001') {
            sendCommand(new EnableMessage(gameModel.getGameCode()));
        }
    }

    @Override
    public void onErrorReported(ErrorResponse errorResp, String reason) {
        ErrorCode errorCode = errorResp.getErrorCode();
        switch (errorCode) {
            case NETWORK_CANT_CONNECT_TO_SERVER:
                viewModel.exitWithAction(backToLoginAction);
                break;
            case NETWORK_CONNECTOR_ERROR:
                viewModel.showReconnect();
                DialogManager.getInstance().showNoConnectionDialog(this, this::requestExitAction);
                break;
            case WARNING_N_CMD_LOBBY_NEW_VERSION_NEW_APP_UPDATE_RELEASED:
            case WARNING_N_CMD_LOBBY_NEW_VERSION_NEW_MODULE_UPDATE_RELEASED:
                viewModel.requestStopAction();
                super.onErrorReported(errorResp, reason);
                break;
            default:
                super.onErrorReported(errorResp, reason);
        }
    }

    @Override
    protected void onCreateModules() {
        gameController = GameManager2.getInstance().getEngine();

        PSGameManager manager;
        try  {
            manager = (PSGameManager)gameController.getCurrentManager();
            gameModel = (SpinConfig)manager.getGameModel().getWrappedModel();
            soundPlayer = (SpinSoundPlayer)manager.getSoundPlayer();
        } catch (Exception e) {
            DialogManager.getInstance().showErrorWithCallback(
                    this,
                    ErrorCode.SERVER_INTERNAL_ERROR.getCode(),
                    "",
                    new ActivityFinishListener(this)
            );
            return;
        }
        viewModel = new ViewModelProvider(
            this,
            ViewModelFactory.Companion.createViewModel(
                () -> this.createViewModel(manager)
            )
        ).get(PSGameViewModel.class);
        viewModel.getEvents().observe(this, this::handleViewModelEvent);

        bindViews();
        applyStyle();
        updateFromModel();

        started = (gameModel.getStatus() != '\0');

        startRunnable = this::startSpinning;
        magnifier.setWheelsLayout(wheelsLayout);
    }

    @Override
    public void releaseAll() {
        super.releaseAll();
        finishAffinity();
        if(android.os.Build.VERSION.SDK_INT == 29)
            finishAfterTransition();
        System.exit(0);
    }

    @Override
    public void onStopped(PSWheel psWheel) {
        switch (psWheel.getWheelNumber()) {
            case 1:
                if (gameModel.segmentValues[gameModel.stopIndices[0]] == 0) {
                    soundPlayer.playNextLevel();
                    magnifier.moveToIndex(psWheel.getWheelNumber());
                    return;
                }
                break;
            case 2:
                if (gameModel.segmentCounts[gameModel.stopIndices[1]] == 0) {
                    soundPlayer.playNextLevel();
                    magnifier.moveToIndex(psWheel.getWheelNumber());
                    return;
                }
                break;
            case 3:
                if (gameModel.wheelElements[gameModel.stopIndices[2]] == 0) {
                    soundPlayer.playNextLevel();
                    magnifier.moveToIndex(psWheel.getWheelNumber());
                    return;
                }
            }
        // no further level, show the result
        showResult(false);
    }

    public void onGameStatus(char status) {
        Logger.logVerbose("%s.onGameStatus", this.getClass().getName());
        if (status == '\u0001') {
            if (gameModel.targetAmount > 1) {
                soundPlayer.playNextLevel();
                magnifier.moveToIndex(1);
            } else {
                spinNextWheel();
            };
        }
    }

    @Override
    public void onStopped(int wheelIndex) {
        currentWheel = wheelIndex;
        if (wheelIndex < gameModel.targetAmount - 1) {
            soundPlayer.playNextLevel();
            magnifier.moveToIndex(wheelIndex + 1);
        } else if (wheelIndex < 3) {
            spinNextWheel();
        } else {
            showResult(true);
        }
    }

    public void applyStyle() {
        theme = SpinStyle.create(gameModel.getGameType());
        logoImage.setImage(theme.images.back);
        backgroundImage.setImage(theme.images.center);
        spinButton.setStateImages(theme.images.stopButton, theme.images.stopButtonSelected);

        winView.setStyle(theme);

        menuButton.setImage(theme.images.close);
        amountText.setTextColor(theme.colors.amountTextColor);

        wheels[0].setStyle(theme);
        wheels[1].setStyle(theme);
        wheels[2].setStyle(theme);
        magnifier.setStyle(theme);
    }

    @Override
    public void onCode(int c) {

        if (c == 3) {
            onGameStatus(gameModel.getStatus());
        } else {
            super.onCode(c);
        }
    }
    @Override
    public void finish() {
        releaseResources();
        super.finish();
    }

    @Override
    protected void onGameFinished(long gameCode, ObserverCloseReason reason, String resultCode) {
        super.onGameFinished(gameCode, reason, resultCode);

        if (gameCode == gameModel.getGameCode()) {
            resultReceived = true;
        }
    }

    @Override
    protected void onReconnectResult(boolean succeeded) {
        super.onReconnectResult(succeeded);
        if (!succeeded) {
            DialogManager.getInstance().showNoConnectionDialog(this, this::requestStopAction);
        } else {
            DialogManager.getInstance().showNoConnection();
        }
    }

    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();
        DelayedRunner.runDelayed(this::updateControlLayout, 100);
    }

    @Override
    public void onNotification(NotificationCenter.NotificationType type, Object... args) {
        super.onNotification(type, args);
        if (NotificationCenter.NotificationType.NETWORK_CONNECTIVITY_OPEN.equals(type)) {
            DialogManager.getInstance().showNoConnection();
        }
    }

    @Override
    public void onBackPressed() {
        DialogManager.getInstance().showMessageWithDefaultCode(this, "confirm_exit_game", new MessageDialog2.MessageListener() {
            @Override
            public void onConfirm() {
                DialogListeners.unregisterCallback(this);
            }

            @Override
            public void onDismiss2() {
                DialogListeners.registerCallback(this);
            }

            @Override
            public void onPositive() {
                if (viewModel != null) {
                    viewModel.requestStopAction();
                } else {
                    finish();
                }
            }

            @Override
            public void onNegative() {

            }

        });
    }

    // IN CALLBACKS
    @Override
    public void onClick(View v) {
        // single click method for interface implementation
        if (v == spinButton) {
            stopSpin();
            Analytics.trackEvent("premiumspin_stop");
        } else if (v == menuButton) {
            requestStopAction();
        }
    }

    @Override
    public void onDestroy() {
        if (spinButton != null) {
            spinButton.setOnClickListener(null);
        }
        if (menuButton != null) {
            menuButton.setOnClickListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        handlePushIntent(newIntent);
    }

    @Override
    public void onPause() {
        ErrorHandlerImpl.getInstance().removeListener(this);
        NotificationCenter.removeListener(this);
        NotificationCenter.removeValueListener(this);

        if (magnifier != null) {
            magnifier.setOnMagnifierStoppedListener(null);
            magnifier.cancelAnimation();
        }
        for (PSWheel w : wheels) {
            if (w != null) {
                w.setOnWheelStoppedListener(null);
                w.stopSpin();
            }
        }

        DelayedRunner.cancel(startRunnable);

        // stop timer if running
        if (autoStopTimer != null) {
            autoStopTimer.cancel();
            autoStopTimer = null;
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        BaseGameController gsm = GameManager2.getInstance().getEngine().getCurrentManager();

        ErrorHandlerImpl.getInstance().addListener(this);
        if (magnifier != null) {
            magnifier.setOnMagnifierStoppedListener(this);
        }
        for (PSWheel w : wheels) {
            if (w != null) {
                w.setOnWheelStoppedListener(this);
            }
        }
        if (gsm != null) {
            NotificationCenter.addValueListenerForKey(gsm.getGid(), this);
        }
        NotificationCenter.addListener(this);

        super.onResume();

        // adjust sounds
        if (this.soundPlayer != null)
            this.soundPlayer.setMuted(!GameManager2.getInstance().getAccountsManager().getLocalPlayer().isSoundsEnabled());

        if(!started) {
            DelayedRunner.runDelayed(startRunnable, 2000);
        } else {

            messageText.setVisibility(View.GONE);
            spinButton.setVisibility(View.GONE);

            for(int i = 0; i < Math.min(wheels.length, gameModel.wheelCount); i++) {
                if (wheels[i] != null) {
                    wheels[i].setElement(gameModel.stopIndices[i]);
                }
            }

            if (gameModel.wheelCount == 3 && gameModel.stopIndices[2] == 0) {
                magnifier.setIndex(gameModel.wheelCount);
                showResult(true);
            } else {
                magnifier.setIndex(gameModel.wheelCount - 1);
                showResult(false);
            }
        }
    }
}
