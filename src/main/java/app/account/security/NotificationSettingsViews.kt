/*
 * Holds the controls of a notification settings layout in two sections: a local section with its
 * own switch and five per-topic choose controls, and an external section with its own switch, an
 * options choose control and a recycler view. Each stored control has a getter returning the same
 * instance, and there is no logic here.
 */
package app.account.security

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.garvirio.gamecommon.baseGame.controls.LobbySwitchControl
import com.garvirio.gamecommon.baseGame.controls.SettingsNotificationsChooseControl

/**
 * The blank lines in the parameter list separate the root layout, the local section and the
 * external section; the getters do not follow that order.
 */
class NotificationSettingsViews(
        private val layoutNotificationsSettings: ConstraintLayout,

        private val switchControlLocalNotifications: LobbySwitchControl,
        private val notifChooseControlAppUpdate: SettingsNotificationsChooseControl,
        private val notifChooseReceiveGift: SettingsNotificationsChooseControl,
        private val notifChooseDailyVipReward: SettingsNotificationsChooseControl,
        private val notifChooseJalsaLiaProductExpire: SettingsNotificationsChooseControl,
        private val notifChooseNewClubTournament: SettingsNotificationsChooseControl,

        private val switchControlExternalNotifications: LobbySwitchControl,
        private val notifChooseExternalOptions: SettingsNotificationsChooseControl,
        private val recyclerViewExternalNotifications: RecyclerView,

) {

    fun getLayout(): ConstraintLayout {
        return layoutNotificationsSettings
    }

    fun getAppUpdateChoose(): SettingsNotificationsChooseControl {
        return notifChooseControlAppUpdate
    }

    fun getDailyVipChoose(): SettingsNotificationsChooseControl {
        return notifChooseDailyVipReward
    }

    fun getExternalOptionsChoose(): SettingsNotificationsChooseControl {
        return notifChooseExternalOptions
    }

    fun getClubTournamentChoose(): SettingsNotificationsChooseControl {
        return notifChooseNewClubTournament
    }

    fun getGiftChoose(): SettingsNotificationsChooseControl {
        return notifChooseReceiveGift
    }

    fun getJalsaLiaChoose(): SettingsNotificationsChooseControl {
        return notifChooseJalsaLiaProductExpire
    }

    /**
     * The recycler view is returned without any adapter being set here; attaching one is up to the
     * caller.
     */
    fun getExternalRecyclerView(): RecyclerView {
        return recyclerViewExternalNotifications
    }

    fun getExternalNotificationsSwitch(): LobbySwitchControl {
        return switchControlExternalNotifications
    }

    fun getLocalNotificationsSwitch(): LobbySwitchControl {
        return switchControlLocalNotifications
    }


}
