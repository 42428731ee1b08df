/*
 * A base for tabbed sub-menus that, when onSaveState runs, chooses a tab from a bundle: first by
 * section name, then by index, then by defaultMenuItem, and a null bundle falls back to
 * showDefaultTab. Selection goes through selectTab, which moves tabsControl2 only when a subclass
 * has set it and the index is within its tab count. The cache is cleared when the view is
 * destroyed, and the tabs when the fragment is destroyed.
 */
package app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.garvirio.game.R
import app.countries.EnumRegistry.ErrorCode
import app.countries.EnumRegistry.Section
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsControl
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment
import errorreport.ErrorHandlerImpl

/**
 * Фрагмент, контейнер для пунктов меню с табами
 */
open class TabbedMenuFragment : SubMenuFragment(), LobbyTabsControl.TabListener {

    protected var tabsControl2: LobbyTabsControl? = null
    var tabCache = mutableMapOf<Any, Any>()

    override fun onSaveState(bundle: Bundle?) {
        super.onSaveState(bundle)
        showSubMenuFromBundle(bundle)
    }

    open fun clearCache() {
        tabCache.clear()
    }

    /**
     * Shows the tab a page opens on when no tab is asked for.
     */
    open fun showDefaultTab() {}

    /**
     * Returns true only when a tab was chosen by name or index, so picking the default tab still
     * yields false.
     */
    protected open fun showSubMenuFromBundle(bundle: Bundle?): Boolean {
        if (bundle == null) showDefaultTab()
        bundle?.let {
            // A name such as "CLUB_PAY_IN" resolves through Section.valueOf to that section's
            // index.
            val menuItemId = bundle.getString("menuItemIdName", "")
            val menuItemTabIndex = bundle.getInt("submenuIndex", -1)
            if (!menuItemId.isBlank()) {
                try {
                    selectTab(
                        Section.valueOf(menuItemId)
                            .index
                    )
                    return true
                } catch (ex: IllegalArgumentException) {
                    ErrorHandlerImpl.getInstance().reportErrorMessage(
                        ErrorCode.ANDROID_INCORRECT_MENU_ITEM_ID,
                        "in tryShowSubMenuByBundle() invalid menuItemId, message: " + ex.message
                    )
                }
            } else if (menuItemTabIndex >= 0) {
                selectTab(menuItemTabIndex)
                return true
            } else if (!defaultMenuItem.isBlank()) {
                selectTab(Section.valueOf(defaultMenuItem).index)
            }
        }
        return false
    }

    /**
     * Blank means no default, and subclasses supply a Section constant name.
     */
    protected open val defaultMenuItem: String = ""

    /**
     * The page's header and tab views, for pages that put their tabs in their own content.
     */
    protected fun getInflatedBaseTabView(inflater: LayoutInflater?): View =
        (inflater ?: LayoutInflater.from(requireContext())).inflate(R.layout.fragment_base_tabs, null, false)


    override fun onTabSelected(position: Int, pTabStruct: LobbyTabsControl.Tab) {}

    override fun onTabScrolled(position: Int, pTabStruct: LobbyTabsControl.Tab) {}

    override fun onTabViewReady(view: View) {}

    protected open fun selectTab(tabIndex: Int) {
        // A missing control or an index at or beyond tabsCount is ignored.
        if (tabsControl2 != null && tabsControl2!!.tabsCount > tabIndex) {
            tabsControl2!!.setCurrentItem(tabIndex)
        }
    }

    override fun onDestroy() {
        if (tabsControl2 != null) {
            // Tabs are cleared before the superclass tears the fragment down.
            tabsControl2!!.clearTabs()
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
