package com.garvirio.gamecommon.baseGame.controls

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.player.PlayerData
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.managers.ControlsManager

/**
 * A player's profile card (PlayerTableControl) in a popup that slides up from the bottom of the
 * screen and slides away again when it is closed.
 */
class PlayerTablePopup(
    isUserTable: Boolean,
    playerData: PlayerData,
    private val activity: Activity,
    listener: PlayerTableControl.PlayerTableListener?
) {
    private val contentView: View = LayoutInflater.from(activity).inflate(R.layout.player_table_popup, null, false)
    val playerTable: PlayerTableControl = contentView.findViewById(R.id.playerTablePopupTable)
    private val window = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)

    init {
        playerTable.setIsUserTable(isUserTable)
        playerTable.setPlayerData(playerData)
        playerTable.setPlayerTableListener(listener)
        playerTable.setPlayerTablePopupListener(object : PlayerTableControl.PlayerTablePopupListener {
            override fun onInflated() {}

            override fun onClose() {
                hideWithAnimation {}
            }
        })
    }

    val isShowing: Boolean
        get() = window.isShowing

    fun showAt(parent: View) {
        if (parent.windowToken == null) return
        window.showAtLocation(parent, Gravity.BOTTOM, 0, 0)
        contentView.translationY = parent.rootView.height.toFloat()
        contentView.animate().translationY(0f).setDuration(SLIDE_DURATION).start()
    }

    /** Slides the card down, closes the popup, then runs [onHidden]. */
    fun hideWithAnimation(onHidden: Runnable) {
        if (!window.isShowing) {
            onHidden.run()
            return
        }
        contentView.animate().translationY(contentView.height.toFloat()).setDuration(SLIDE_DURATION).withEndAction {
            window.dismiss()
            onHidden.run()
        }.start()
    }

    companion object {
        private const val SLIDE_DURATION = 250L

        /**
         * Shows the profile of [playerData]: a popup still open is closed first, so that only one
         * profile is on screen.
         */
        @JvmStatic
        fun showOrReuse(
            current: PlayerTablePopup?,
            isUserTable: Boolean,
            playerData: PlayerData,
            activity: Activity,
            manager: ControlsManager,
            listener: PlayerTableControl.PlayerTableListener?
        ): PlayerTablePopup {
            current?.window?.dismiss()
            val popup = PlayerTablePopup(isUserTable, playerData, activity, listener)
            popup.playerTable.setup(manager)
            popup.showAt(activity.window.decorView)
            return popup
        }
    }
}
