package app.gamers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import app.countries.EnumRegistry
import app.fragments.TabbedMenuFragment
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsControl

/**
 * A screen with tabs whose pages the subclass builds: the hooks below are called when the
 * content is created, the view is ready, a tab is chosen and the screen comes back on top.
 */
abstract class BaseTabFragment : TabbedMenuFragment() {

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
        setTabTitle(rootView)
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

    override fun onFragmentShown() {
        super.onFragmentShown()
        onTabActivated()
    }

    override fun showSection(section: EnumRegistry.Section, args: Bundle?) {
        onMenuSelected(section, args)
    }
}
