package com.garvirio.gamecommon.baseGame.managers;

/**
 * The manager of a slot game whose rounds are of type T.
 */
public abstract class SlotsGameManager<T> extends BaseGameController {
}
