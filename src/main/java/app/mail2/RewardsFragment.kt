/*
 * Hosts the rewards section as a tabbed menu of seven child fragments, one per reward section, and
 * logs which tab is open to analytics. createContentView inflates the layout, wires the tab
 * control to the indicator and child fragment manager, and adds the tabs in a fixed order. It
 * publishes tabsHolder only after that, so methods reading tabsHolder do nothing before then.
 * Every tab selection and every showing of the fragment logs an OpenViewEvent for the current
 * tab's menu id. Each onTabLoaded call counts one tab, and the overlay is hidden once the count
 * equals the tab count.
 */
package app.mail2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import app.core.IdRes
import app.core.LayoutRes
import app.countries.EnumRegistry.Section.REWARDS_DAILY_CRAZY
import app.countries.EnumRegistry.Section.REWARDS_GAME_BONUSES
import app.countries.EnumRegistry.Section.REWARDS_INFO
import app.countries.EnumRegistry.Section.REWARDS_LEGENDARY_SPIN
import app.countries.EnumRegistry.Section.REWARDS_PREMIUM_SPIN
import app.countries.EnumRegistry.Section.REWARDS_RANKS
import app.countries.EnumRegistry.Section.REWARDS_SUPERCUP
import app.fragments.TabbedMenuFragment
import app.rank.RankFragment
import app.alvalia.TabAlvaLiaFragment
import app.cup.progress.DailyLeagueFragment
import app.legendary.position.LegendarySpinFragment
import app.rewards.bonuses.GameBonusesFragment
import app.rewards.premiumspin.PremiumSpinFragment
import app.ui.ext.showTooltipWithFade
import app.util.AppHelper
import app.util.Logger

import analytics.Analytics
import analytics.OpenViewEvent

import com.garvirio.gamecommon.baseGame.controls.LobbyTabsControl
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsFragmentControl
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsIndicator
import com.garvirio.gamecommon.baseGame.controls.TextControl

import lobby.rewards.BankPurchaseFragment

class RewardsFragment : TabbedMenuFragment(), LobbyTabsFragmentControl.TabListener{

    companion object {
        fun newInstance(bundle: Bundle?):RewardsFragment{
            val fragment = RewardsFragment()
            // A null bundle leaves arguments unset instead of assigning null.
            if (bundle != null) {
                fragment.arguments = bundle
            }
            return fragment
        }
    }

    /**
     * Pairs the page indicator with the tab control it follows.
     */
    class TabsHolder(val indicator: LobbyTabsIndicator,
                     val tabsControl: LobbyTabsFragmentControl)

    private var tabsHolder: TabsHolder? = null
    /**
     * Counts onTabLoaded calls; nothing in this class resets it.
     */
    private var loadedTabs = 0
    /**
     * Assigned in createContentView; the overlay, tooltip and destroy paths read it, so they need
     * it set first.
     */
    private lateinit var rootLayout: ConstraintLayout

    private fun sendOpenViewEvent() {
        val holder = tabsHolder ?: return
        val control = holder.tabsControl
        // currentItemRounded gives the page index and getMenuId maps it back to the section id
        // passed to addTab; an id with no case here only logs a warning.
        when (control.getMenuId(control.currentItemRounded)) {
            REWARDS_INFO -> Analytics.logEvent(OpenViewEvent("rewards_info"))
            REWARDS_PREMIUM_SPIN -> Analytics.logEvent(OpenViewEvent("rewards_premiumspin"))
            REWARDS_RANKS -> Analytics.logEvent(OpenViewEvent("rewards_rank"))
            REWARDS_DAILY_CRAZY -> Analytics.logEvent(OpenViewEvent("rewards_crazymission"))
            REWARDS_SUPERCUP -> Analytics.logEvent(OpenViewEvent("rewards_supercup"))
            REWARDS_LEGENDARY_SPIN -> Analytics.logEvent(OpenViewEvent("rewards_legendaryspin"))
            REWARDS_GAME_BONUSES -> Analytics.logEvent(OpenViewEvent("rewards_bonusesongames"))
            else -> Logger.logWarning(
                "RewardsFragment: addOpenViewEvent() - not supported menuId %s",
                control.getMenuId(control.currentItemRounded)
            )
        }
    }

    override fun onTabSelected(i: Int, pTabStruct: LobbyTabsControl.Tab) {
        super.onTabSelected(i, pTabStruct)
        // Hides the keyboard on every tab switch, then logs the view for the newly current tab.
        AppHelper.hideKeyboard(activity)
        sendOpenViewEvent()
    }

