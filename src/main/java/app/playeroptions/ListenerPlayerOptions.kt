/*
 * Adds caller callbacks to the base option handling: for chat, copy nick and report abuse, the
 * inherited behaviour runs first, then a non-null player is passed to the Listener. The same
 * listener also serves as the base class's OptionsHost.
 */
package app.playeroptions

import app.dialogs.DialogManager

import app.network.MessageDispatcher

import app.player.Player

class ListenerPlayerOptions(
    communicationManager: MessageDispatcher, dialogManager: DialogManager,
    private val listener: Listener
) : PlayerOptionsDispatcher(communicationManager, dialogManager, listener) {

    override fun onChat(player: Player?) {
        super.onChat(player)
        // A null player skips the callback, although the base call above it still runs.
        player?.apply { listener.onChat(this) }
    }

    override fun onCopyNick(player: Player?) {
        super.onCopyNick(player)
        player?.apply { listener.onCopyNick(this) }
    }

    override fun onReportAbuse(player: Player?) {
        super.onReportAbuse(player)
        player?.apply { listener.onReportAbuse(this) }
    }

    interface Listener : OptionsHost {
        fun onReportAbuse(player: Player?)
        fun onChat(player: Player?)
        fun onCopyNick(player: Player?)
    }

}
