/*
 * Groups static entry points that each take a PlayerSocialManager.PlayerSocialListener plus values
 * such as player state, reward info, VIP levels, lists or numbers, and return nothing. Every
 * method body is empty, so a call reads none of its arguments, changes nothing and reaches no
 * other method. With no fields, nothing is shared between calls, so they may come in any order or
 * repeat. Null arguments, a null listener included, raise no exception because nothing is
 * dereferenced.
 */
package com.garvirio.gamecommon.baseGame.managers;

import app.betting.JalsaLiaData;
import app.countries.EnumRegistry;
import app.model.UserProperties;
import app.network.ServerRequest;
import app.player.Player;
import app.player.PlayerState;
import app.profile.filter.Profile;

import java.util.ArrayList;

/**
 * Abstract and holding only static members, so callers go through the class name; it cannot be
 * instantiated directly, and a subclass inherits no state.
 */
public abstract class GameStateActions
{
	/**
	 * The listener, player state and anniversary reward info are accepted but never read, so the
	 * call returns at once.
	 */
	public static void bindHandler(PlayerSocialManager.PlayerSocialListener playerSocialListener, PlayerState playerState, PlayerSocialManager.AnniversaryRewardInfo anniversaryRewardInfo) {

	}
	
	public static void unregisterObserver(PlayerSocialManager.PlayerSocialListener playerSocialListener, UserProperties properties) {

	}
	
	public static void registerObserver(PlayerSocialManager.PlayerSocialListener playerSocialListener, UserProperties properties) {

	}
	
	public static void dispatchAction(PlayerSocialManager.PlayerSocialListener playerSocialListener, PlayerState playerState, PlayerSocialManager.VipRewardInfo vipRewardInfo) {

	}

	/**
	 * The two long values are not compared or checked, so any pair is accepted silently, even one
	 * whose first value exceeds the second.
	 */
	public static void updateRange(PlayerSocialManager.PlayerSocialListener playerSocialListener, long intParam1, long intParam2) {

	}

	public static void bindView(PlayerSocialManager.PlayerSocialListener playerSocialListener, PlayerSocialManager.VipLegendProgress vipLegendProgress) {

	}

	public static void scheduleTask(PlayerSocialManager.PlayerSocialListener playerSocialListener, long longParam, short shortParam, boolean booleanParam, long longParam2) {

	}

	public static void configureFlags(PlayerSocialManager.PlayerSocialListener playerSocialListener, boolean booleanParam1, boolean booleanParam2) {

	}

	public static void reset(PlayerSocialManager.PlayerSocialListener playerSocialListener) {

	}

	public static void flushQueue(PlayerSocialManager.PlayerSocialListener playerSocialListener) {

	}

	public static void handleMessage(PlayerSocialManager.PlayerSocialListener playerSocialListener, EnumRegistry.VipLevel vipLevel) {

	}

	public static void attachListener(PlayerSocialManager.PlayerSocialListener playerSocialListener, Profile profile) {

	}

	public static void finish(PlayerSocialManager.PlayerSocialListener playerSocialListener) {

	}

	/**
	 * The raw ArrayList is neither iterated nor modified, so an empty, null or mixed-type list
	 * gives the same result as any other.
	 */
	public static void processList(PlayerSocialManager.PlayerSocialListener playerSocialListener, ArrayList list, boolean booleanParam) {

	}

	public static void assignTarget(PlayerSocialManager.PlayerSocialListener playerSocialListener, PlayerState playerState) {

	}

	public static void initialize(PlayerSocialManager.PlayerSocialListener playerSocialListener) {

	}

	/**
	 * The ServerRequest is neither sent nor inspected, and the int, short and list are ignored as
	 * well.
	 */
	public static void spawnEntities(PlayerSocialManager.PlayerSocialListener playerSocialListener, int intParam, short shortParam, ArrayList list, ServerRequest serverRequest) {

	}

	public static void removeItems(PlayerSocialManager.PlayerSocialListener playerSocialListener, long longParam, ArrayList list) {

	}

	public static void resumeGame(PlayerSocialManager.PlayerSocialListener playerSocialListener) {

	}

	public static void pauseGame(PlayerSocialManager.PlayerSocialListener playerSocialListener) {

	}

	public static void addItems(PlayerSocialManager.PlayerSocialListener playerSocialListener, long longParam, ArrayList list) {

	}

	public static void endRound(PlayerSocialManager.PlayerSocialListener playerSocialListener) {

	}

	public static void advanceEvent(PlayerSocialManager.PlayerSocialListener playerSocialListener, EnumRegistry.OnlineStatus onlineStatus, long longParam, long longParam2) {

	}

	/**
	 * The three long values and the list are not summed or stored, so overflowing or negative
	 * amounts cause no error.
	 */
	public static void collectRewards(PlayerSocialManager.PlayerSocialListener playerSocialListener, long longParam, long longParam2, long longParam3, ArrayList list) {

	}

	public static void setActive(PlayerSocialManager.PlayerSocialListener playerSocialListener, boolean booleanParam) {

	}

	public static void startRound(PlayerSocialManager.PlayerSocialListener playerSocialListener) {

	}

	public static void updateFlagState(PlayerSocialManager.PlayerSocialListener playerSocialListener, boolean booleanParam, Player player) {

	}

	public static void applyResult(PlayerSocialManager.PlayerSocialListener playerSocialListener, JalsaLiaData.MoneyType moneyType, EnumRegistry.VipLevel vipLevel) {

	}

	public static void setElapsedTime(PlayerSocialManager.PlayerSocialListener playerSocialListener, long longParam) {

	}

	/**
	 * Nothing is cleared because the class keeps no state, so this call behaves the same as reset
	 * and initialize.
	 */
	public static void resetState(PlayerSocialManager.PlayerSocialListener playerSocialListener) {

	}
}
