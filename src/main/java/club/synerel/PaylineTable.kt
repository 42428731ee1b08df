/*
 * Bridges the accounts manager's listener callbacks to a single LiveData of events for the
 * fragment. The view model registers as observer when built and unregisters in onCleared. Every
 * callback emits only when its group (status, points or legend) has been switched on through an
 * observeVip method, so callbacks before that are dropped. The load methods only send requests and
 * return nothing of their own.
 */
package club.synerel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.countries.EnumRegistry
import app.network.MessageDispatcher
import app.player.PlayerState
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager

/**
 * The VIP club's view model (ClubVipFragment): asks the server for the player's VIP status, points
 * history and legend progress, and turns the accounts manager's answers into events for the tabs
 * the fragment observes.
 */
class PaylineTable(private val accountsManager: PlayerSocialManager) : ViewModel(),
    PlayerSocialManager.PlayerSocialListener {

    sealed class Event {
        object Loaded : Event()
        object RatesUpdated : Event()
        object VipStatusChanged : Event()
        object UserUpdated : Event()
        object ScrollToCurrentVip : Event()
        object HistoryUpdated : Event()
        class PointsUpdated(val points: Long, val gained: Long) : Event()
        class AmountsUpdated(val points: Long, val gained: Long) : Event()
        class LegendProgressUpdated(val progress: PlayerSocialManager.VipLegendProgress) : Event()
    }

    private val eventData = MutableLiveData<Event>()
    /**
     * These flags start false and nothing here resets them, so a group stays on for the view
     * model's whole life once enabled.
     */
    private var watchStatus = false
    private var watchPoints = false
    private var watchLegend = false

    val events: LiveData<Event> get() = eventData

    init {
        // Registered before any flag is set, so callbacks arriving this early emit nothing.
        accountsManager.addObserver(this)
    }

    fun observeVipStatus() {
        watchStatus = true
    }

    fun observeVipPoints() {
        watchPoints = true
    }

    fun observeVipLegend() {
        watchLegend = true
    }

    fun loadStatus() = accountsManager.requestVipInfo()

    /** S_CMD_VIP_POINTS_HISTORY answers (869); the accounts manager keeps the list. */
    fun loadHistory() = MessageDispatcher.getInstance().sendCommand(868, accountsManager)

    /** S_CMD_VIP_LEGEND_PROGRESS answers (422). */
    fun loadLegendProgress() = MessageDispatcher.getInstance().sendCommand(421, accountsManager)

    fun requestCarouselPosition() {
        // Emitted regardless of the watch flags, since it is asked for directly.
        eventData.value = Event.ScrollToCurrentVip
    }

    override fun onVipInfo(pts: Long, level: Short, vipToday: Boolean, multiplier: Long) {
        if (watchStatus) {
            // Two values are set back to back; an active observer gets both because setValue
            // dispatches at once, but an inactive one sees only RatesUpdated when it becomes
            // active.
            eventData.value = Event.Loaded
            eventData.value = Event.RatesUpdated
        }
        // pts becomes points and multiplier becomes gained.
        if (watchPoints) eventData.value = Event.PointsUpdated(pts, multiplier)
    }

    override fun onVipLevelChanged(vip: EnumRegistry.VipLevel) {
        if (watchStatus) eventData.value = Event.VipStatusChanged
    }

    override fun onLoyaltyStatsChanged(player: PlayerState) {
        if (watchStatus) eventData.value = Event.UserUpdated
    }

    override fun onMultiplierTimestampChanged(timestamp: Long) {
        if (watchStatus) eventData.value = Event.RatesUpdated
    }

    override fun onVipPointsChanged(exp: Long, multiplier: Long) {
        // Same shape as PointsUpdated, but raised when the points change rather than on the info
        // answer.
        if (watchPoints) eventData.value = Event.AmountsUpdated(exp, multiplier)
    }

    override fun onVipPointsHistory() {
        if (watchPoints) eventData.value = Event.HistoryUpdated
    }

    override fun onVipLegendProgress(info: PlayerSocialManager.VipLegendProgress) {
        if (watchLegend) eventData.value = Event.LegendProgressUpdated(info)
    }

    override fun onCleared() {
        // Removing the observer first keeps the manager from calling into a cleared view model.
        accountsManager.removeObserver(this)
        super.onCleared()
    }
}
