/*
 * Account manager that, after the first statistics arrive, restores or opens a table for the game
 * shown in the lobby. It also listens for command 101. When the statistics data comes, it keeps
 * one restorable table of the current game, leaves all the others, stores the game rooms, and then
 * either joins the kept table or asks for the first public game.
 */
package com.garvirio.gamecommon.baseGame.managers;

import app.core.GameApplication;
import app.core.GameManager2;
import app.countries.EnumRegistry;
import app.model.FirstStatisticsResponse;
import app.model.RestoreGameData;
import app.network.ServerRequest;
import app.util.CountryLocale;
import app.util.CrashReportSink;
import app.util.IdCodec;

import game.network.request.JoinTableRequest;
import game.network.request.LeaveTableRequest;
import game.network.request.FirstPublicGameRequest;

public class StatisticsManager extends AccountManager {
    
    public StatisticsManager(CrashReportSink crashReportSink) {
        super(crashReportSink);
    }

    @Override
    public void registerListeners() {
        super.registerListeners();
        // The base listeners stay registered, and this only adds command 101 on top of them.
        communicationManager.addCommandListener(101, this);
    }

    @Override
    public void onS_CMD_CONNECT_OK(long serverGameId, EnumRegistry.TableMode mode, ServerRequest rejoinRequest) {
        // The game id, table mode and rejoin request are ignored, and every connect just runs
        // onConnected().
        onConnected();
    }
    @Override
    public void onS_CMD_FIRST_STATISTICS_DATA(FirstStatisticsResponse response) {
        super.onS_CMD_FIRST_STATISTICS_DATA(response);
        long stateId = GameApplication.getLobbyState().getGameId();
        long fgid = 0;
        // The first entry of the current game gets the first-stats request, all others a plain statistics request
        for (RestoreGameData rgd : response.getRestoreGameData()) {
            // Only the first entry whose wid's IdCodec.getTimestamp equals the lobby game id is
            // kept, and fgid == 0 means none has been kept yet. Example: wids A (match), B (no
            // match) and C (match) give fgid = A and LeaveTableRequests for B and C.
            if ((IdCodec.getTimestamp(rgd.getWid()) == stateId) && fgid == 0){
                fgid = rgd.getWid();
            } else {
                communicationManager.send(new LeaveTableRequest(rgd.getWid(), settings.getCountry()));
            }
        }
        GameManager2.getInstance().getGamesManager().setGameRooms(EnumRegistry.GameId.fromId(stateId), response.getGameRooms());

        // When a table was kept, a JoinTableRequest with an empty string is sent with this manager
        // as the response handler. Otherwise a FirstPublicGameRequest is built from
        // IdCodec.composeId(stateId, 0L) and the locale's country id.
        if (fgid != 0){
            JoinTableRequest msg = new JoinTableRequest(fgid, settings.getCountry(), "");
            communicationManager.sendRequest(msg, this);
        } else {
            long initialGid = IdCodec.composeId(stateId, 0L);
            long countryId = CountryLocale.INSTANCE.getCountryId();
            communicationManager.send(new FirstPublicGameRequest(initialGid, countryId));
        }
    }
}
