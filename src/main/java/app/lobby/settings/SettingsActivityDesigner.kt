/*
 * Builds the notification settings page in two steps. First the layout is inflated and its views
 * are gathered into NotificationSettingsViews. Then, once NotificationOptions are at hand, a
 * NotificationTopicsAdapter is attached to the external notifications list and kept in adapter.
 */
package app.lobby.settings

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.security.NotificationSettingsViews
import app.account.security.NotificationTopicsAdapter
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.managers.NotificationOptions

/**
 * Builds the notification settings page: its views from the layout, and the list of the
 * server's notification topics once the options arrive.
 */
class SettingsActivityDesigner {

    /**
     * Null until showTopics runs. Each call replaces it with a new adapter, and only this class
     * can set it.
     */
    var adapter: RecyclerView.Adapter<*>? = null
        private set

    /**
     * Inflated with no parent and not attached, so the caller places the returned view, and the
     * root element's layout params from XML are not applied.
     */
    fun inflate(inflater: LayoutInflater): View = inflater.inflate(R.layout.fragment_settings_notifications, null, false)

    /**
     * The views are looked up in the inflated layout and passed in this order to the
     * NotificationSettingsViews constructor.
     */
    fun createViews(root: View): NotificationSettingsViews = NotificationSettingsViews(
        root.findViewById(R.id.layoutNotificationsSettings),
        root.findViewById(R.id.switchControlLocalNotifications),
        root.findViewById(R.id.notifChooseControlAppUpdate),
        root.findViewById(R.id.notifChooseReceiveGift),
        root.findViewById(R.id.notifChooseDailyVipReward),
        root.findViewById(R.id.notifChooseJalsaLiaProductExpire),
        root.findViewById(R.id.notifChooseNewClubTournament),
        root.findViewById(R.id.switchControlExternalNotifications),
        root.findViewById(R.id.notifChooseExternalOptions),
        root.findViewById(R.id.recyclerViewExternalNotifications)
    )

    fun showTopics(views: NotificationSettingsViews, options: NotificationOptions, listener: NotificationTopicsAdapter.TopicListener) {
        val list = views.getExternalRecyclerView()
        // The layout manager is set before the adapter, since a RecyclerView lays out nothing
        // without one.
        list.layoutManager = LinearLayoutManager(list.context)
        adapter = NotificationTopicsAdapter(options, listener).also { list.adapter = it }
    }
}
