package app.mail3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import app.countries.EnumRegistry
import app.fragments.TabbedMenuFragment
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsControl

/**
 * A tabbed lobby page (mail): the subclass builds its content and follows its tabs through the
 * hooks below, called on creation, when shown or hidden and when a section is opened.
 */
abstract class BaseLobbyFragment : TabbedMenuFragment() {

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
        setTitle(rootView)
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
