/*
 * Drives a bank summary panel by filling its child views from PlayerState and cash figures that
 * callers pass in. bindViews looks up the views once and stores them in a private holder. Until
 * that runs with a non-null root the holder stays null, so every update before then does nothing.
 * After binding, a posted callback notifies the listener, asks it to refresh, and wires click
 * handlers only in the lobby state. Each status row shows a tick or an exclamation icon chosen by
 * thresholds on the state's fields.
 */
package app.bank

import android.content.Context
import android.view.View
import android.widget.ScrollView
import app.core.GameApplication
import app.core.IdRes
import app.countries.EnumRegistry
import app.player.PlayerState
import app.player.ScalableBitmap
import app.player.ValueFormat
import app.text.MessageFilter
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.bank.VipCardControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

/**
 * rootView may be null; then no background is set, bindViews stores no views, and every public
 * update is a no-op.
 */
class BankSummaryControl(
    private val context: Context,
    private val rootView: View?,
    private val listener: BankSummaryListener
) {
    /**
     * onViewAttached, then onDataRefresh and onSummaryRefresh, fire from the posted layout
     * callback each time bindViews runs; the click callbacks fire only after bindClickListeners
     * has run.
     */
    interface BankSummaryListener {
        fun onDataRefresh()
        fun onSummaryRefresh()
        fun onDepositClicked()
        fun onWithdrawClicked()
        fun onPremiumClicked()
        fun onRankClicked()
        fun onCrazyMissionClicked()
        fun onLegendaryClicked()
        fun onViewAttached()
    }

    /**
     * Null until bindViews; all updates reach views through ?. or let, so calls made before
     * binding are skipped rather than failing.
     */
    private var views: BankSummaryViews? = null

    init {
        // The tiled background is applied at construction and does not depend on bindViews.
        val scrollView = rootView?.findViewById<ScrollView>(IdRes.bankSummaryScrollView)
        scrollView?.background = GameResourceManager.getInstance()
            .loadRepeatingTile("images/bank_purchase_pattern.png")
    }

    private fun updateCount(state: PlayerState) {
        views?.let {
            it.dailyLeagueText.text = "# ${ValueFormat.formatInteger(state.cap)}"

            // A cap above 100 shows the exclamation icon and 100 or less shows a tick, so 101
            // gives exclamation and 100 gives tick.
            val icon = if (state.cap > 100L) {
                ScalableBitmap.createAutoSized("images/bank_summary_exclamation_icon.png")
            } else {
                ScalableBitmap.createAutoSized("images/tick.png")
            }

            it.dailyLeagueText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
        }
    }

    private fun updateLevelIcon(state: PlayerState) {
        views?.let { viewsRef ->
            viewsRef.legendarySumValue.text = groupName(state.highCode.toInt())

            // A highCode of 1 gets a tick and 2 to 5 get no icon. Any other value, such as 0 or 6,
            // gets the exclamation icon and the "-" label from groupName.
            if (state.highCode in 1..5) {
                if (state.highCode.toInt() == 1) {
                    val icon = ScalableBitmap.createAutoSized("images/tick.png")
                    viewsRef.legendarySumValue.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
                } else {
                    viewsRef.legendarySumValue.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
            } else {
                val icon = ScalableBitmap.createAutoSized("images/bank_summary_exclamation_icon.png")
                viewsRef.legendarySumValue.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
            }
        }
    }

    /**
     * Each step writes a different view, so their order does not change the result.
     */
    private fun updateAllFields(state: PlayerState) {
        updatePercentage(state)
        updateRankValue(state)
        updateCount(state)
        updateLevelIcon(state)
    }

    /**
     * The third field shows the sum of the two, so 300 and 200 display 500.
     */
    private fun updateCashValues(inGameCash: Long, maxCash: Long) {
        views?.let {
            it.availableMoneyText.setCash(inGameCash)
            it.inGameMoneyText.setCash(maxCash)
            it.allMoneyText.setCash(inGameCash + maxCash)
        }
    }

    private fun updatePercentage(state: PlayerState) {
        views?.let {
            when {
                // Cases are tried in order. Priority of at least 1000 with lowCode of at least 3
                // shows blank text and a tick. Otherwise a priority of 0 or below shows "-/-" with
                // exclamation. Anything else, for example priority 250 and lowCode 2, shows
                // "250%/2" with no icon, and priority 1500 with lowCode 1 also lands there as
                // "1500%/1".
                state.priority >= 1000 && state.lowCode >= 3 -> {
                    it.premiumSpinText.text = ""
                    val icon = ScalableBitmap.createAutoSized("images/tick.png")
                    it.premiumSpinText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
                }
                state.priority <= 0 -> {
                    it.premiumSpinText.text = "-/-"
                    val icon = ScalableBitmap.createAutoSized("images/bank_summary_exclamation_icon.png")
                    it.premiumSpinText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
                }
                else -> {
                    it.premiumSpinText.text = "${state.priority.toInt()}%/${state.lowCode.toInt()}"
                    it.premiumSpinText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
            }
        }
    }

    private fun updateInGameCash(cash: Long) {
        views?.availableMoneyText?.setCash(cash)
    }

    /**
     * Only ranks 1 to 5 map to localized strings; every other value, including 0 and negatives,
     * yields "-".
     */
    private fun groupName(rank: Int): String = when (rank) {
        1 -> AppHelper.getString("ls_group_1")
        2 -> AppHelper.getString("ls_group_2")
        3 -> AppHelper.getString("ls_group_3")
        4 -> AppHelper.getString("ls_group_4")
        5 -> AppHelper.getString("ls_group_5")
        else -> "-"
    }

    /**
     * Runs from the root's posted message after bindViews has stored the holder. Outside the lobby
     * state the backgrounds get no click handlers, so the summary is display-only there.
     */
    private fun onLayoutReady() {
        listener.onViewAttached()
        requestRefresh()
        if (GameApplication.getLobbyState() == EnumRegistry.GameId.LOBBY) {
            bindClickListeners()
        }
    }

    private fun bindClickListeners() {
        views?.let {
            it.safeHeaderBackground.setOnClickListener { listener.onDepositClicked() }
            it.premiumSpinBackground.setOnClickListener { listener.onWithdrawClicked() }
            it.rankBackground.setOnClickListener { listener.onPremiumClicked() }
            it.crazyMissionBackground.setOnClickListener { listener.onRankClicked() }
            it.dailyLeagueBackground.setOnClickListener { listener.onCrazyMissionClicked() }
            it.legendarySpinBackground.setOnClickListener { listener.onLegendaryClicked() }
        }
    }

    private fun updateRankValue(state: PlayerState) {
        views?.let {
            // A tier of 10 or more clears the text and shows a tick; below 10, for example 7, it
            // shows "7/10" with the exclamation icon.
            val rankText = if (state.tier >= 10) "" else "${state.tier.toInt()}/10"
            val iconPath = if (state.tier < 10) "images/bank_summary_exclamation_icon.png" else "images/tick.png"
            val icon = ScalableBitmap.createAutoSized(iconPath)

            it.crazyMissionValue.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
            it.crazyMissionValue.text = rankText
        }
    }

    fun updateLeagueValue(rank: Long, percentage: Short) {
        views?.let {
            // percentage / 100 is integer division, so 2550 becomes "25" and 99 becomes "0"; the
            // rank part comes from formatZeroAsDash.
            val leaguePercent = String.format("%d", percentage / 100)
            val rankStr = ValueFormat.formatZeroAsDash(rank)
            it.rankValue.text = "$rankStr/$leaguePercent%"
        }
    }

    /**
     * The holder takes non-null view types, so every id looked up here must resolve inside
     * rootView.
     */
    fun bindViews() {
        rootView?.let { root ->
            val safeHeader = root.findViewById<View>(IdRes.safeHeaderBackground)
            val premiumSpin = root.findViewById<View>(IdRes.premiumSpinBackground)
            val rank = root.findViewById<View>(IdRes.rankBackground)
            val crazyMission = root.findViewById<View>(IdRes.crazyMissionBackground)
            val leaguePa = root.findViewById<View>(IdRes.dailyLeagueBackground)
            val legendarySpin = root.findViewById<View>(IdRes.legendarySpinBackground)

            val availableMoney = root.findViewById<AmountTextView>(IdRes.amountText_bankSummary_availableMoney)
            val inGameMoney = root.findViewById<AmountTextView>(IdRes.amountText_bankSummary_inGameMoney)
            val allMoney = root.findViewById<AmountTextView>(IdRes.amountText_bankSummary_allMoney)
            val safeValue = root.findViewById<TextControl>(IdRes.textControl_bankSummary_safeText)
            val premium = root.findViewById<AmountTextView>(IdRes.amountText_bankSummary_premiumSpin)
            val leagueValue = root.findViewById<TextControl>(IdRes.textControl_bankSummary_rankValue)
            val crazyValue = root.findViewById<TextControl>(IdRes.textControl_bankSummary_crazyMissionValue)
            val leaguePoint = root.findViewById<AmountTextView>(IdRes.amountText_bankSummary_dailyLeagueValue)
            val legendaryValue = root.findViewById<TextControl>(IdRes.textControl_bankSummary_legendaryLotsSumValue)
            val vipCard = root.findViewById<VipCardControl>(IdRes.vipCardControl)

            views = BankSummaryViews(
                safeHeader,
                premiumSpin,
                rank,
                crazyMission,
                leaguePa,
                legendarySpin,
                availableMoney,
                inGameMoney,
                allMoney,
                safeValue,
                premium,
                leagueValue,
                crazyValue,
                leaguePoint,
                legendaryValue,
                vipCard
            )

            // Posting defers onLayoutReady until the current message finishes, so the listener and
            // the refresh see the stored holder. Calling bindViews again replaces the holder and
            // posts another callback.
            root.post { onLayoutReady() }
        }
    }

    /**
     * Full bind: safe text, the three cash fields, every status row and the VIP card; each part is
     * skipped while views is null.
     */
    fun bindUser(state: PlayerState, safeDisplay: String, available: Long, inGame: Long, vipIndex: Int) {
        views?.safeText?.text = safeDisplay
        updateCashValues(available, inGame)
        updateAllFields(state)
        views?.vipCard?.bind(state, vipIndex)
    }

    /**
     * Refreshes only the status rows; cash, safe text and the VIP card keep their last values.
     */
    fun refreshUser(state: PlayerState) {
        updateAllFields(state)
    }

    /**
     * Fires the same two listener refresh callbacks, in the same order, that run after layout.
     */
    fun requestRefresh() {
        listener.onDataRefresh()
        listener.onSummaryRefresh()
    }

    fun setVipStatus(rank: Int) {
        views?.vipCard?.setRank(rank)
    }

    /**
     * cash fills the available field and crazy the in-game field, and the total shows their sum.
     */
    fun updateCashOnly(cash: Long, crazy: Long) {
        updateCashValues(cash, crazy)
        updateInGameCash(cash)
    }

    fun updateVipCard(state: PlayerState, rank: Int) {
        views?.vipCard?.bind(state, rank)
    }

    fun updateVipCardUser(state: PlayerState) {
        views?.vipCard?.updateVipLabel(state)
    }

    /**
     * isNormal picks the font. The message is passed through MessageFilter.sanitize before it
     * reaches the view.
     */
    fun setSafeMessage(safeMsg: String, isNormal: Boolean) {
        views?.let {
            it.safeText.setFont(
                if (isNormal) "fonts/Roboto-Bold.ttf"
                else "fonts/Montserrat-EvenDigits_v3.ttf"
            )
            it.safeText.setText(MessageFilter.sanitize(safeMsg))
        }
    }

    /**
     * Holds the looked-up views, grouped as tappable backgrounds, cash and safe text fields,
     * status value fields and the VIP card.
     */
    private class BankSummaryViews(
        val safeHeaderBackground: View,
        val premiumSpinBackground: View,
        val rankBackground: View,
        val crazyMissionBackground: View,
        val dailyLeagueBackground: View,
        val legendarySpinBackground: View,

        val availableMoneyText: AmountTextView,
        val inGameMoneyText: AmountTextView,
        val allMoneyText: AmountTextView,
        val safeText: TextControl,
        val premiumSpinText: AmountTextView,

        val rankValue: TextControl,
        val crazyMissionValue: TextControl,
        val dailyLeagueText: AmountTextView,
        val legendarySumValue: TextControl,

        val vipCard: VipCardControl
    )
}
