package com.garvirio.gamecommon.baseGame.controls

/**
 * What AvatarController asks of the view that shows its avatar.
 */
interface AvatarCallback {
    fun clearAvatar()
    fun update()
}
