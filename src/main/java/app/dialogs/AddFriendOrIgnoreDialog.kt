/*
 * Shows a friend or ignore prompt whose texts come from the dictionary entry looked up by
 * structId, and lets the caller's listener fill in the avatar and nickname views. Both request
 * classes carry the same listener type and differ only in the dialog type they register. Each
 * button closes the dialog and then calls onAddFriend or onIgnoreFriend on the listener.
 */
package app.dialogs

import android.content.Context
import com.garvirio.gamecommon.baseGame.controls.AvatarControl
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.util.AppHelper

class AddFriendOrIgnoreDialog(context: Context?, private val structId: String) : BaseDialog(context) {

    /**
     * The caller supplies the player's avatar and nickname through the bind methods, because the
     * dialog itself holds no player data.
     */
    interface AddFriendOrIgnoreDialogListener: DialogManager.DialogCallback {
        fun bindNickLabel(label: TextControl)
        fun bindAvatar(avatar: AvatarControl)
        fun onAddFriend()
        fun onIgnoreFriend()
    }

    /**
     * The listener is stored as the request callback, which is where getListener reads it back.
     */
    class AddFriendDialogData(pListener : AddFriendOrIgnoreDialogListener): DialogManager.DialogRequest(DialogManager.DialogType.ADD_FRIEND_DIALOG) {
        init {
            callback = pListener
        }
    }

    class AddIgnoreDialogData(pListener : AddFriendOrIgnoreDialogListener): DialogManager.DialogRequest(DialogManager.DialogType.ADD_IGNORE_DIALOG) {
        init {
            callback = pListener
        }
    }

    /**
     * This is an unchecked cast, so the request's callback must implement
     * AddFriendOrIgnoreDialogListener or the cast throws.
     */
    private fun getListener() = dialogParams.callback as AddFriendOrIgnoreDialogListener

    /**
     * It is set in buildLayout and released on detach, so buildLayout must run before
     * onDetachedFromWindow.
     */
    private lateinit var playerAvatar: AvatarControl

    override fun buildLayout() {
        val dictionaryEntry = AppHelper.findDictionaryEntry(structId)
        setContentView(ResourceIdsSecondary.w)
        val btnAdd = findViewById<ButtonControl>(IdRes.md)
        val btnIgnore = findViewById<ButtonControl>(IdRes.t1)
        findViewById<TextControl>(IdRes.nn).setText(dictionaryEntry.title)
        findViewById<TextControl>(IdRes.ej).setText(dictionaryEntry.getText(0))
        playerAvatar = findViewById<AvatarControl>(IdRes.Ca)
        getListener().bindAvatar(playerAvatar)
        getListener().bindNickLabel(findViewById(IdRes.I9))
        findViewById<TextControl>(IdRes.fj).setText(dictionaryEntry.getText(1))
        btnAdd.setText(dictionaryEntry.button1)
        btnIgnore.setText(dictionaryEntry.button2)
        // The dialog is dismissed before the listener runs, so the listener may open another
        // dialog without this one still showing.
        btnAdd.setOnClickListener {
            dismiss()
            getListener().onAddFriend()
        }
        btnIgnore.setOnClickListener {
            dismiss()
            getListener().onIgnoreFriend()
        }
    }

    /**
     * The avatar is released before the base class handles detach.
     */
    override fun onDetachedFromWindow() {
        playerAvatar.release()
        super.onDetachedFromWindow()
    }
}
