package com.garvirio.gamecommon.premiumSpin;

import com.garvirio.gamecommon.baseGame.managers.BaseGameController;

import app.countries.EnumRegistry;

import app.fragments.StackAwareFragment;

import app.slots.ui.GameHistoryFragment;

import app.util.Logger;

import app.core.GameManager2;
import app.player.GamesManager;
import app.sound.SoundManager;
import app.util.AppHelper;
import app.util.IdCodec;

import psnetwork.PSGameListener;
import psnetwork.PSResponseParser;

public class PSGameManager extends BaseGameController implements PSGameListener {
    private final SpinConfig currentModel = new SpinConfig();
    private EnumRegistry.GameId gid = EnumRegistry.GameId.NONE;

    PSGameManager(EnumRegistry.GameId gid) {
        this.gid = gid;
    }

    public static void initializeModule() {
        EnumRegistry.GameId gid = EnumRegistry.GameId.PREMIUM_SPIN;
        PSGameManager manager = new PSGameManager(gid);
        SpinSoundPlayer module = new SpinSoundPlayer(gid);
        GameManager2.getInstance().initModule(new PSResponseParser(), manager, module);
    }

    public static void initializeModuleLS() {
        EnumRegistry.GameId gid = EnumRegistry.GameId.LEGENDARY_SPIN;
        PSGameManager manager = new PSGameManager(gid);
        SpinSoundPlayer module = new SpinSoundPlayer(gid);
        GameManager2.getInstance().initModule(new PSResponseParser(), manager, module);
    }

    /**
     * The side menu's ENTER_PREMIUM_SPIN (LobbyActivity.setItemSelected): the spin's module starts the first time, it
     * becomes the current game and its table (room 1) is joined; the table's state (13) opens PSGameActivity.
     */
    public static void enterGame(EnumRegistry.GameId gid) {
        GamesManager games = GameManager2.getInstance().getEngine();
        if (games.getGameComponent(gid.getId()) == null) {
            AppHelper.launchModuleInitialize(gid);
        }
        // Its sounds load as the launcher loads its own game's (LaunchViewModel); the screen plays them.
        SoundManager.getInstance().registerGroup(gid.getId(), games.getGameComponent(gid.getId()).getSoundPlayer());
        games.setCurrentState(gid);
        games.joinGameRoom(IdCodec.composeId(gid.getId(), 1L), 0L, "");
    }

    @Override
    public StackAwareFragment getFragmentInstance() {
        return null;
    }

    @Override
    public GameHistoryFragment getGameHistoryFragmentInstance() {
        return GameHistoryFragment.Companion.newInstance();
    }

    @Override
    public EnumRegistry.GameId getGidEnum() {
        return gid;
    }

    @Override
    public void onN_CMD_GAME_INFO(long gameId, long jackpotValue, long[] firstWheelElements,
            long[] secondWheelElements, long[] thirdWheelElements, long jackpotPercent, long startWheel) {
        Logger.d("onN_CMD_GAME_INFO");
        Logger.d("jackpotValue:%s", jackpotValue);
        Logger.d("jackpotPercent:%s", jackpotPercent);
        Logger.d("startWheel:%s", startWheel);
        // wheel elements are logged in rows of four values
        Logger.d("firstWheelElements:");
        for (int row = 0; row < firstWheelElements.length / 4; row++) {
            int offset = row * 4;
            Logger.d("%s %s %s %s", firstWheelElements[offset], firstWheelElements[offset + 1],
                    firstWheelElements[offset + 2], firstWheelElements[offset + 3]);
        }
        Logger.d("secondWheelElements:");
        for (int row = 0; row < secondWheelElements.length / 4; row++) {
            int offset = row * 4;
            Logger.d("%s %s %s %s", secondWheelElements[offset], secondWheelElements[offset + 1],
                    secondWheelElements[offset + 2], secondWheelElements[offset + 3]);
        }
        Logger.d("thirdWheelElements:");
        for (int row = 0; row < thirdWheelElements.length / 4; row++) {
            int offset = row * 4;
            Logger.d("%s %s %s %s", thirdWheelElements[offset], thirdWheelElements[offset + 1],
                    thirdWheelElements[offset + 2], thirdWheelElements[offset + 3]);
        }
        currentModel.setPot(jackpotValue);
        currentModel.setSegments(firstWheelElements, secondWheelElements, thirdWheelElements);
        currentModel.setStartAmount(jackpotPercent);
        currentModel.setTargetAmount(startWheel);
    }

    @Override
    public void onN_CMD_GAME_STATUS(long gameId, char status, long cost, long winValue, short winWheelNumber,
            short[] winWheelValues) {
        Logger.d("onN_CMD_GAME_STATUS");
        Logger.d("status:%s", (int) status);
        Logger.d("winValue:%s", winValue);
        currentModel.setStatus(status);
        currentModel.setWinAmount(winValue);
        // status 1 carries the winning wheel and its values
        if (status == '\u0001') {
            Logger.d("winWheelNumber:%s", winWheelNumber);
            Logger.d("winValue:[%s, %s, %s]", winWheelValues[0], winWheelValues[1], winWheelValues[2]);
            currentModel.setWheelCount(winWheelNumber);
            currentModel.setStopIndices(winWheelValues);
        }
    }

    @Override
    protected SpinConfig getGameModelForInit() {
        return currentModel;
    }
}
