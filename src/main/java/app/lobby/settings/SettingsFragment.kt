/*
 * Runs a notification settings page with two sources: in-app choices held in the player's
 * InternalNotificationsData, and server notification topics held in a NotificationOptions object
 * delivered through GameSettingsViewModel. onCreate builds the view model and observes it.
 * onCreateView inflates the views, binds the local choices and requests the server options, which
 * are bound once the observer sees a NotificationsOptions state. The nested listener classes edit
 * those shared data objects in place and set their changed flags, and onHidden persists what is
 * flagged. The Function0 supplier classes hand out a fragment, a ViewModelStoreOwner, its store,
 * creation extras or a factory when invoked.
 */
package app.lobby.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.RecyclerView
import app.account.security.NotificationSettingsViews
import app.account.security.NotificationTopicsAdapter
import app.core.GameManager2
import app.settings.InternalNotificationsData
import app.util.AppHelper
import app.ui.ext.showDefaultTooltip
import com.garvirio.gamecommon.baseGame.controls.LobbySwitchControl
import com.garvirio.gamecommon.baseGame.controls.SettingsNotificationsChooseControl
import com.garvirio.gamecommon.baseGame.managers.NotificationOptions

class SettingsFragment: BaseCustomFragment("settings", "SettingsFragment") {

