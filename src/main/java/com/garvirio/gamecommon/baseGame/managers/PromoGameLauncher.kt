/*
 * Launches a promo game with auth data and logs a warning when launchAuthPromoGame cannot start
 * it.
 */
package com.garvirio.gamecommon.baseGame.managers

import android.app.Activity
import android.util.Log
import app.player.PlayerState

object PromoGameLauncher {

	fun launch(activity: Activity, gid: Long, token: String, tokenExpireTime: Long, user: PlayerState) {

		launchAuthPromoGame(activity, gid, token, tokenExpireTime, user) {
			Log.w("method ", "startAuthPromoGameResult() for gid $gid not handled")
		}
	}
}
