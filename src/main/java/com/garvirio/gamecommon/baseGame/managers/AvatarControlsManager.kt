package com.garvirio.gamecommon.baseGame.managers

import com.garvirio.gamecommon.baseGame.controls.ChatItem
import com.google.common.collect.Sets
import app.util.PictureManager
import app.player.Player
import app.player.PlayerData
import app.profile.filter.ProfileInfo
import app.network.ServerRequest
import app.filter.PlayersRepository
import requests.AvatarVersionRequest

/**
 * AvatarControlsManager is responsible for handling players' avatars in registered ChatItem controls.
 * When a player's avatar changes, AvatarControlsManager loads the avatar through the PictureManager
 * and updates it in the controls showing that player.
 *
 * Supported commands:
 * - N_CMD_AVATAR_CHANGED
 * - S_CMD_AVATAR_VER
 * - S_CMD_PLAYER_PROFILE_INFO
 */
class RoomManager(
    private val repository: PlayersRepository,
    private val webPictureManager: PictureManager
) : BaseCommunicationHandler(), ControlsManager {
    /** Cache of the controls handled by the manager  */
    private val controls: MutableSet<ChatItem?> = Sets.newConcurrentHashSet()

    /**
     * Command IDs for the three commands listed above.
     */
    init {
        // Subscribe the manager to the commands it handles.
        registerEvents(
            this,
            652,
            651,
            636
        )
    }

    /**
     * Failure binds too, so controls are refreshed with whatever the player object holds.
     */
    private val listener: PictureManager.PictureListener =
        object : PictureManager.PictureListener {
            override fun onPictureLoaded(pPlayer: Player) {
                // Every control whose id is the player's uid is rebound; several may show the same
                // player.
                for (control: ChatItem? in controls) if (control!!.id == pPlayer.getId()) control.bind(pPlayer)
            }

            override fun onPictureFailed(pPlayer: Player) {
                for (control: ChatItem? in controls) if (control!!.id == pPlayer.getId()) control.bind(pPlayer)
            }
        }

    override fun addControl(iAvatarControl: ChatItem) {
        controls.add(iAvatarControl)
    }

    override fun setTouchDelay(delay: Long) {
        // Here the value passed as delay is handed to removeRequest.
        webPictureManager.removeRequest(delay)
    }

    override fun setInputMode(pPlayerData: PlayerData) {
        val player = createHandler(pPlayerData)
        webPictureManager.loadPicture(player, listener)
    }

    override fun createHandler(pPlayerData: PlayerData): Player {
        return repository.updatePlayer(pPlayerData)
    }

    /**
     * Command is fired when an avatar of a player was updated.
     * @param sessionId ID of the session
     * @param uid UID of the player, which avatar was updated.
     * @param avatarVersion version of the avatar
     * @param nick NickName of the player
     */
    override fun onN_CMD_AVATAR_CHANGED(sessionId: Long, uid: Long, nick: String?, avatarVersion: Short) {
        // The nick is set only here; the other handlers leave it unset.
        val data = PlayerData()
        data.id = sessionId
        data.nick = nick
        val player = repository.updatePlayer(data)
        player.setAvatarVersion(avatarVersion)
        webPictureManager.loadPicture(player, listener)
    }

    /**
     * Contains version of the player's avatar.
     */
    override fun onS_CMD_AVATAR_VER(request: ServerRequest?, uid: Long, avatarVersion: Short) {
        val v = request as AvatarVersionRequest?
        if (v != null) {
            val data = PlayerData()
            data.id = v.playerId
            val player = repository.updatePlayer(data)
            player.setAvatarVersion(avatarVersion)
            webPictureManager.loadPicture(player, listener)
        }
    }

    /**
     * Player profile info. The avatar of the player is loaded and bound to the player's controls.
     * @param info - info of the player
     */
    override fun onS_CMD_PLAYER_PROFILE_INFO(info: ProfileInfo?) {
        if (info != null) {
            val data = PlayerData()
            data.id = info.uid
            val player = repository.updatePlayer(data)
            player.setAvatarVersion(info.avatarVersion)
            webPictureManager.loadPicture(player, listener)
        }
    }

    /**
     * Detaches a control which is not used anymore, so that it is no longer updated with avatars.
     */
    override fun removeControl(iAvatarControl: ChatItem) {
        controls.remove(iAvatarControl)
    }
}
