package com.garvirio.casinoGame;

import android.media.MediaPlayer;
import android.util.Pair;

import analytics.Analytics;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;
import com.garvirio.gamecommon.util.NotificationCenter;

import app.player.DelayedRunner;
import app.player.ValueFormat;
import app.player.Vector22;
import app.core.GameApplication;
import app.galtevex.GalteVexScene;
import app.galtevex.DraggableSprite;
import app.galtevex.LabelActor;
import app.galtevex.TimedAction;
import app.galtevex.TimedAction.TweenAction;
import app.countries.EnumRegistry;
import app.util.AppHelper;
import app.util.Logger;
import app.util.SwipeListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class RouletteScreen extends GalteVexScene implements SwipeListener.SwipeCallback, BetTablePicker.BetTableListener, RaceTrackPicker.PickListener, RouletteWheel.WheelHost, ChipTrayView.ChipTrayListener, RTUIChipPicker.ChipPickerListener {

    private fonts.Font numberFont;

    private fonts.Font jackpotFont;

    private fonts.Font smallBoldFont;

    private ScoreHistoryPanel numbersStrip;

    private BetTablePicker betBoard;

    private scene.ClipEntity betTable;

    private ChipTrayView chipPicker;

    private scene.Entity tableGroup;

    private LabelActor maxBetLabel;

    private RaceTrackPicker raceTrack;

    private static float ZOOM_FACTOR = 1.5f;

    private RouletteWheel wheel;

    private int zoomStep = 0;

    private FadingNumberSprite zoomButton;

    private fonts.Font regularFont;

    private RouletteLayout.BetArea lastBetTarget = null;

    private shapes.Rectangle messageBackground;

    private WeakReference<RouletteHost> hostRef;

    private CasinoGameState gameState;

    private TweenAction fadeTween;

    private LabelActor jackpotLabel;

    private TweenAction moveTween;

    private TweenAction zoomTween;

    private RouletteSoundPlayer wheelCallback;

    private ViewMode viewMode;

    public RouletteScreen(RouletteSoundPlayer pCallback, CasinoGameState pRoundData, RouletteHost pHost) {
        super(pRoundData);

        hostRef = new WeakReference<>(pHost);
        gameState = pRoundData;
        wheelCallback = pCallback;
        viewMode = ViewMode.BETS;
    }

    private boolean validateBets(RouletteLayout.BetArea... betFields) {
        Vector<RouletteLayout.BetArea> violations = new Vector<>();

        boolean cornerLimit = betFields.length > 1;
        boolean hasExceedingArea = false;
        long totalBetAmount = 0;

        for (final RouletteLayout.BetArea field : betFields) {
            long chipAmount = RouletteLayout.chipThresholds[chipPicker.getSelectedIndex()];
            totalBetAmount += chipAmount;

            long currentPayout = gameState.payouts.containsKey(field) ? gameState.payouts.get(field) : 0;

            hasExceedingArea = currentPayout > RouletteHelper.getPayout(field);
            boolean exceedsLimit = (currentPayout == RouletteHelper.getPayout(field)) || hasExceedingArea;
            if (exceedsLimit && (chipAmount > 0)) {
                violations.add(field);
            }
        }

        if (gameState.sumPayouts() + totalBetAmount > gameState.getPaidAmount() + gameState.getPendingAmount()) {
            final long betAmount = totalBetAmount;
            DelayedRunner.post(() -> showWinAmount(betAmount));
            return false;
        }

        if (!violations.isEmpty()) {
            String formattedMaxValue = ValueFormat.formatByCurrencyType(RouletteHelper.getPayout(violations.firstElement()), gameState.getCurrency());

            if (cornerLimit) {
                String limitMessage = AppHelper.getString("one_field_limit_reached");

                showBetMessage(violations.firstElement().centerX, violations.firstElement().centerY, limitMessage);
                return true;
            }

            String limitMessage = hasExceedingArea ? AppHelper.formatString("bet_limit_exceeded", formattedMaxValue) :
                    AppHelper.formatString("bet_limit_reached", formattedMaxValue);

            showBetMessage(violations.firstElement().centerX, violations.firstElement().centerY, limitMessage);
            return false;
        }

        return true;
    }

    private void zoomIn() {
        int nextZoomStep = zoomStep + 1;

        animateZoom(nextZoomStep);
    }


    private void animateZoom(int targetStep) {
        zoomStep = Math.abs(targetStep) % 5;

        if (zoomTween != null) {
            zoomTween.end();
        }

        zoomTween = new TweenAction(250) {
            float startX;
            float endX;

            float startY;
            float startScale;

            float targetScale;

            float endY;

            @Override
            protected void onStart() {
                startX = betBoard.getX();
                startY = betBoard.getY();

                startScale = Math.min(betBoard.getScaleX(), betBoard.getScaleY());

                endX = betTable.getWidth() * 0.5f;
                endY = betTable.getHeight() * 0.5f;

                targetScale = zoomStep == 0 ? 1.0f : ZOOM_FACTOR;

                switch (zoomStep) {
                    case 1:
                        endX += betTable.getWidth() * (ZOOM_FACTOR - 1) / 2;
                        endY += betTable.getHeight() * (ZOOM_FACTOR - 1) / 2;
                        break;
                    case 2:
                        endX -= betTable.getWidth() * (ZOOM_FACTOR - 1) / 2;
                        endY += betTable.getHeight() * (ZOOM_FACTOR - 1) / 2;
                        break;
                    case 3:
                        endX -= betTable.getWidth() * (ZOOM_FACTOR - 1) / 2;
                        endY -= betTable.getHeight() * (ZOOM_FACTOR - 1) / 2;
                        break;
                    case 4:
                        endX += betTable.getWidth() * (ZOOM_FACTOR - 1) / 2;
                        endY -= betTable.getHeight() * (ZOOM_FACTOR - 1) / 2;
                        break;
                }

                if (zoomStep != 0) {
                    betTable.setClippingEnabled(true);
                }
            }

            @Override
            public void onComplete() {
                if (zoomStep == 0) {
                    betTable.setClippingEnabled(false);
                }
            }

            @Override
            public void onProgress(float eventTimePercent) {
                betBoard.setX(startX + (endX - startX) * eventTimePercent);
                betBoard.setY(startY + (endY - startY) * eventTimePercent);
                betBoard.setScale(startScale + (targetScale - startScale) * eventTimePercent);
            }
        };

        zoomTween.start();

        Analytics.logEvent("gameplay_zoom_bettable");
    }

    private void layoutLandscape(scene.Scene touchRegistry) {
        float leftWidth =  hostRef.get().getBoardScale();
        float rightWidth =  1 - leftWidth;
        float parkingWidth = getSceneWidth() * 2;
        float parkingHeight = getSceneHeight() * 2;
        float halfWidth = getSceneWidth() * 0.5f;
        float halfHeight = getSceneHeight() * 0.5f;

        tableGroup = new sprites.Sprite(getSceneWidth(), getSceneHeight(),
                parkingWidth, parkingHeight,
                resourceManager.getCachedEntry("images/rt_background.png"),
                vertexBufferObjectManager);

        scene.Entity wheelGroup = new scene.Entity(halfWidth, getSceneHeight() * rightWidth * 0.5f + getSceneHeight(), getSceneWidth(), getSceneHeight() * rightWidth);
        tableGroup.attachChild(wheelGroup);

        float wheelSize = Math.min(getSceneWidth(), getSceneHeight() * rightWidth) * 1.25f;
        scene.Entity shadow = new sprites.Sprite(getSceneWidth() * 0.5f, getSceneHeight() * rightWidth * 0.5f,
                wheelSize, wheelSize,
                resourceManager.getCachedEntry("images/rt_wheel_shadow.png"), vertexBufferObjectManager);
        wheelGroup.attachChild(shadow);

        float rouletteX = shadow.getX();
        float rouletteY = shadow.getY() + wheelSize * 0.04f;
        float rouletteWheelSize = wheelSize * 0.92f;

        wheel = new RouletteWheel(rouletteX, rouletteY, rouletteWheelSize, vertexBufferObjectManager);
        wheelGroup.attachChild(wheel);

        final float bettingGroupWidth = getSceneWidth();
        float bettingGroupHeight = getSceneHeight() * (rightWidth - leftWidth);

        scene.Entity betTableGroup = new scene.Entity(halfWidth, getSceneHeight() * (rightWidth + leftWidth) * 0.5f, bettingGroupWidth, bettingGroupHeight);

        app.sprite.FlippableRegion betTableRegion = resourceManager.getCachedEntry("images/rt_bet_table.png");
        float betTableHeight = bettingGroupHeight * 0.9f;
        float betTableWidth = betTableRegion.getWidth() * betTableHeight / betTableRegion.getHeight();

        betTable = new scene.ClipEntity(bettingGroupWidth * 0.4f, bettingGroupHeight * 0.46f, betTableWidth * 1.1f, betTableHeight);
        betTable.setClippingEnabled(false);
        betTableGroup.attachChild(betTable);
        betBoard = new BetTablePicker(betTableWidth * 0.5f, betTableHeight * 0.5f, betTableWidth, betTableHeight, betTableRegion, vertexBufferObjectManager);
        betTable.attachChild(betBoard);

        int jackpotPercentage = gameState.jackpotPercent;
        Object percentText = jackpotPercentage > 0 ? Integer.valueOf(jackpotPercentage) : "";
        jackpotLabel = new LabelActor(AppHelper.formatString("active_jackpot_game", gameState.jackpotLevel + 1, percentText), jackpotFont, vertexBufferObjectManager);
        jackpotLabel.resize(getSceneWidth() / 2f, bettingGroupHeight - jackpotLabel.getHeight() - bettingGroupHeight * 0.02f);
        jackpotLabel.setColor(0xFFB69F73);
        jackpotLabel.setVisible(RouletteHelper.jackpotGame);
        betTableGroup.attachChild(jackpotLabel);

        app.sprite.AnimatedRegion zoomButtonImage = resourceManager.getTiledEntry("images/rt_zoom.png");

        float zoomButtonX = betTable.getX() + betTable.getWidth() * 0.5f;
        float zoomButtonWidth = bettingGroupWidth - (zoomButtonX + bettingGroupHeight * 0.03f);
        float zoomButtonHeight = zoomButtonImage.getHeight() * zoomButtonWidth / zoomButtonImage.getWidth();

        zoomButton = new FadingNumberSprite(bettingGroupWidth - zoomButtonWidth * 0.5f - bettingGroupHeight * 0.02f,
                bettingGroupHeight - zoomButtonHeight * 0.5f - bettingGroupHeight * 0.03f, zoomButtonWidth, zoomButtonHeight,
                zoomButtonImage, vertexBufferObjectManager);
        zoomButton.setVisible(false);

        betTableGroup.attachChild(zoomButton);

        DraggableSprite magnifierButton = new DraggableSprite(betTableWidth * 0.1f + bettingGroupHeight * 0.02f, betTableWidth * 0.1f, betTableWidth * 0.2f, betTableWidth * 0.2f,
                resourceManager.getCachedEntry("images/rt_magnifier.png"), vertexBufferObjectManager) {
            @Override
            protected void onTap(float pSceneX, float pSceneY) {
                super.onTap(pSceneX, pSceneY);
                zoomIn();
            }
        };

        betTableGroup.attachChild(magnifierButton);

        float transformedOriginX = halfWidth + getSceneWidth();

        scene.Entity racetrackGroup = new scene.Entity(transformedOriginX, halfHeight, getSceneWidth(), getSceneHeight());
        tableGroup.attachChild(racetrackGroup);

        app.sprite.FlippableRegion racetrackPicture = resourceManager.getCachedEntry("images/rt_race_track.png");
        float racetrackHeight = getSceneHeight() * 0.9f;
        float racetrackWidth = racetrackPicture.getWidth() * racetrackHeight / racetrackPicture.getHeight();

        raceTrack = new RaceTrackPicker(halfWidth, halfHeight, racetrackWidth, racetrackHeight, racetrackPicture, vertexBufferObjectManager);
        racetrackGroup.attachChild(raceTrack);

        float scoreStripWidth = racetrackWidth * 0.7f;
        float scoreStripHeight = racetrackHeight * 0.6f;

        numbersStrip = new ScoreHistoryPanel(halfWidth + (getSceneWidth() * 0.25f + racetrackWidth * 0.25f), halfHeight,
                scoreStripWidth, scoreStripHeight,
                smallBoldFont, numberFont, vertexBufferObjectManager);
        racetrackGroup.attachChild(numbersStrip);

        float regitaneButtonSize = getSceneWidth() * 0.07f;

        ViewSwitchButton rightViewSwitchButton = new ViewSwitchButton(getSceneWidth() + regitaneButtonSize, getSceneHeight() * 0.5f, regitaneButtonSize, ViewMode.BETS);
        ViewSwitchButton leftViewSwitchButton = new ViewSwitchButton(getSceneWidth() - regitaneButtonSize, getSceneHeight() * 0.5f, regitaneButtonSize, ViewMode.RACE_TRACK);
        tableGroup.attachChild(rightViewSwitchButton);
        tableGroup.attachChild(leftViewSwitchButton);

        float chipTrayHeight = bettingGroupHeight - zoomButton.getHeight() - bettingGroupHeight * 0.03f;

        float chipPickerX = (getSceneWidth() * 0.75f + raceTrack.getWidth() * 0.25f);
        float chipPickerY = getSceneHeight() * (rightWidth + leftWidth) * 0.5f + (chipTrayHeight - bettingGroupHeight) * 0.5f;

        chipPicker = new ChipTrayView(chipPickerX, chipPickerY, chipTrayHeight, touchRegistry, vertexBufferObjectManager);

        tableGroup.attachChild(chipPicker);
        tableGroup.attachChild(betTableGroup);

        wheel.setHost(this);
        betBoard.setListener(this);
        raceTrack.setPickListener(this);
        chipPicker.setListener(this);

        maxBetLabel = new LabelActor("max bet 125000", 32, regularFont, vertexBufferObjectManager);
        maxBetLabel.setAlpha(0);

        messageBackground = new shapes.Rectangle(0, 0, maxBetLabel.getWidth(), maxBetLabel.getHeight(), vertexBufferObjectManager);
        messageBackground.setColor(0xff8f8f98);
        messageBackground.setAlpha(0.0f);
        betTableGroup.attachChild(messageBackground);
        betTableGroup.attachChild(maxBetLabel);

        attachChild(tableGroup);

        touchRegistry.registerTouchArea(magnifierButton);
        touchRegistry.registerTouchArea(rightViewSwitchButton);
        touchRegistry.registerTouchArea(leftViewSwitchButton);
        touchRegistry.registerTouchArea(betBoard);
        touchRegistry.registerTouchArea(raceTrack);
    }

    private void layoutPortrait(scene.Scene touchRegistry) {
        float screenHeight = getSceneHeight() * hostRef.get().getBoardScale();
        float parkingWidth = getSceneWidth() * 2;
        float parkingHeight = getSceneHeight() * 2;

        tableGroup = new sprites.Sprite(getSceneWidth(), getSceneHeight(),
                parkingWidth, parkingHeight, resourceManager.getCachedEntry("images/rt_background.png"),
                vertexBufferObjectManager);

        float wheelSize = Math.min(getSceneWidth(), getSceneHeight());
        scene.Entity shadow = new sprites.Sprite(getSceneWidth() * 0.5f, getSceneHeight() * 1.5f,
                wheelSize, wheelSize,
                resourceManager.getCachedEntry("images/rt_wheel_shadow.png"),
                vertexBufferObjectManager);
        tableGroup.attachChild(shadow);

        float rouletteX = shadow.getX();
        float rouletteY = shadow.getY() + wheelSize * 0.04f;
        float rouletteWheelSize = wheelSize * 0.92f;

        wheel = new RouletteWheel(rouletteX, rouletteY, rouletteWheelSize, vertexBufferObjectManager);
        tableGroup.attachChild(wheel);

        app.sprite.FlippableRegion betTableRegion = resourceManager.getCachedEntry("images/rt_bet_table.png");
        float betTableHeight = getSceneWidth() * 0.75f;
        float betTableWidth = betTableRegion.getWidth() * betTableHeight / betTableRegion.getHeight();

        betTable = new scene.ClipEntity(betTableHeight * 0.55f, getSceneHeight() * 0.5f, betTableWidth * 1.1f, betTableHeight);
        betTable.setRotation(270);
        betTable.setClippingEnabled(false);

        tableGroup.attachChild(betTable);

        betBoard = new BetTablePicker(betTableWidth * 0.5f, betTableHeight * 0.5f, betTableWidth, betTableHeight, betTableRegion, vertexBufferObjectManager);
        betTable.attachChild(betBoard);

        int jackpotPercentage = gameState.jackpotPercent;
        Object percentText = jackpotPercentage > 0 ? Integer.valueOf(jackpotPercentage) : "";
        jackpotLabel = new LabelActor(AppHelper.formatString("active_jackpot_game", gameState.jackpotLevel + 1, percentText), jackpotFont, vertexBufferObjectManager);
        jackpotLabel.resize(getSceneWidth() / 2f, getSceneHeight() - screenHeight - jackpotLabel.getHeight() * 2);
        jackpotLabel.setColor(0xFFB69F73);
        jackpotLabel.setVisible(RouletteHelper.jackpotGame);
        tableGroup.attachChild(jackpotLabel);


        sprites.Sprite magnifierButton = new sprites.Sprite(getSceneHeight() * 0.05f, getSceneHeight() * 0.05f + screenHeight,
                getSceneHeight() * 0.1f, getSceneHeight() * 0.1f,
                resourceManager.getCachedEntry("images/rt_magnifier.png"), vertexBufferObjectManager) {
            @Override
            public boolean onAreaTouched(input.SceneTouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isReleased()) {
                    zoomIn();
                }
                return true;
            }
        };

        tableGroup.attachChild(magnifierButton);

        app.sprite.FlippableRegion racetrackPicture = resourceManager.getCachedEntry("images/rt_race_track.png");
        float racetrackHeight = getSceneWidth() * 0.8f;
        float racetrackWidth = racetrackPicture.getWidth() * racetrackHeight / racetrackPicture.getHeight();

        raceTrack = new RaceTrackPicker(parkingWidth - racetrackHeight * 0.55f, getSceneHeight() * 0.5f, racetrackWidth, racetrackHeight, racetrackPicture, vertexBufferObjectManager);
        raceTrack.setRotation(270);
        tableGroup.attachChild(raceTrack);

        float regitaneButtonSize = getSceneHeight() * 0.04f;

        ViewSwitchButton rightViewSwitchButton = new ViewSwitchButton(getSceneWidth() + regitaneButtonSize, getSceneHeight() * 0.5f, regitaneButtonSize, ViewMode.BETS);
        ViewSwitchButton leftViewSwitchButton = new ViewSwitchButton(getSceneWidth() - regitaneButtonSize, getSceneHeight() * 0.5f, regitaneButtonSize, ViewMode.RACE_TRACK);
        tableGroup.attachChild(rightViewSwitchButton);
        tableGroup.attachChild(leftViewSwitchButton);

        chipPicker = new ChipTrayView(0, 0, 10, touchRegistry, vertexBufferObjectManager);
        chipPicker.setVisible(false);

        tableGroup.attachChild(chipPicker);

        float scoreStripHeight = (getSceneHeight() - screenHeight * 2) * 0.8f;

        numbersStrip = new ScoreHistoryPanel(getSceneWidth() * 0.9f, screenHeight + scoreStripHeight * 0.5f, scoreStripHeight / 5.5f, scoreStripHeight,
                smallBoldFont, numberFont, vertexBufferObjectManager);
        tableGroup.attachChild(numbersStrip);

        app.sprite.AnimatedRegion zoomButtonImage = resourceManager.getTiledEntry("images/rt_zoom.png");

        float screenWidth = getSceneWidth();
        float zoomButtonWidth = screenWidth * 0.15f;
        float zoomButtonHeight = zoomButtonImage.getHeight() * zoomButtonWidth / zoomButtonImage.getWidth();

        zoomButton = new FadingNumberSprite(getSceneWidth() - zoomButtonWidth * 0.65f, getSceneHeight() - screenHeight - zoomButtonHeight * 0.6f,
                zoomButtonWidth, zoomButtonHeight,
                zoomButtonImage, vertexBufferObjectManager);

        zoomButton.setVisible(false);
        tableGroup.attachChild(zoomButton);

        wheel.setHost(this);
        betBoard.setListener(this);
        raceTrack.setPickListener(this);
        chipPicker.setListener(this);

        maxBetLabel = new LabelActor("max bet 125000", 32, regularFont, vertexBufferObjectManager);
        maxBetLabel.setAlpha(0);

        messageBackground = new shapes.Rectangle(0, 0, maxBetLabel.getWidth(), maxBetLabel.getHeight(), vertexBufferObjectManager);
        messageBackground.setColor(0xff8f8f98);
        messageBackground.setAlpha(0.0f);
        tableGroup.attachChild(messageBackground);

        tableGroup.attachChild(maxBetLabel);

        attachChild(tableGroup);

        touchRegistry.registerTouchArea(magnifierButton);
        touchRegistry.registerTouchArea(rightViewSwitchButton);
        touchRegistry.registerTouchArea(leftViewSwitchButton);
        touchRegistry.registerTouchArea(betBoard);
        touchRegistry.registerTouchArea(raceTrack);
    }

    private void animateBetLayout() {
        if (fadeTween != null) {
            fadeTween.end();
        }

        fadeTween = new TweenAction(1500) {

            @Override
            public void onProgress(float eventTimePercent) {
                if (eventTimePercent > 0.75f) {
                    float alpha = 1 - (eventTimePercent - 0.75f) * 4;
                    messageBackground.setAlpha(alpha);
                    maxBetLabel.setAlpha(alpha);
                }
            }
        };

        fadeTween.start();
    }


    private Integer[] splitIntoChips(long pTotalAmount) {
        ArrayList<Integer> chipIndicesArray = new ArrayList<>();

        long remainingAmount = pTotalAmount;
        long currentTotal = 0;

        // Greedy split from the largest chip down; a chip value is reused while it still fits.
        int i = RouletteLayout.chipThresholds.length - 1;
        while (i >= 0) {

            long chipValue = RouletteLayout.chipThresholds[i];

            if (currentTotal + chipValue <= remainingAmount) {
                currentTotal += chipValue;
                chipIndicesArray.add(i);
                continue;
            }
            i--;
        }

        return chipIndicesArray.toArray(new Integer[chipIndicesArray.size()]);
    }

    private void showWinAmount(long amount) {
        if (hostRef.get().isRunning()) {
            hostRef.get().showWinAmount(amount);
        }
    }

    private void refreshHost() {
        if (hostRef.get().isRunning()) {
            hostRef.get().refresh();
        }
    }

    private void placeSectorBet(RouletteLayout.BetArea pSectorType) {
        RouletteLayout.BetArea[] betFields = null;

        switch (pSectorType) {
            case SERIE_0_2_3:
                betFields = new RouletteLayout.BetArea[9];
                betFields[0] = betFields[1] = RouletteLayout.BetArea.CORNER_0_2_3;
                betFields[2] = RouletteLayout.BetArea.EDGE_4_7;
                betFields[3] = RouletteLayout.BetArea.EDGE_12_15;
                betFields[4] = RouletteLayout.BetArea.EDGE_18_21;
                betFields[5] = RouletteLayout.BetArea.EDGE_19_22;

                betFields[7] = betFields[6] = RouletteLayout.BetArea.CORNER_25_26_28_29;
                betFields[8] = RouletteLayout.BetArea.EDGE_32_35;
                break;
            case SPIEL_0:
                betFields = new RouletteLayout.BetArea[]{
                        RouletteLayout.BetArea.EDGE_0_3,
                        RouletteLayout.BetArea.EDGE_12_15,
                        RouletteLayout.BetArea.SYMBOL_26,
                        RouletteLayout.BetArea.EDGE_32_35};
                break;
            case ORPHELINS:
                betFields = new RouletteLayout.BetArea[]{
                        RouletteLayout.BetArea.SYMBOL_1,
                        RouletteLayout.BetArea.EDGE_6_9,
                        RouletteLayout.BetArea.EDGE_14_17,
                        RouletteLayout.BetArea.EDGE_17_20,
                        RouletteLayout.BetArea.EDGE_31_34,
                };
                break;
            case SERIE_5_8:
                betFields = new RouletteLayout.BetArea[]{
                        RouletteLayout.BetArea.EDGE_5_8,
                        RouletteLayout.BetArea.EDGE_10_11,
                        RouletteLayout.BetArea.EDGE_13_16,
                        RouletteLayout.BetArea.EDGE_23_24,
                        RouletteLayout.BetArea.EDGE_27_30,
                        RouletteLayout.BetArea.EDGE_33_36
                };
                break;
            default:
                if ((RouletteLayout.BetArea.ROLLER_0.ordinal() <= pSectorType.ordinal() && pSectorType.ordinal() <= RouletteLayout.BetArea.ROLLER_36.ordinal())) {
                    betFields = new RouletteLayout.BetArea[5];

                    int symbolBase = RouletteLayout.BetArea.SYMBOL_0.ordinal();
                    int centerIndex = RouletteHelper.indexOfWheelNumber(pSectorType.ordinal() - RouletteLayout.BetArea.ROLLER_0.ordinal());
                    int wheelCount = RouletteLayout.slotTable.length;
                    RouletteLayout.BetArea[] cachedChips = RouletteLayout.BetArea.values();

                    betFields[0] = cachedChips[RouletteLayout.slotTable[(wheelCount + centerIndex) % wheelCount] + symbolBase];
                    betFields[1] = cachedChips[RouletteLayout.slotTable[(wheelCount + centerIndex - 1) % wheelCount] + symbolBase];
                    betFields[2] = cachedChips[RouletteLayout.slotTable[(wheelCount + centerIndex - 2) % wheelCount] + symbolBase];
                    betFields[3] = cachedChips[RouletteLayout.slotTable[(wheelCount + centerIndex + 1) % wheelCount] + symbolBase];
                    betFields[4] = cachedChips[RouletteLayout.slotTable[(wheelCount + centerIndex + 2) % wheelCount] + symbolBase];
                }
                break;
        }

        if (betFields != null) {
            onBetsChanged(betFields);
        }
    }

    private void scheduleCelebration() {
        TimedAction.runAfter(this::celebrateJackpot, 250);
    }

    private void updateChipsDisplay() {
        betBoard.animateOutMissing(gameState.winningNumber, gameState.pendingBets);
    }

    private void celebrateJackpot() {
        if (gameState.jackpotHit) {
            wheelCallback.playJackpot();
            NotificationCenter.dispatch(NotificationCenter.NotificationType.START_JACKPOT_CELEBRATION, gameState.getPendingAmount());
        }

        requestSpin(gameState.winningNumber, this::updateChipsDisplay);
    }

    private void finishWheel() {
        if (hostRef.get().isRunning()) {
            hostRef.get().finishRound();
        }
    }

    private void onRedSoundDone(final Runnable onFinish, MediaPlayer mediaPlayer) {
        if (onFinish != null) {
            onFinish.run();
        }

        zoomButton.stopFade();
    }

    private void onBlackSoundDone(final Runnable onFinish, MediaPlayer mediaPlayer) {
        if (onFinish != null) {
            onFinish.run();
        }

        zoomButton.stopFade();
    }

    private void onColorResult(final int number, final Runnable onFinish, MediaPlayer mediaPlayer) {

        switch (RouletteHelper.getColor(number)) {
            case RED -> wheelCallback.setRedSoundListener(player -> onRedSoundDone(onFinish, player));
            case BLACK -> wheelCallback.setBlackSoundListener(player -> onBlackSoundDone(onFinish, player));
            case GREEN -> {
                if (onFinish != null) {
                    onFinish.run();
                }
                zoomButton.stopFade();
            }
        }
    }

    private void onWheelSpinComplete() {
        zoomButton.setVisible(true);
        animateZoom(0);

        zoomButton.setNumber(gameState.winningNumber);
        numbersStrip.addScore(gameState.winningNumber);

        wheel.startSpin(RouletteHelper.indexOfWheelNumber(gameState.winningNumber));
    }

    private void refreshChipsAfterRestore() {
        betBoard.animateOutMissing(gameState.winningNumber, gameState.pendingBets);
    }

    private void applyWheelState(boolean pIsLandscape) {
        if (hostRef.get().isRunning()) {
            hostRef.get().setBettingEnabled(pIsLandscape);
            hostRef.get().setWheelEnabled(false);
        }
    }

    private void enableWheelControls() {
        if (hostRef.get().isRunning()) {
            hostRef.get().setBettingEnabled(true);
            hostRef.get().setWheelEnabled(true);
        }
    }

    private void applyRaceState(boolean pIsLandscape) {
        if (hostRef.get().isRunning()) {
            hostRef.get().setBettingEnabled(!pIsLandscape);
            hostRef.get().setWheelEnabled(!pIsLandscape);
        }
    }

    private void animateLayout(final Runnable onFinish, PositionTween... pMoveActions) {
        if (moveTween != null) {
            moveTween.end();
        }

        final long ANIMATION_LENGTH = 250L;
        moveTween = new TweenAction(ANIMATION_LENGTH) {
            PositionTween[] targets = pMoveActions;

            @Override
            public void onComplete() {
                for (final PositionTween target : targets) {
                    target.interpolate(1);
                }

                if (onFinish != null) {
                    onFinish.run();
                }
            }

            @Override
            public void onProgress(float eventTimePercent) {
                for (final PositionTween target : targets) {
                    target.interpolate(eventTimePercent);
                }
            }
        };

        moveTween.start();
    }

    private void requestSpin(final int number, final Runnable onFinish) {
        wheelCallback.setNumberListener(number, mediaPlayer -> {
            onColorResult(number, onFinish, mediaPlayer);
        });
    }

    private void checkPayout(long amount) {
        if (amount > 0) {
            wheelCallback.clearStartBetListener();
        }
    }

    private void restoreBets(HashMap<RouletteLayout.BetArea, Long> pBets, boolean pUpdateHost) {
        betBoard.setBets(pBets);
        if (pUpdateHost) {
            onBetsUpdated();
        }
    }

    private void showInactiveMessage(float pLocalX, float pLocalY, String pMessageText) {
        maxBetLabel.setText(pMessageText);

        float spaceBetweenTextAndBg = Math.max(maxBetLabel.getWidth(), maxBetLabel.getHeight()) * 0.05f;
        messageBackground.setWidth(maxBetLabel.getWidth() + 80.0f);
        messageBackground.setHeight(maxBetLabel.getHeight() + spaceBetweenTextAndBg);

        float sceneWidth = getSceneWidth();
        float offsetX = 0;

        if (messageBackground.getWidth() / 2f + pLocalX > sceneWidth) {
            offsetX = sceneWidth - (messageBackground.getWidth() / 2f + pLocalX);
        } else if (pLocalX - messageBackground.getWidth() / 2f < 0) {
            offsetX = messageBackground.getWidth() / 2f - pLocalX;
        }

        messageBackground.setX(pLocalX + offsetX);
        messageBackground.setY(pLocalY);
        maxBetLabel.setX(pLocalX + offsetX);
        maxBetLabel.setY(pLocalY);

        messageBackground.setAlpha(1);
        maxBetLabel.setAlpha(1);

        animateBetLayout();
    }


    private void showBetMessage(float pColumn, float pRow, String pMessageText) {
        maxBetLabel.setText(pMessageText);
        float spaceBetweenTextAndBg = Math.max(maxBetLabel.getWidth(), maxBetLabel.getHeight()) * 0.05f;

        float borderDepth = 80.0f;

        messageBackground.setWidth(maxBetLabel.getWidth() + borderDepth);
        messageBackground.setHeight(maxBetLabel.getHeight() + spaceBetweenTextAndBg);

        float xOffset = 0;
        float yOffset = 0;

        if (isPortrait()) {
            xOffset = betTable.getX() - betTable.getWidth() * 0.5f + betBoard.getX() + betBoard.getWidth() * (pColumn - 0.5f) * betBoard.getScaleX();
            yOffset = betTable.getY() - betTable.getHeight() * 0.5f + betBoard.getY() + betBoard.getHeight() * (1 - pRow - 0.5f) * betBoard.getScaleY() + messageBackground.getHeight() * betBoard.getScaleY();
        } else {
            xOffset = betTable.getX() - betTable.getHeight() * 0.5f + betBoard.getY() + betBoard.getHeight() * (pRow - 0.5f) * betBoard.getScaleY();
            yOffset = betTable.getY() - betTable.getWidth() * 0.5f + betBoard.getX() + betBoard.getWidth() * (pColumn - 0.5f) * betBoard.getScaleX() + messageBackground.getHeight() * 2f * betBoard.getScaleY();
        }

        messageBackground.setX(xOffset);
        messageBackground.setY(yOffset);
        maxBetLabel.setX(xOffset);
        maxBetLabel.setY(yOffset);

        messageBackground.setAlpha(1);
        maxBetLabel.setAlpha(1);

        animateBetLayout();
    }


    private void switchView(ViewMode viewMode) {
        switchViewWithCallback(viewMode, null);
    }

    private void switchViewWithCallback(final ViewMode viewMode, final Runnable onComplete) {

        if (this.viewMode != viewMode) {
            this.viewMode = viewMode;

            boolean isLandscape = hostRef.get().isLandscape();
            float sceneWidth = getSceneWidth();
            float sceneHeight = getSceneHeight();

            switch (this.viewMode) {
                case RACE_TRACK -> {
                    DelayedRunner.post(() -> applyRaceState(isLandscape));

                    if (hostRef.get().isLandscape()) {
                        animateLayout(onComplete,
                                new PositionTween(tableGroup, (getSceneWidth() + sceneWidth) * 0.5f - sceneWidth, (getSceneHeight() + sceneHeight) * 0.5f),
                                new PositionTween(chipPicker, getSceneWidth() + (getSceneWidth() * 0.25f - raceTrack.getWidth() * 0.25f), chipPicker.getY())
                        );
                    } else {
                        animateLayout(onComplete,
                                new PositionTween(tableGroup, (getSceneWidth() + sceneWidth) * 0.5f - sceneWidth, (getSceneHeight() + sceneHeight) * 0.5f),
                                new PositionTween(numbersStrip, getSceneWidth() + getSceneWidth() * 0.1f, numbersStrip.getY())
                        );
                    }
                }

                case BETS -> {
                    DelayedRunner.post(this::enableWheelControls);

                    if (hostRef.get().isLandscape()) {
                        animateLayout(onComplete,
                                new PositionTween(tableGroup, (getSceneWidth() + sceneWidth) * 0.5f, (getSceneHeight() + sceneHeight) * 0.5f),
                                new PositionTween(chipPicker, getSceneWidth() - (getSceneWidth() * 0.25f - raceTrack.getWidth() * 0.25f), chipPicker.getY())
                        );
                    } else {
                        animateLayout(onComplete,
                                new PositionTween(tableGroup, (getSceneWidth() + sceneWidth) * 0.5f, (getSceneHeight() + sceneHeight) * 0.5f),
                                new PositionTween(numbersStrip, getSceneWidth() - getSceneWidth() * 0.1f, numbersStrip.getY())
                        );
                    }
                }

                case WHEEL -> {
                    DelayedRunner.post(() -> applyWheelState(isLandscape));
                    animateLayout(onComplete, new PositionTween(tableGroup, (getSceneWidth() + sceneWidth) * 0.5f, (getSceneHeight() + sceneHeight) * 0.5f - sceneHeight));
                }
            }
        }
    }

    @Override
    public Vector22 getAnchor() {
        return Vector22.between(getAbsoluteCoords(betBoard), getAbsoluteCoords(zoomButton));
    }

    @Override
    public void onBetsChanged(RouletteLayout.BetArea... pNewBets) {
        if (validateBets(pNewBets)) {
            gameState.bets.clear();

            Pair<RouletteLayout.BetArea, Integer[]>[] chipIndicesArray = (Pair<RouletteLayout.BetArea, Integer[]>[]) new Pair[pNewBets.length];

            for (int i = 0; i < pNewBets.length; i++) {
                long chipValue = RouletteLayout.chipThresholds[chipPicker.getSelectedIndex()];
                long currentPayout = gameState.payouts.containsKey(pNewBets[i]) ? gameState.payouts.get(pNewBets[i]) : 0;

                long newPayout = Math.min(currentPayout + chipValue, RouletteHelper.getPayout(pNewBets[i]));

                if (currentPayout <= RouletteHelper.getPayout(pNewBets[i])) {
                    gameState.payouts.put(pNewBets[i], newPayout);
                }

                chipIndicesArray[i] = Pair.create(pNewBets[i], splitIntoChips(newPayout - currentPayout));
            }

            betBoard.placeBets(chipIndicesArray);
            onBetsUpdated();

            if (pNewBets.length == 1) {
                lastBetTarget = pNewBets[0];
            }

            Analytics.logEvent("gameplay_bet_by_bettable");
        }
    }

    @Override
    public void onChipIndexChanged(int pSelectedIndex) {
        chipPicker.selectIndex(pSelectedIndex);
    }

    @Override
    public Vector22 getChipPosition(int pAdjustedIndex) {
        Vector22 coordA = getAbsoluteCoords(betBoard);
        Vector22 coordB = getAbsoluteCoords(chipPicker);

        coordB.setX(coordB.getX() + chipPicker.getChipBounds(pAdjustedIndex).getX());
        coordB.setY(coordB.getY() + chipPicker.getChipBounds(pAdjustedIndex).getY());

        return Vector22.between(coordA, coordB);
    }

    @Override
    public void onSwipe(SwipeListener.SwipeDirection pSwipeDirection) {
        switch (viewMode) {
            case BETS:
                switch (pSwipeDirection) {
                    case LEFT -> switchView(ViewMode.RACE_TRACK);

                    case TOP -> hostRef.get().openMenu();
                }
                break;
            case RACE_TRACK:
                switch (pSwipeDirection) {
                    case RIGHT -> switchView(ViewMode.BETS);

                    case TOP -> hostRef.get().openMenu();
                }
                break;
        }
    }

    void resetBets() {
        betBoard.clearBets();
        onBetsUpdated();
    }

    public int getSelectedChipIndex() {
        return chipPicker != null ? chipPicker.getSelectedIndex() : 0;
    }

    @Override
    public void dispose() {
        if (zoomTween != null) {
            zoomTween.end();
            zoomTween = null;
        }

        if (moveTween != null) {
            moveTween.end();
            moveTween = null;
        }

        if (fadeTween != null) {
            fadeTween.end();
            fadeTween = null;
        }

        if (wheel != null) {
            wheel.setHost(null);
        }

        betBoard.setListener(null);
        raceTrack.setPickListener(null);
        chipPicker.setListener(null);

        super.dispose();
    }

    @Override
    public void updateGame(float delta) {
        super.updateGame(delta);
        wheel.updateWheel(delta);
    }

    @Override
    public void initialize(GameResourceManager pResources, float pSceneWidth, float pSceneHeight, render.RenderContext pDrawContext, scene.Scene touchRegistry) {
        super.initialize(pResources, pSceneWidth, pSceneHeight, pDrawContext, touchRegistry);

        RouletteHelper.checkJackpot();

        if (hostRef.get().isLandscape()) {
            layoutLandscape(touchRegistry);
        } else {
            layoutPortrait(touchRegistry);
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void resume2() {
        dismiss();
    }

    @Override
    public void onBetSelected() {
        if (lastBetTarget != null) {
            onBetsChanged(lastBetTarget);
        }
    }

    enum ViewMode {
        WHEEL, BETS, RACE_TRACK
    }

    @Override
    public void dismiss() {
        if (moveTween != null) {
            moveTween.end();
        }

        if (wheel != null) {
            wheel.stopWheel();
        }

        betBoard.clearAll();

        chipPicker.setInteractive(true);
        zoomButton.setVisible(false);

        numbersStrip.clearScores();

        switchView(ViewMode.BETS);
        updateJackpotLabel();
    }

    @Override
    public void onAnimationsDone() {
        checkPayout(gameState.getPaidAmount() + gameState.getPendingAmount());
    }

    @Override
    public void loadResources(GameResourceManager pResources, engine.GameHost pEngine, float pSceneWidth, float pSceneHeight) {
        super.loadResources(pResources, pEngine, pSceneWidth, pSceneHeight);

        pResources.loadTexture("images/rt_background.png");
        pResources.loadTexture("images/rt_bet_table.png");
        pResources.loadTexture("images/rt_race_track.png");
        pResources.loadTexture("images/rt_wheel_shadow.png");
        pResources.loadTexture("images/rt_wheel_back.png");
        pResources.loadTexture("images/rt_wheel_numbers.png");
        pResources.loadTexture("images/rt_wheel_center_shadow.png");
        pResources.loadTexture("images/rt_wheel_shadows.png");
        pResources.loadTexture("images/rt_wheel_ball.png");
        pResources.loadTexture("images/rt_wheel_cross.png");
        pResources.loadTiledTexture("images/rt_zoom.png", 5, 8);
        pResources.loadTexture("images/rt_magnifier.png");
        pResources.loadTexture("images/rt_marker.png");
        pResources.loadTexture("images/rt_white_navi_top.png");
        pResources.loadTexture("images/rt_black_navi_left.png");
        pResources.loadTexture("images/rt_bet_table_picker.png");
        pResources.loadTexture("images/rt_chip_shadow.png");

        for (int i = 0; i < RouletteLayout.chipThresholds.length; i++) {
            pResources.loadTexture("images/rt_chip_" + RouletteLayout.chipThresholds[i] + ".png");
        }

        boolean isTablet = GameApplication.getInstance().isTablet();
        smallBoldFont = pResources.loadFont("fonts/Roboto-Bold.ttf", 12.0f, pEngine);
        regularFont = pResources.loadColoredFont("fonts/Roboto-Regular.ttf", 0xFF000000, 11.0f, pEngine);
        jackpotFont = pResources.loadFont("fonts/Roboto-Bold.ttf", isTablet ? 14.0f : 12.0f, pEngine);
        numberFont = pResources.loadFont("fonts/Montserrat-EvenDigits_v3.ttf", 11.0f, pEngine);
    }

    class PositionTween {
        private scene.Layer sprite;

        private float endX;
        private float endY;
        private float startX;
        private float startY;

        PositionTween(scene.Layer pSprite, float pEndX, float pEndY) {
            sprite = pSprite;

            startX = sprite.getX();
            startY = sprite.getY();

            endX = pEndX;
            endY = pEndY;
        }

        void interpolate(float pElapsedPercentage) {
            float spriteX = (endX - startX) * pElapsedPercentage + startX;
            float spriteY = (endY - startY) * pElapsedPercentage + startY;

            sprite.setX(spriteX);
            sprite.setY(spriteY);
        }
    }

    class ViewSwitchButton extends DraggableSprite {

        private ViewMode mode;

        ViewSwitchButton(float pposX, float pposY, float pSize, ViewMode pViewMode) {
            super(pposX, pposY, pSize, pSize, resourceManager.getCachedEntry("images/rt_black_navi_left.png"), vertexBufferObjectManager);

            mode = pViewMode;

            if (mode == ViewMode.RACE_TRACK) {
                setRotation(180);
            }
        }

        @Override
        protected void onTap(float pSceneX, float pSceneY) {
            super.onTap(pSceneX, pSceneY);

            switchView(mode);
        }
    }

    void refreshRemainingBalance() {
        long currentBet = gameState.getPaidAmount() + gameState.getPendingAmount() - gameState.sumPayouts();
        chipPicker.selectWithDelay(currentBet);
    }

    void restoreAllBets(HashMap<RouletteLayout.BetArea, Long> pBets) {
        restoreBets(pBets, true);
    }

    void setSelectedChip(int pIndex) {
        if (chipPicker != null) {
            chipPicker.selectIndex(pIndex);
        }
    }

    public void setControlsEnabled(boolean enabled) {
        if (chipPicker != null && raceTrack != null && betBoard != null) {
            chipPicker.setInteractive(enabled);

            raceTrack.setMaskEnabled(enabled);
            betBoard.setMaskEnabled(enabled);
        }
    }

    @Override
    public void onBetsUpdated() {
        DelayedRunner.post(this::refreshHost);
    }

    public void setCallback(RouletteSoundPlayer newCallback) {
        wheelCallback = newCallback;
    }

    @Override
    public void onSelectedChipTapped() {
        if (lastBetTarget != null) {
            onBetsChanged(lastBetTarget);
        }
    }

    void setChipStep(int chipIndex) {
        if (chipPicker != null) {
            chipPicker.setBetIndex(chipIndex);
        }
    }

    void spinWheel(boolean restore) {
        Logger.logVerbose("spinWheel pRestore:%s", restore);

        if (!restore) {
            zoomButton.setVisible(false);
            betBoard.hideMarker();
            jackpotLabel.setVisible(false);

            switchViewWithCallback(ViewMode.WHEEL, this::onWheelSpinComplete);
        } else {
            restoreBets(gameState.payouts, false);

            switchView(ViewMode.BETS);
            jackpotLabel.setVisible(false);

            zoomButton.setVisible(true);

            zoomButton.setNumber(gameState.winningNumber);
            numbersStrip.addScore(gameState.winningNumber);

            if (gameState.jackpotHit) {
                wheelCallback.playJackpot();
                NotificationCenter.dispatch(NotificationCenter.NotificationType.START_JACKPOT_CELEBRATION, gameState.getPendingAmount());
            }

            requestSpin(gameState.winningNumber, this::refreshChipsAfterRestore);
        }
    }

    @Override
    public void onStackRemoved() {
        hostRef.get().exit2();
    }

    /** Shows the winning number of the finished round on the zoom sprite. */
    void showResult(int number) {
        zoomButton.setNumber(number);
        zoomButton.setVisible(true);
    }

    void updateJackpotLabel() {
        if (RouletteHelper.jackpotGame && (gameState.getStatus() != '\u0001' || gameState.getPendingAmount() > 0)) {
            int percentage = gameState.jackpotLevel > 0 && gameState.jackpotPercent > 0 ? gameState.jackpotPercent : 0;
            float percent = percentage / 100f;

            String percentText = percentage > 0 ? ValueFormat.formatPercent(percent) : "";


            if (percent < 100) {
                jackpotLabel.setText(AppHelper.formatString("active_jackpot_game", gameState.jackpotLevel + 1, percentText).replace("  ", " "));
            } else if (percent == 100) {
                jackpotLabel.setText(AppHelper.formatString("active_jackpot_game_2", gameState.jackpotLevel + 1).replace("  ", " "));
            } else {
                String prefix = AppHelper.formatString("active_jackpot_game_2", gameState.jackpotLevel + 1).replace("  ", " ");

                Float multiplier = percent / 100f;
                String multiplierText = multiplier % 1 != 0 ? String.format("%.2f", multiplier) : String.format("%.0f", multiplier);

                multiplierText = multiplierText.replace(",", ".");

                jackpotLabel.setText(prefix + " x " + multiplierText);
            }

            jackpotLabel.setVisible(true);
        } else {
            jackpotLabel.setVisible(false);
        }
    }

    @Override
    public RouletteSoundPlayer getSoundPlayer() {
        return wheelCallback;
    }

    @Override
    public void onChipMoved(float pLocalX, float pLocalY) {
        short chipValueIndex = (short) chipPicker.getChipValueIndex();

        EnumRegistry.VipLevel currentLevel = EnumRegistry.VipLevel.fromId(chipValueIndex);
        String minimum = ValueFormat.formatAbbreviated(RouletteLayout.chipThresholds[chipPicker.getVisibleCount()]);

        String message = AppHelper.formatString("inactive_bet_info", minimum, currentLevel.getTitle());

        showInactiveMessage(pLocalX, pLocalY, message);
    }

    @Override
    public void onWheelFinished() {
        switchViewWithCallback(ViewMode.BETS, this::scheduleCelebration);
    }

    @Override
    public void onPicked(RouletteLayout.BetArea pSectorType) {
        switchViewWithCallback(ViewMode.BETS, () -> placeSectorBet(pSectorType));
    }

    @Override
    public boolean isPortrait() {
        return hostRef.get().isLandscape();
    }

    @Override
    public void onChipsStacked() {
        DelayedRunner.post(this::finishWheel);
    }

    public interface RouletteHost extends UpdateThreadHost {


        float getBoardScale();

        void setWheelEnabled(boolean b);

        void openMenu();

        void showWinAmount(long amount);

        void setBettingEnabled(boolean b);

        void refresh();

        void exit2();

        void finishRound();

        boolean isLandscape();
    }
}