    override fun showDefaultTab() {
        super.showDefaultTab()
        if (hasParentView()) {
            // With tabs in the order added in createContentView, index 1 is the premium spin tab,
            // not the first one.
            tabsHolder?.tabsControl?.currentItem = 1
        }
    }

    override fun selectTab(i: Int) {
        val tabsControl = tabsHolder?.tabsControl ?: return
        // Out-of-range indexes are ignored; with seven tabs, selectTab(7) does nothing.
        if (tabsControl.tabsCount > i) {
            tabsControl.setCurrentItem(i)
        }
    }

    fun onTabLoaded() {
        loadedTabs++
        val tabsControl = tabsHolder?.tabsControl
        // With seven tabs, the overlay is hidden on exactly the seventh call, and only if the
        // holder is already published.
        if (tabsControl != null && loadedTabs == tabsControl.tabsCount) {
            hideOverlay()
        }
    }

    fun hideTooltip() {
        // Only re-attaches the overlay to the root layout; no tooltip is touched here.
        attachOverlay(rootLayout)
    }

    fun showTooltip() {
        detachOverlay(rootLayout)
    }

     fun showTip(pAnchor: View, pTip: String) {
        // Any current snackbar is dismissed first, so snackBar only ever refers to the newest
        // tooltip.
        dismissSnackBar()
        snackBar = showTooltipWithFade(pAnchor, pTip, null, rootLayout)
    }

    override fun onHidden() {
        super.onHidden()
        dismissSnackBar()
    }

    override fun bindTexts(pView: View) {
        pView.findViewById<TextControl>(IdRes.textControl_title).text = AppHelper.getUpperString("rewards")
    }

    override fun setupContent(pContent: View, visible: Boolean) {
        super.setupContent(pContent, visible)
        dismissSnackBar()
    }

    override fun onFragmentShown() {
        super.onFragmentShown()
        sendOpenViewEvent()
    }

    override fun onDestroy() {
        // The overlay is re-attached before the base teardown runs.
        attachOverlay(rootLayout)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The overlay is detached first, then the submenu named in the arguments is opened; those
        // arguments may be unset if newInstance got null.
        detachOverlay(rootLayout)
        showSubMenuFromBundle(arguments)
    }

    override fun createContentView(
        inflater: LayoutInflater,
        root: View,
        bundle: Bundle?
    ): View {
        // attachToRoot is false, so the caller places the returned view; when root is not a
        // ViewGroup the as? cast yields null and no parent layout params apply.
        val view = inflater.inflate(LayoutRes.fragment_rewards, root as? ViewGroup, false)

        rootLayout = view.findViewById(IdRes.lobbyTabsLayout)

        val lindicator: LobbyTabsIndicator = view.findViewById(IdRes.lobbyTabsRewardsIndicator)

        val control: LobbyTabsFragmentControl = view.findViewById<LobbyTabsFragmentControl>(IdRes.lobbyTabsControl)
        val holder = TabsHolder(lindicator, control)


        val tabsControl = holder.tabsControl
        tabsControl.setAdapter(childFragmentManager)
        tabsControl.listener = this
        val tabsIndicator = holder.indicator
        // The indicator drives the tab control and also listens to its page changes, keeping the
        // two in step; looping past the last indicator is turned off.
        tabsIndicator.setLobbyTabsIndicatorListener(tabsControl)
        tabsIndicator.setIndicatorsLoop(false)
        tabsControl.addOnPageChangeListener(tabsIndicator)

        // The order of these addTab calls fixes the tab indexes that showDefaultTab and selectTab
        // rely on.
        tabsControl.addTab(REWARDS_INFO, AppHelper.getString("rewards_info"), BankPurchaseFragment.newInstance())
        tabsControl.addTab(REWARDS_PREMIUM_SPIN, AppHelper.getString("premium_spin"), PremiumSpinFragment())
        tabsControl.addTab(REWARDS_RANKS, AppHelper.getString("rank"), RankFragment())
        tabsControl.addTab(REWARDS_DAILY_CRAZY, AppHelper.getString("crazy_mission"), TabAlvaLiaFragment())
        tabsControl.addTab(REWARDS_SUPERCUP, AppHelper.getString("rank_supercup"), DailyLeagueFragment())
        tabsControl.addTab(REWARDS_LEGENDARY_SPIN, AppHelper.getString("legendary_spin"), LegendarySpinFragment())
        tabsControl.addTab(REWARDS_GAME_BONUSES, AppHelper.getString("bonuses"), GameBonusesFragment.newInstance())
        // Published last, so sendOpenViewEvent, selectTab and onTabLoaded see no holder until all
        // seven tabs are added.
        tabsHolder = holder
        return view
    }
}
