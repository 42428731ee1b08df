package app.mail3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.countries.EnumRegistry
import app.fragments.TabbedMenuFragment
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsControl
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager

/**
 * A tabbed lobby page (mail): the subclass builds its content and follows its tabs through the
 * hooks below, called on creation, when shown or hidden and when a section is opened.
 */
abstract class BaseLobbyFragment : TabbedMenuFragment() {

    /** The page's tabs, set by the subclass in onCreateContentView. */
    @JvmField
    protected var tabs: LobbyTabsControl? = null

    @JvmField
    protected val playerSocialManager: PlayerSocialManager = avatarExpireTime

    /** Inside the lobby's tab bar (a page stack of its own) rather than the side menu. */
    fun hasTabs(): Boolean = tabBarNavigation && hasParentView()

    fun isActive(): Boolean = isShown()

    open fun canRefresh(): Boolean = isActive()

    /** Asks again for what the page shows (the subclass knows what that is). */
    open fun refreshContent() {}

    /**
     * The player signed out or another one came in: what the page shows is asked for again, once
     * the managers that hear the same login have dropped the last player's data (posted).
     */
    protected open fun onSignedOut() {
        view?.post { refreshContent() }
    }

    /** Lays the page out again once a list has changed. */
    fun layoutRoot(root: ViewGroup) = root.requestLayout()

    /** The header's info button runs [action]. */
    fun setHeaderAction(action: View.OnClickListener) = setInfoButtonListener(action)

    fun showUnknownTab() = hideInfoButton()

    fun pushFragment(fragment: SubMenuFragment) = pushPage(fragment)

    fun pushFragment(fragment: SubMenuFragment, top: Boolean) = pushPageResetting(fragment, top)

    /** Opens the tab the bundle names; true when it named one. */
    fun openFromBundle(bundle: Bundle?): Boolean = showSubMenuFromBundle(bundle)

    fun applyArguments(bundle: Bundle?) {
        openFromBundle(bundle)
    }

    open fun syncTabIndicator() {}

    open fun onTabSelecting(tabPosition: Int, menuItem: LobbyTabsControl.Tab) {}

    open fun onShowTab() {}

    open fun onCreateContentView(inflater: LayoutInflater, contentFrameLayout: View, savedInstanceState: Bundle?): View =
        View(contentFrameLayout.context)

    open fun onRefreshRequested() {}

    open fun onActionResult(action: Int) {}

    open fun onViewBound(v: View) {}

    open fun onResumeTab() {}

    open fun onHide() {}

    open fun onPauseTab() {}

    open fun onTabOpened(section: EnumRegistry.Section, bundle: Bundle?) {
        selectTab(section.index)
    }

    protected open fun setTitle(v: View) {}

    override fun createContentView(inflater: LayoutInflater, rootView: View, savedInstanceState: Bundle?): View {
        val content = onCreateContentView(inflater, rootView, savedInstanceState)
        tabsControl2 = tabs
        setTitle(content)
        return content
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        onViewBound(view)
    }

    override fun onTabSelected(position: Int, pTabStruct: LobbyTabsControl.Tab) {
        onTabSelecting(position, pTabStruct)
        syncTabIndicator()
    }

    /** Each tab's page is bound by the subclass once the pager has built it. */
    override fun onTabViewReady(view: View) {
        onViewBound(view)
    }

    override fun onFragmentShown() {
        super.onFragmentShown()
        onShowTab()
    }

    override fun onResume() {
        super.onResume()
        onResumeTab()
    }

    override fun onPause() {
        onPauseTab()
        super.onPause()
    }

    override fun onHidden() {
        super.onHidden()
        onHide()
    }

    override fun showSection(section: EnumRegistry.Section, args: Bundle?) {
        onTabOpened(section, args)
    }
}
