package energydata;

import app.network.ServerCommandListener;

/**
 * The magic-energy game's own messages, decoded by GameModuleConfig: game info, history and status.
 */
public interface GameDataListener extends ServerCommandListener {

    void onGameInfo(EnergyGameInfoData data);

    void onGameHistory(EnergyGameHistoryData data);

    void onGameStatus4(EnergyGameStatusData data);
}