    private val designer = SettingsActivityDesigner()
    /**
     * At most one tooltip is tracked, so a new tooltip or leaving the page dismisses the previous
     * one.
     */
    private var currentPopup: InfoPopupWindow? = null
    private lateinit var viewModel: GameSettingsViewModel
    /**
     * Non-null only between onCreateView and onDestroyView; while it is null the uiState observer
     * binds nothing.
     */
    private var views: NotificationSettingsViews? = null
    /**
     * Kept so that onHidden persists the same object the local listeners modified.
     */
    private var localData: InternalNotificationsData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, GameSettingsViewModel.Factory(communicationManager, accountsManager))[GameSettingsViewModel::class.java]
        // The observer is tied to the fragment rather than its views, so a state can arrive before
        // the views exist; such a state is skipped by the null check.
        viewModel.uiState.observe(this) { state ->
            val settingsViews = views
            if (state is GameSettingsViewModel.UiState.NotificationsOptions && settingsViews != null) {
                bindExternalOptions(settingsViews, state.notificationsOptionsData)
            }
        }
    }

    /**
     * The in-app notifications come from the player's settings store; the server's notification
     * topics are asked for and bound when they arrive.
     */
    override fun onCreateView(inflater: LayoutInflater, root: View, savedInstanceState: Bundle?): View {
        val content = designer.inflate(inflater)
        val settingsViews = designer.createViews(content)
        views = settingsViews
        // The same InternalNotificationsData instance goes to every listener below, so their edits
        // accumulate in one object that onHidden later saves.
        val data = GameManager2.getInstance().getUserDatabase(requestSeq.nick).state
        localData = data
        settingsViews.getLocalNotificationsSwitch().applyChecked(data.on)
        // AllSwitchesListener restyles all five choose controls bound below when the master switch
        // is toggled.
        settingsViews.getLocalNotificationsSwitch().setSwitchListener(AllSwitchesListener(data, settingsViews))
        bindLocalOption(settingsViews.getAppUpdateChoose(), "settings_notification_whats_new", data.showWhatsNewDialog, NotifyOptionListener(data))
        bindLocalOption(settingsViews.getGiftChoose(), "settings_notification_gift", data.showGiftDialog, NotifyVibrationListener(data))
        bindLocalOption(settingsViews.getDailyVipChoose(), "settings_notification_vip_reward", data.showVipRewardDialog, NotifySoundListener(data))
        bindLocalOption(settingsViews.getJalsaLiaChoose(), "settings_notification_product_expire", data.showJalsaLiaProductExpireDialog, NotifyBadgeListener(data))
        bindLocalOption(settingsViews.getClubTournamentChoose(), "settings_notification_club_tournament", data.showNewClubTournamentMessage, NotifyPreviewListener(data))
        // The reply comes back through uiState and is bound by the observer registered in
        // onCreate.
        viewModel.requestNotificationsOptions()
        return content
    }

    private fun bindLocalOption(control: SettingsNotificationsChooseControl, textId: String, checked: Boolean,
                                listener: SettingsNotificationsChooseControl.NotificationsListener) {
        control.setText(AppHelper.getString(textId))
        control.updateCheckBox(checked, 1, false)
        control.listener = listener
    }

    private fun bindExternalOptions(settingsViews: NotificationSettingsViews, options: NotificationOptions) {
        // appliedOptions is the very same object as options, so PopupCallback's two references and
        // the choose control all see the same edits.
        val appliedOptions = options
        settingsViews.getExternalNotificationsSwitch().applyChecked(options.isGlobalOptionOn)
        settingsViews.getExternalNotificationsSwitch().setSwitchListener(LobbySwitchListener(options, this, settingsViews))
        settingsViews.getExternalOptionsChoose().showFirstCheckBox()
        settingsViews.getExternalOptionsChoose().applyNotificationsOptions(appliedOptions)
        settingsViews.getExternalOptionsChoose().listener = NotificationsToggleListener(options, this)
        designer.showTopics(settingsViews, options, PopupCallback(settingsViews, appliedOptions, options, this))
    }

    /**
     * Leaving the page stores what was changed: the in-app choices in the player's settings, the
     * server's topics through the view model.
     */
    override fun onHidden() {
        super.onHidden()
        // Local choices are written back only when a listener flagged a change. The flag is then
        // cleared, so a later hide with no new edits writes nothing.
        localData?.takeIf { it.changed }?.let {
            GameManager2.getInstance().getUserDatabase(requestSeq.nick).setState(it)
            it.changed = false
        }
        // Called on every hide, independently of the local changed flag.
        viewModel.saveNotificationsOptions()
        // Passing null dismisses any tooltip still open.
        setPopup(null)
    }

    override fun onDestroyView() {
        views = null
        super.onDestroyView()
    }

    private fun setPopup(popup: InfoPopupWindow?) {
        // The previous popup is dismissed before being replaced; a null argument only clears it.
        if(this.currentPopup != null) {
            this.currentPopup!!.dismiss()
        }
        this.currentPopup = popup
    }

    private fun getSettingsAdapter(): RecyclerView.Adapter<*>? {
        // May be null, in which case the listeners skip the adapter refresh.
        return designer.adapter
    }

    /**
     * Wraps an existing fragment as a Function0 that returns that same instance on every call.
     */
    class FragmentSupplier(private val fragment: Fragment) : Function0<Fragment> {

        override fun invoke(): Fragment {
            return fragment
        }
    }

    /**
     * Receives events from the topic list. When built by bindExternalOptions, both option
     * references point to one object.
     */
    private class PopupCallback(val views: NotificationSettingsViews, val appliedOptions: NotificationOptions,
                                val options: NotificationOptions, val fragment: SettingsFragment) : NotificationTopicsAdapter.TopicListener {

        override fun onInfoClicked(view: View, value: String) {
            // Routing the tooltip through setPopup dismisses any tooltip already showing.
            fragment.setPopup(showDefaultTooltip(view, value))
        }

        override fun onFirstOptionChanged() {
            // Re-applies the options to the email and push choose control so its boxes reflect a
            // change made in the topic list, then flags the options for saving.
            views.getExternalOptionsChoose().applyNotificationsOptions(appliedOptions)
            options.changed = true
        }

        override fun onSecondOptionChanged() {
            views.getExternalOptionsChoose().applyNotificationsOptions(appliedOptions)
            options.changed = true
        }

    }

    private class NotificationsToggleListener(val options: NotificationOptions, val fragment: SettingsFragment) : SettingsNotificationsChooseControl.NotificationsListener {

        override fun onFirstOptionChanged(state: Boolean) {
            super.onFirstOptionChanged(state)
            // Turns email on or off for every topic whose email option is visible; hidden ones
            // keep their value.
            for(data in options.arrayListOptions) {
                if(data.isEmailVisible) {
                    data.isEmailEnabled = state
                }
            }
            options.changed = true
            // So we can notify the adapter of the change
            fragment.getSettingsAdapter()?.notifyDataSetChanged()
        }

        override fun onSecondOptionChanged(state: Boolean) {
            super.onSecondOptionChanged(state)
            for(data in options.arrayListOptions) {
                // Same as the email case, for push on topics whose push option is visible.
                if(data.isPushVisible) {
                    data.isPushEnabled = state
                }
            }
            options.changed = true
            // So we can notify the adapter of the change
            fragment.getSettingsAdapter()?.notifyDataSetChanged()
        }
    }

    private class LobbySwitchListener(val options: NotificationOptions, val fragment: SettingsFragment,
                                      val views: NotificationSettingsViews) : LobbySwitchControl.SwitchListener {

        override fun onSwitchOff() {
            // changed is set only when the value really flips, so switching off an option that is
            // already off does not mark anything for saving.
            if(options.isGlobalOptionOn) {
                options.changed = true
            }
            options.isGlobalOptionOn = false
            // So we can notify the adapter of the change
            fragment.getSettingsAdapter()?.notifyDataSetChanged()
            // The choose control's style follows the global switch.
            views.getExternalOptionsChoose().applyDefaultStyle()
        }

        override fun onSwitchOn() {
            if(options.isGlobalOptionOn == false) {
                options.changed = true
            }
            options.isGlobalOptionOn = true
            // So we can notify the adapter of the change
            fragment.getSettingsAdapter()?.notifyDataSetChanged()
            views.getExternalOptionsChoose().applyCustomStyle()
        }
    }

    class OwnerSupplier(val producer: () -> Any) : Function0<ViewModelStoreOwner> {

        override fun invoke(): ViewModelStoreOwner {
            // Fails with a cast exception if the producer returns something that is not a
            // ViewModelStoreOwner.
            return producer.invoke() as ViewModelStoreOwner
        }

    }

    class ViewModelStoreSupplier(val owner: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {

        override fun invoke(): ViewModelStore {
            // The lazy owner is resolved only when this is invoked.
            return owner.value.viewModelStore
        }

    }

    class CreationExtrasSupplier(val extrasProducer: (() -> Any?)?, val owner: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras> {

        override fun invoke(): CreationExtras {
            var result: CreationExtras? = null
            // A producer's non-null extras win. Otherwise the owner's default extras are used when
            // it implements HasDefaultViewModelProviderFactory, and CreationExtras.Empty when it
            // does not.
            if(extrasProducer != null) {
                result = (extrasProducer as () -> CreationExtras?).invoke()
                if(result != null) {
                    return result
                }
            }
            val temp: ViewModelStoreOwner = owner.value
            val delegate = if(temp as? HasDefaultViewModelProviderFactory == null) null else temp as? HasDefaultViewModelProviderFactory
            return delegate?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }

    }

    class ViewModelFactorySupplier(val fragment: Fragment, val owner: Lazy<ViewModelStoreOwner>) :
                                Function0<ViewModelProvider.Factory> {

        override fun invoke(): ViewModelProvider.Factory {
            val temp: ViewModelStoreOwner = owner.value
            val delegate = if(temp as? HasDefaultViewModelProviderFactory == null) null else temp as? HasDefaultViewModelProviderFactory
            // Prefers the owner's default factory and falls back to the fragment's own.
            return delegate?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
        }

    }

    private class AllSwitchesListener(val data: InternalNotificationsData, val views: NotificationSettingsViews) : LobbySwitchControl.SwitchListener {

        override fun onSwitchOff() {
            // As with the server switch, changed is set only when on actually changes.
            if(data.on) {
                data.changed = true
            }
            data.on = false
            // All five in-app choose controls follow the master switch's style.
            views.getAppUpdateChoose().applyDefaultStyle()
            views.getGiftChoose().applyDefaultStyle()
            views.getDailyVipChoose().applyDefaultStyle()
            views.getJalsaLiaChoose().applyDefaultStyle()
            views.getClubTournamentChoose().applyDefaultStyle()
        }

        override fun onSwitchOn() {
            if(data.on == false) {
                data.changed = true
            }
            data.on = true
            views.getAppUpdateChoose().applyCustomStyle()
            views.getGiftChoose().applyCustomStyle()
            views.getDailyVipChoose().applyCustomStyle()
            views.getJalsaLiaChoose().applyCustomStyle()
            views.getClubTournamentChoose().applyCustomStyle()
        }

    }

    private class NotifyOptionListener(val data: InternalNotificationsData) : SettingsNotificationsChooseControl.NotificationsListener {

        override fun onFirstOptionChanged(state: Boolean) {
            // The first option only reaches the base behaviour and is not stored.
            super.onFirstOptionChanged(state)
        }

        override fun onSecondOptionChanged(state: Boolean) {
            // Writes the same field that onCreateView used for this control's initial check state,
            // and flags the data for onHidden.
            data.showWhatsNewDialog = state
            data.changed = true
        }

    }

    private class NotifyVibrationListener(val data: InternalNotificationsData) : SettingsNotificationsChooseControl.NotificationsListener {

        override fun onFirstOptionChanged(state: Boolean) {
            super.onFirstOptionChanged(state)
        }

        override fun onSecondOptionChanged(state: Boolean) {
            // Stores the gift dialog choice; as in NotifyOptionListener, only the second option is
            // recorded.
            data.showGiftDialog = state
            data.changed = true
        }

    }

    private class NotifySoundListener(val data: InternalNotificationsData) : SettingsNotificationsChooseControl.NotificationsListener {

        override fun onFirstOptionChanged(state: Boolean) {
            super.onFirstOptionChanged(state)
        }

        override fun onSecondOptionChanged(state: Boolean) {
            // Stores the VIP reward dialog choice read by onCreateView for the daily VIP control.
            data.showVipRewardDialog = state
            data.changed = true
        }

    }

    /**
     * Second option maps to showJalsaLiaProductExpireDialog; the first is not persisted.
     */
    private class NotifyBadgeListener(val data: InternalNotificationsData) : SettingsNotificationsChooseControl.NotificationsListener {

        override fun onFirstOptionChanged(state: Boolean) {
            super.onFirstOptionChanged(state)
        }

        override fun onSecondOptionChanged(state: Boolean) {
            data.showJalsaLiaProductExpireDialog = state
            data.changed = true
        }

    }

    private class NotifyPreviewListener(val data: InternalNotificationsData) : SettingsNotificationsChooseControl.NotificationsListener {

        override fun onFirstOptionChanged(state: Boolean) {
            super.onFirstOptionChanged(state)
        }

        override fun onSecondOptionChanged(state: Boolean) {
            // Stores the club tournament message choice and flags the data for onHidden.
            data.showNewClubTournamentMessage = state
            data.changed = true
        }

    }

}
