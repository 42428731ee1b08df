/*
 * Turns a chosen player-table option into an action. Friend, ignore and invitation options send
 * requests through MessageDispatcher, and blocking or reporting goes through DialogManager
 * dialogs. Mail, transfer and gift options navigate with NotificationCenter inside
 * listener.execute. The OptionsHost supplies the context for every dialog, and subclasses take
 * chat, copy-nick and report-abuse selections through the three open hooks. Most actions do
 * nothing for a null player, but transfer still navigates and the add-friend or add-ignore dialogs
 * still open.
 */
package app.playeroptions

import android.os.Bundle

import app.countries.EnumRegistry.MenuSection
import app.countries.EnumRegistry.Section

import app.dialogs.AddFriendOrIgnoreDialog
import app.dialogs.DialogManager
import app.dialogs.MessageDialog2
import app.dialogs.ReportPlayerDialog

import app.filter.PlayersRepository

import app.network.MessageDispatcher

import app.player.Player

import app.util.Logger

import com.garvirio.gamecommon.baseGame.controls.AvatarControl
import com.garvirio.gamecommon.baseGame.controls.PlayerTableControl
import com.garvirio.gamecommon.baseGame.controls.PlayerTableControl.PlayerTableField
import com.garvirio.gamecommon.baseGame.controls.PlayerTableControl.PlayerTableField.*
import com.garvirio.gamecommon.baseGame.controls.PlayerTableControl.PlayerTableListener
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.util.NotificationCenter
import com.garvirio.gamecommon.util.NotificationCenter.NotificationType.SHOW_SUB_MENU
import com.garvirio.gamecommon.util.NotificationCenter.NotificationType.SHOW_TAB

import game.network.request.AddFriendRequest
import game.network.request.InvitationResponseRequest
import request.FriendRemoveRequest
import request.IgnoreAddRequest
import request.IgnoreRemoveRequest

/**
 * Logika wykorzystywana przy opcjach gracza
 */
