package com.garvirio.gamecommon.baseGame.managers;

/**
 * The manager of a slot game whose rounds are of type T: the table requests its presenter sends.
 */
public abstract class SlotsGameManager<T> extends BaseGameController {

    public abstract void requestSymbolSwap(long serverGameId, char ch);

    public abstract void requestConversion(long serverGameId, char ch);

    public abstract void requestPick(long serverGameId);

    public abstract void requestRange(long serverGameId, long targetId);

    public abstract void requestGame(long serverGameId);

    public abstract void requestSpin(long serverGameId);

    public abstract void requestReplaceDraw(long serverGameId);

    public abstract void requestWinCollect(long serverGameId);
}
