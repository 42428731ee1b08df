/*
 * Keeps an avatar model in step with incoming player data and tells an optional callback when the
 * avatar must be cleared or updated. The controller registers itself with the controls manager
 * when built. applyPlayer turns a Player into PlayerData and applyPlayerData resolves it through
 * the manager, swapping the model's player only when it changes or the call is forced.
 * updatePlayer refreshes the model in place and touches it only for the player it already holds.
 */
package com.garvirio.gamecommon.baseGame.controls

import app.player.Player
import app.player.PlayerData
import com.garvirio.gamecommon.baseGame.managers.ControlsManager
import java.util.HashMap

class AvatarController(pAvatarManager: ControlsManager, pAvatarModel: AvatarModel, pCallback: AvatarCallback?) : ChatItem {
    private val avatarManager = pAvatarManager
    private val avatarModel = pAvatarModel
    private var callback = pCallback

    init {
        avatarManager.addControl(this)
    }

    override fun getId(): Long {
        return avatarModel.currentPlayerId()
    }

    override fun bind(pPlayer: Player) {
        updatePlayer(pPlayer)
    }

    fun register() {
        avatarManager.addControl(this)
    }

    /**
     * Once the callback is nulled, later calls still update the model but notify nobody.
     */
    fun unregisterAndClear() {
        avatarManager.removeControl(this)

        callback = null
    }

    fun unregister() {
        avatarManager.removeControl(this)
    }

    fun refreshAvatar() {
        avatarManager.setTouchDelay(avatarModel.currentPlayerId())
    }

    fun applyPlayer(pPlayer: Player, pRememberedAvatars: HashMap<*, *>?, pForce: Boolean = false) {
        if (pPlayer.isEmpty()) {
            if (callback != null) {
                callback!!.clearAvatar()
            }

            return
        }

        val data = PlayerData.fromPlayer(pPlayer)

        applyPlayerData(data, pRememberedAvatars, pForce)
    }

    /**
     * With pDestroyAvatar false the old avatar is not cleared before the swap.
     */
    fun applyPlayerData(pPlayerData: PlayerData, pRememberedAvatars: HashMap<*, *>?, pForce: Boolean = false, pDestroyAvatar: Boolean = true) {
        val player = avatarManager.createHandler(pPlayerData)

        if (player.isEmpty()) {
            if (callback != null) {
                callback!!.clearAvatar()
            }

            return
        }

        // For the same player without pForce nothing changes, not even the remembered avatars.
        if (avatarModel.isDifferentPlayer(player) || pForce) {
            if (pDestroyAvatar && callback != null) {
                callback!!.clearAvatar()
            }

            avatarModel.player = player
            avatarModel.rememberedAvatars = pRememberedAvatars

            avatarManager.setInputMode(pPlayerData)
        }
    }

    fun updatePlayer(pPlayer: Player) {
        if (pPlayer.isEmpty()) {
            if (callback != null) {
                callback!!.clearAvatar()
            }

            return
        }

        // Updates for any other player are ignored.
        if (avatarModel.matchesPlayer(pPlayer)) {
            avatarModel.rememberPlayer(pPlayer)

            if (callback != null) {
                callback!!.update()
            }
        }
    }
}
