/*
 * Starts a companion casual game, handing it the current player's session data and an auth token
 * through intent extras. The game's activity is started only when the game is casual and its
 * package yields a launch intent; in every other case onDefault runs instead.
 */
package com.garvirio.gamecommon.baseGame.managers

import android.app.Activity
import android.content.Intent
import app.util.AesCipher
import app.countries.EnumRegistry.GameId
import app.player.PlayerState

fun launchAuthPromoGame(activity: Activity, pGameId: Long, pToken: String, expireTime: Long, pUser: PlayerState, onDefault: ()  -> Unit) {

	val game = GameId.fromId(pGameId)

	if (game.isCasualGame()) {
		// Null when the package is not installed or has no launcher activity, which leads to
		// onDefault.
		val launchIntent = activity.packageManager.getLaunchIntentForPackage(game.getPackageName())
		var handled = false
		if (launchIntent != null) {
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
			launchIntent.putExtra("promo_game_auth_session_id", pUser.getSessionId())
			launchIntent.putExtra("promo_game_auth_uid", pUser.getUid())
			launchIntent.putExtra("promo_game_auth_nick", pUser.getNick())
			launchIntent.putExtra("promo_game_auth_session_avatar_version", pUser.getAvatarVersion())
			// The token is encrypted with AesCipher before being passed.
			launchIntent.putExtra("promo_game_auth_token", AesCipher().encrypt(pToken))
			launchIntent.putExtra("promo_game_auth_token_expire_time", expireTime)
			// Replaces the launcher component so that the game's own activity class receives the
			// extras.
			launchIntent.setClassName(game.getPackageName(), game.getActivityClass())
			activity.startActivity(launchIntent)
			handled = true
		}
		if (!handled) {
			onDefault()
		}
	} else {
		onDefault()
	}
}
