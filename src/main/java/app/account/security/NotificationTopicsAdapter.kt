/*
 * Lists notification topics in a recycler view, one row per topic with an email and a push
 * checkbox. The topic list is filtered once when the adapter is built, and each bind copies a
 * topic's state into the row, then installs a listener that writes checkbox changes back to that
 * topic object and notifies the outer TopicListener. Info button clicks are also forwarded to that
 * listener together with the topic's HTML text.
 */
package app.account.security

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.ui.ext.makeGone
import app.ui.ext.makeVisible
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.SettingsNotificationsChooseControl
import com.garvirio.gamecommon.baseGame.managers.NotificationOption
import com.garvirio.gamecommon.baseGame.managers.NotificationOptions

class NotificationTopicsAdapter(
        pOptions: NotificationOptions,
        pExternalSettingsListener: TopicListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Topics are filtered only at construction, so visibility changes made to options afterwards
     * do not change the row count.
     */
    private val options: NotificationOptions = pOptions
    private val externalListener: TopicListener = pExternalSettingsListener
    // Only topics with at least one visible channel are listed
    private val topics: List<NotificationOption> = pOptions.arrayListOptions.filter { it.isEmailVisible() || it.isPushVisible() }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TopicViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
                .inflate(ResourceIdsSecondary.item_notification_topic, viewGroup, false)
        return TopicViewHolder(view)
    }

    override fun getItemCount(): Int {
        return topics.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder is the only creator of holders and always
        // returns a TopicViewHolder.
        bindTopic(holder as TopicViewHolder, position)
    }

    fun bindTopic(viewHolder: TopicViewHolder, i: Int) {
        val topic = topics[i]
        val control = viewHolder.getChooseControl()

        // Text keys are built from the topic id, so topic 7 reads "notification_topic_7" for its
        // title and "notification_topic_7_info" for its info text.
        val titleId = String.format("notification_topic_%s", topic.notificationTopicId)
        val notificationTitle = AppHelper.LS(titleId)
        control.setText(notificationTitle)

        val infoId = String.format("notification_topic_%s_info", topic.notificationTopicId)
        val infoHtml = AppHelper.getHtmlString(infoId)
        infoHtml?.let {
            viewHolder.getChooseControl().infoButtonDetails.makeVisible()
            viewHolder.getChooseControl().infoButtonDetails.setOnClickListener {
                onInfoClick(it, infoHtml)
            }
        }

        // Rows are recycled, so a row without info must hide the button and drop any listener a
        // previous topic left on it.
        if (infoHtml == null) {
            viewHolder.getChooseControl().infoButtonDetails.makeGone()
            viewHolder.getChooseControl().infoButtonDetails.setOnClickListener(null)
        }

        viewHolder.getChooseControl().showFirstCheckBox()
        // Index 0 is the email checkbox and index 1 the push checkbox, each shown or hidden by the
        // topic's matching visibility flag.
        viewHolder.getChooseControl().updateCheckBox(topic.isEmailEnabled(), 0, false, topic.isEmailVisible())
        viewHolder.getChooseControl().updateCheckBox(topic.isPushEnabled(), 1, false, topic.isPushVisible())

        // The listener is replaced on every bind so a recycled row updates the topic now bound to
        // it, not the one it showed before.
        viewHolder.getChooseControl().listener = object : SettingsNotificationsChooseControl.NotificationsListener {
            override fun onFirstOptionChanged(newValue: Boolean) {
                super.onFirstOptionChanged(newValue)
                topic.setEmailEnabled(newValue)
                externalListener.onFirstOptionChanged()
            }
            override fun onSecondOptionChanged(newValue: Boolean) {
                super.onSecondOptionChanged(newValue)
                topic.setPushEnabled(newValue)
                externalListener.onSecondOptionChanged()
            }
        }

        // The style follows the global option as it stands at bind time, so rows already on screen
        // change style only when they are rebound.
        if (options.isGlobalOptionOn) {
            viewHolder.getChooseControl().applyCustomStyle()
        } else {
            viewHolder.getChooseControl().applyDefaultStyle()
        }
    }

    private fun onInfoClick(view: View, info: String){
        externalListener.onInfoClicked(view, info)
    }

    class TopicViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val chooseControl: SettingsNotificationsChooseControl = itemView.findViewById(IdRes.notifChooseControl)
        fun getChooseControl(): SettingsNotificationsChooseControl { return chooseControl }
    }

    interface TopicListener {
        fun onInfoClicked(view: View, info: String)
        fun onFirstOptionChanged()
        fun onSecondOptionChanged()
    }

}