open class PlayerOptionsDispatcher(
    private val communicationManager: MessageDispatcher,
    private val dialogManager: DialogManager,
    private val listener: OptionsHost
) : PlayerTableListener {

    /**
     * Asks whether to unblock the player. On confirmation the blocked flag for the uid is cleared
     * in the repository. Both answers reload the control's data so the table shows the
     * repository's current state.
     */
    override fun onPlayerAction(player: Player?, control: PlayerTableControl?, playersRepository: PlayersRepository) {
        player?.apply {
            dialogManager.showMessageWithDefaultCode(listener.context, "unblock_player_dialog", object : MessageDialog2.MessageListener {
                override fun onPositive() {
                    playersRepository.setBlocked(uid, false)
                    control?.reloadPlayerData()
                }

                override fun onNegative() {
                    control?.reloadPlayerData()
                }
            })
        }
    }

    /**
     * A reset sends the user back to the GAMES tab.
     */
    override fun onPlayerReset() {
        NotificationCenter.dispatch(SHOW_TAB, MenuSection.GAMES)
    }

    /**
     * Only the fields listed here are handled; any other value, including null, is just logged at
     * verbose level.
     */
    override fun onOptionSelected(control: PlayerTableControl?, field: PlayerTableField?, player: Player?, playersRepository: PlayersRepository) {
        when (field) {
            OptionsMails -> openMails(player)
            OptionsTransfer -> transfer(player)
            OptionsSendGift -> sendGift(player)
            OptionsAddFriend -> addFriend(player, control)
            OptionsRemoveFriend -> removeFriend(player)
            OptionsAddIgnore -> addIgnore(player, control)
            OptionsRemoveIgnore -> removeIgnore(player)
            OptionsAcceptInvitation -> acceptInvitation(player)
            OptionsDeclineInvitation -> declineInvitation(player)
            OptionsChat -> onChat(player)
            OptionsCopyNick -> onCopyNick(player)
            OptionsReportAbuse -> onReportAbuse(player)
            OptionsBlockPlayer -> blockPlayer(player, control, playersRepository)
            OptionsReportPlayer -> reportPlayer(player)
            else -> Logger.logVerbose("not implemented")
        }
    }

    /**
     * These hooks do nothing in this class and are called from onOptionSelected.
     * ListenerPlayerOptions overrides them to notify its Listener.
     */
    open fun onChat(player: Player?) = Unit


    open fun onCopyNick(player: Player?) = Unit

    open fun onReportAbuse(player: Player?) = Unit

    /**
     * Works like the unblock flow in onPlayerAction but sets the blocked flag to true; declining
     * still reloads the control.
     */
    private fun blockPlayer(player: Player?, control: PlayerTableControl?, playersRepository: PlayersRepository) {
        player?.apply {
            dialogManager.showMessageWithDefaultCode(listener.context, "block_player_dialog", object : MessageDialog2.MessageListener {
                override fun onPositive() {
                    playersRepository.setBlocked(uid, true)
                    control?.reloadPlayerData()
                }

                override fun onNegative() {
                    control?.reloadPlayerData()
                }
            })
        }
    }

    /**
     * The submitted reason text is not used here; a success message is shown once the dialog
     * reports a reason.
     */
    private fun reportPlayer(player: Player?) {
        player?.apply {
            dialogManager.showReportPlayerDialog(listener.context, this, object: ReportPlayerDialog.ReportPlayerDialogListener {
                override fun onReasonSubmitted(pReasonDescription: String) {
                    dialogManager.showMessage(listener.context, "call_admin_succed")
                }
            })
        }
    }

    /**
     * Unlike the other navigation actions, this has no null check, so a null player puts a null
     * nick into the bundle and the bank transfer section still opens.
     */
    private fun transfer(player: Player?) {
        listener.execute {
            val bundle = Bundle()
            bundle.putString("nick", player?.nick)
            // przejdz bezposrednio do transferu
            NotificationCenter.dispatch(SHOW_TAB, MenuSection.BANK, Section.TRANSFER, bundle)
        }
    }

    /**
     * Sends the removal straight away, with no confirmation dialog.
     */
    private fun removeIgnore(player: Player?) {
        player?.apply { communicationManager.onResultReady(IgnoreRemoveRequest(uid)) }
    }

    /**
     * Uses the shared add-friend-or-ignore dialog listener. The ignore request is sent from
     * onAddFriend, and onIgnoreFriend does nothing.
     */
    private fun addIgnore(player: Player?, control: PlayerTableControl?) {
        dialogManager.showAddIgnoreDialog(listener.context, object : AddFriendOrIgnoreDialog.AddFriendOrIgnoreDialogListener {
            override fun onIgnoreFriend() {}

            override fun onAddFriend() {
                player?.apply { communicationManager.onResultReady(IgnoreAddRequest(uid)) }
            }

            // The label text is assigned even for a null player, but the nick color is applied
            // only when a player exists.
            override fun bindNickLabel(nickLabel: TextControl) {
                nickLabel.text = player?.nick
                player?.apply { nickLabel.setTextColor(nickColor) }
            }

            // The avatar is set up with the control's table manager, which is null when no control
            // was passed.
            override fun bindAvatar(pAvatarControl: AvatarControl) {
                pAvatarControl.setup(control?.tableManager)
                player?.apply { pAvatarControl.showPlayer(this) }
            }
        })
    }

    private fun removeFriend(player: Player?) {
        player?.apply { communicationManager.onResultReady(FriendRemoveRequest(uid)) }
    }

    /**
     * Same dialog shape as addIgnore, but a confirmation sends AddFriendRequest for the player's
     * uid.
     */
    private fun addFriend(player: Player?, control: PlayerTableControl?) {
        dialogManager.showAddFriendDialog(listener.context, object : AddFriendOrIgnoreDialog.AddFriendOrIgnoreDialogListener {
            override fun onIgnoreFriend() {}

            override fun onAddFriend() {
                player?.apply { communicationManager.onResultReady(AddFriendRequest(uid)) }
            }

            override fun bindNickLabel(nickLabel: TextControl) {
                nickLabel.text = player?.nick
                player?.apply { nickLabel.setTextColor(nickColor) }
            }

            override fun bindAvatar(pAvatarControl: AvatarControl) {
                pAvatarControl.setup(control?.tableManager)
                player?.apply { pAvatarControl.showPlayer(this) }
            }
        })
    }

    /**
     * The player's uid goes under "friendUid" so the VIP shop submenu opens for that friend.
     */
    private fun sendGift(player: Player?) {
        listener.execute {
            player?.apply {
                val b = Bundle()
                b.putLong("friendUid", uid)
                NotificationCenter.dispatch(SHOW_SUB_MENU, Section.VIP_SHOP_FOR_FRIENDS, b)
            }
        }
    }

    /**
     * The player's uid is used as "threadUid", so the MESSAGES section of the MAILS tab opens that
     * player's thread.
     */
    private fun openMails(player: Player?) {
        listener.execute {
            player?.apply {
                val b = Bundle()
                b.putLong("threadUid", uid)
                NotificationCenter.dispatch(SHOW_TAB, MenuSection.MAILS, Section.MESSAGES, b)
            }
        }
    }

    /**
     * Answers the player's invitation with a false flag, the mirror of acceptInvitation below.
     */
    private fun declineInvitation(player: Player?) {
        player?.apply { communicationManager.onResultReady(InvitationResponseRequest(uid, false)) }
    }

    private fun acceptInvitation(player: Player?) {
        player?.apply { communicationManager.onResultReady(InvitationResponseRequest(uid, true)) }
    }

}
