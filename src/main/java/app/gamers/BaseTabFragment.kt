package app.gamers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.countries.EnumRegistry
import app.fragments.TabbedMenuFragment
import app.playeroptions.OptionsListener
import app.playeroptions.PlayerOptionsDispatcher
import app.playeroptions.PlayerOptionsListener
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

/**
 * A screen with tabs whose pages the subclass builds: the hooks below are called when the
 * content is created, the view is ready, a tab is chosen and the screen comes back on top.
 */
abstract class BaseTabFragment : TabbedMenuFragment() {

    /** The screen's tabs, set by the subclass in onCreateTabView. */
    @JvmField
    protected var lobbyTabs: LobbyTabsControl? = null

    /** Loads the screen's images by name. */
    @JvmField
    protected val adminFlags: GameResourceManager = GameResourceManager.getInstance()

    /** Inside the lobby's tab bar (a page stack of its own) rather than the side menu. */
    fun isTabActive(): Boolean = tabBarNavigation && hasParentView()

    /** Opens the tab the bundle names; true when it named one. */
    fun consumeArgs(bundle: Bundle?): Boolean = showSubMenuFromBundle(bundle)

    fun readArguments(bundle: Bundle?) {
        consumeArgs(bundle)
    }

    /** Lays the page out again once its lists have changed. */
    fun setupRoot(root: ConstraintLayout?) = root?.requestLayout()

    fun refreshRoot(root: ConstraintLayout?) = setupRoot(root)

    /** The header's info button runs [action]. */
    fun setRightAction(action: View.OnClickListener) = setInfoButtonListener(action)

    fun clearRightAction() = hideInfoButton()

    /** The player options of a profile popup; [options] runs first (the popup hides itself). */
    fun wrapOptions(options: OptionsListener): PlayerOptionsDispatcher =
        createDialogController(object : PlayerOptionsListener {
            override fun onDismissRequest(dismiss: () -> Unit) = options.onAction { dismiss() }
        })

    open fun onTabSelectedPosition(position: Int, tab: LobbyTabsControl.Tab) {}

    open fun onTabClicked(position: Int, tab: LobbyTabsControl.Tab) {}

    open fun showFirstTab() {
        selectTab(0)
    }

    open fun handleCustomRequest(requestCode: Int) {}

    open fun onAttachedTab() {}

    protected open fun getTabKey(): String = ""

    protected open fun setTabTitle(root: View) {}

    open fun onTabActivated() {}

    open fun onMenuSelected(section: EnumRegistry.Section, bundle: Bundle?) {
        selectTab(section.index)
    }

    open fun onCreateTabView(inflater: LayoutInflater, baseView: View, savedState: Bundle?): View = View(baseView.context)

    open fun onViewReady(view: View) {}

    override fun createContentView(inflater: LayoutInflater, rootView: View, savedInstanceState: Bundle?): View {
        val content = onCreateTabView(inflater, rootView, savedInstanceState)
        tabsControl2 = lobbyTabs
        setTabTitle(content)
        return content
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        onViewReady(view)
        onAttachedTab()
    }

    override fun onTabSelected(position: Int, pTabStruct: LobbyTabsControl.Tab) {
        onTabClicked(position, pTabStruct)
        onTabSelectedPosition(position, pTabStruct)
    }

    /** Each tab's page is wired by the subclass once the pager has built it. */
    override fun onTabViewReady(view: View) {
        onViewReady(view)
    }

    override fun onFragmentShown() {
        super.onFragmentShown()
        onTabActivated()
    }

    override fun showSection(section: EnumRegistry.Section, args: Bundle?) {
        onMenuSelected(section, args)
    }
}
